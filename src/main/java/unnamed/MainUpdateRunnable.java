/*
 * Runnable that calls the main activity's action bar helper onResume when run, so that call can be
 * posted to a handler.
 */
package unnamed;

import com.sms.social.weezy.Main;

public final class MainUpdateRunnable
implements Runnable
{

    private Main mainActivity;

    public MainUpdateRunnable(Main mainactivity)
    {
        mainActivity = mainactivity;
    }

    @Override
    public final void run()
    {
        mainActivity.actionBarHelper.onResume();
    }
}
