/*
 * Queued by MmsMonitor2 on the chat's UI thread; it schedules a StartupCheckRunnable on the
 * observer's handler 2.5 seconds later.
 */
package unnamed;

final class MmsChatDelayTask implements Runnable
{
	final MmsMonitor2 monitor;

	MmsChatDelayTask(MmsMonitor2 monitor)
	{
		this.monitor = monitor;
	}

	public final void run()
	{
		this.monitor.owner.handler.postDelayed(new StartupCheckRunnable(this), 2500L);
	}
}
