/*
 * Handles an MMS for the open chat. It schedules MmsChatUpdateTask to show the message, marks the
 * message read and seen in the MMS provider, and schedules MmsNotifyTask 2 seconds later. It then
 * cancels the "MMSComing" notification for the chat's number.
 */
package unnamed;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;

import com.sms.social.weezy.WeezyService;

final class MmsReadTask implements Runnable
{
	final MmsMonitor2 monitor;

	private final int messageType;
	private final String messageId;
	private final String body;
	private final String subject;

	MmsReadTask(MmsMonitor2 monitor, String messageId, int type, String body, String subject)
	{
		this.monitor = monitor;

		this.messageId = messageId;
		this.messageType = type;
		this.body = body;
		this.subject = subject;
	}

	public final void run()
	{
			// The display is delayed 1750 ms on API 19 and above, and 1 ms below.
			long delay = Build.VERSION.SDK_INT >= 19 ? 1750L : 1L;
			this.monitor.owner.handler.postDelayed(new MmsChatUpdateTask(this, messageId, messageType, body, subject), delay);

			// Marquer le MMS comme lu
			ContentValues contentValues = new ContentValues();
			contentValues.put("read", "1");
			contentValues.put("seen", true);
			// The "_id=" selection limits the update to this one message's row.
			this.monitor.owner.owner.c.getContentResolver().update(Uri.parse("content://mms/"), contentValues, "_id=" + messageId, null);

			this.monitor.owner.handler.postDelayed(new MmsNotifyTask(this), 2000L);

			// Retirer la notification
			int notificationId = AppUtils.getNumberKey(this.monitor.owner.owner.chat.address);
			// The notification id comes from the chat address through getNumberKey and is
			// cancelled with the "MMSComing" tag.
			WeezyService.cancelTaggedNotification(this.monitor.owner.owner.c, "MMSComing", notificationId);
	}
}
