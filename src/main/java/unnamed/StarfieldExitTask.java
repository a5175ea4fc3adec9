/*
 * Delayed task that ends the starfield activity held by a StarfieldSaveAndExitListener, setting
 * result -1 (Activity.RESULT_OK) with an empty Intent first.
 */
package unnamed;

import android.content.Intent;

final class StarfieldExitTask implements Runnable
{
    private StarfieldSaveAndExitListener owner;

    StarfieldExitTask(StarfieldSaveAndExitListener starfieldSaveAndExitListener)
    {
        owner = starfieldSaveAndExitListener;
    }

    @Override
    public final void run()
    {
        owner.activity.setResult(-1, new Intent());
        owner.activity.finish();
    }
}
