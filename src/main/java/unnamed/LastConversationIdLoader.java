/*
 * Finds the newest row of the conversation QuickReply.threadId and stores its _id, as a string, in
 * the title of the message at index.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import com.sms.social.weezy.QuickReply;

public final class LastConversationIdLoader implements Runnable
{
	private QuickReply reply;
	private final int index;
	
	public LastConversationIdLoader(final QuickReply quickReply, final int anInt)
	{
		reply = quickReply;
		index = anInt;
	}
	
	@Override
	public final void run()
	{
		final Cursor query = reply.getContentResolver().query(Uri.parse("content://mms-sms/conversations/" + QuickReply.threadId), new String[] { "_id", "date" }, null, null, "date DESC");
		// A null cursor ends the run; otherwise the finally block closes the cursor even if
		// reading the list throws.
		if (query == null) return;
		try {
			if (query.moveToFirst())
				((ScheduledMessage)reply.messageAdapter.messages.get(index)).title = query.getString(0);
		} finally {
			query.close();
		}
	}
}
