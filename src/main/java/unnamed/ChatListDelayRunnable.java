/*
 * First stage of a two-step delay: when run, it schedules a ChatListUpdateRunnable one second
 * later on the owner's handler.
 */
package unnamed;

final class ChatListDelayRunnable
implements Runnable
{

    final MmsMonitor2 holder;

    ChatListDelayRunnable(MmsMonitor2 mmsmonitor2)
    {
        holder = mmsmonitor2;
    }

    @Override
    public final void run()
    {
        holder.owner.handler.postDelayed(new ChatListUpdateRunnable(this), 1000L);
    }
}
