package unnamed;

import android.database.Cursor;
import android.net.Uri;

import com.sms.social.weezy.QuickReply;

public final class TimeUpdateRunnable implements Runnable
{
	private QuickReply reply;
	private final long date;
	
	public TimeUpdateRunnable(final QuickReply quickReply, final long time)
	{
		reply = quickReply;
		date = time;
	}
	
	@Override
	public final void run()
	{
		try
		{
			// The newest row of the thread is the received SMS. Its _id becomes the title of the
			// message shown with this date, searched from the newest.
			final Cursor query = reply.getContentResolver().query(Uri.parse("content://mms-sms/conversations/" + QuickReply.threadId), new String[] { "_id", "date" }, null, null, "date DESC");
			query.moveToFirst();
			for (int i = reply.messageAdapter.messages.size() - 1; i >= 0; i--)
			{
				if (((ScheduledMessage)reply.messageAdapter.messages.get(i)).timestamp == date)
				{
					((ScheduledMessage)reply.messageAdapter.messages.get(i)).title = query.getString(0);
					break;
				}
			}
			query.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
