/*
 * Adds one received MMS to the open chat's message list and refreshes the list with the receive
 * animation. It then vibrates if allowed and plays the bubble sound. MmsReadTask schedules it
 * after a short delay.
 */
package unnamed;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.WeezyService;

final class MmsChatUpdateTask implements Runnable
{
	private final int messageType;
	private MmsReadTask readTask;
	private final String messageId;
	private final String body;
	private final String subject;

	MmsChatUpdateTask(MmsReadTask readTask, String messageId, int type, String body, String subject)
	{
		this.readTask = readTask;

		this.messageId = messageId;
		this.messageType = type;
		this.body = body;
		this.subject = subject;
	} 

	public final void run()
	{
		// The attachment lists are read from the observer owner when this runs, so they are
		// whatever MmsMonitor2 last stored there.
		ChatAdapter.messages.add(new ScheduledMessage(messageId, readTask.monitor.owner.owner.chat.address, System.currentTimeMillis(), messageType, body, subject, readTask.monitor.owner.owner.pendingUris, readTask.monitor.owner.owner.pendingTypes, true, true, true, -1));

		readTask.monitor.owner.owner.chat.messageAdapter.animateReceive = true;
		readTask.monitor.owner.owner.chat.messageAdapter.notifyDataSetChanged();

		AppUtils.logMessage("MMS Monitor - Chat - chat.chatAdapter.notifyDataSetChanged()");

		// Vibration is on when the preference is unset, and lasts 50 ms.
		if (AppDataStore.getBoolean("vibrator_conversation", true))
		{
			WeezyService.vibrateFor(readTask.monitor.owner.owner.chat, 50L);
		}

		Chat.playBubbleSound(readTask.monitor.owner.owner.c, 1);
	}
}
