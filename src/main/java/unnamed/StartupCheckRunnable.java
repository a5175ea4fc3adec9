/*
 * Same check reached from MmsChatDelayTask: runs update on the monitor's owner's owner only when
 * the service's pendingCount is 0.
 */
package unnamed;

import com.sms.social.weezy.WeezyService;

final class StartupCheckRunnable
implements Runnable
{

    private MmsChatDelayTask holder;

    StartupCheckRunnable(MmsChatDelayTask mmschatdelaytask)
    {
        holder = mmschatdelaytask;
    }

    @Override
    public final void run()
    {
        if(WeezyService.pendingCount == 0)
            holder.monitor.owner.owner.update();
    }
}
