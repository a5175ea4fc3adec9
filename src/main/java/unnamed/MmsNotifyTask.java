/*
 * Marks the open chat's thread through setConversationUnread; MmsReadTask posts it 2 seconds after
 * marking the MMS read.
 */
package unnamed;

final class MmsNotifyTask implements Runnable
{
	private MmsReadTask readTask;

	MmsNotifyTask(MmsReadTask readTask)
	{
		this.readTask = readTask;
	}

	public final void run()
	{
		AppDataStore.setConversationUnread(readTask.monitor.owner.owner.c, readTask.monitor.owner.owner.chat.threadId);
	}
}
