/*
 * When run, it schedules a StartupCheckDelayedRunnable 2.5 seconds later on the owning object's
 * handler, adding one more delay before the pending check.
 */
package unnamed;

final class ChatListLoadDelayRunnable
implements Runnable
{

    final MmsMonitor2 holder;

    ChatListLoadDelayRunnable(MmsMonitor2 mmsmonitor2)
    {
        holder = mmsmonitor2;
    }

    @Override
    public final void run()
    {
        holder.owner.handler.postDelayed(new StartupCheckDelayedRunnable(this), 2500L);
    }
}
