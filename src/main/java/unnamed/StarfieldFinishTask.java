/*
 * Delayed task that ends the starfield activity held by a StarfieldSaveListener, setting result -1
 * (Activity.RESULT_OK) with an empty Intent first.
 */
package unnamed;

import android.content.Intent;

final class StarfieldFinishTask implements Runnable
{
    private StarfieldSaveListener owner;

    StarfieldFinishTask(StarfieldSaveListener starfieldSaveListener)
    {
        owner = starfieldSaveListener;
    }

    @Override
    public final void run()
    {
        owner.activity.setResult(-1, new Intent());
        owner.activity.finish();
    }
}
