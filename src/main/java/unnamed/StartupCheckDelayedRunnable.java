/*
 * Last step of the 2.5 second delay chain: calls update on the owner's owner only when the
 * service's pendingCount is 0, otherwise does nothing.
 */
package unnamed;

import com.sms.social.weezy.WeezyService;

final class StartupCheckDelayedRunnable
implements Runnable
{

    private ChatListLoadDelayRunnable parent;

    StartupCheckDelayedRunnable(ChatListLoadDelayRunnable chatlistloaddelayrunnable)
    {
        parent = chatlistloaddelayrunnable;
    }

    @Override
    public final void run()
    {
        if(WeezyService.pendingCount == 0)
            parent.holder.owner.owner.update();
    }
}
