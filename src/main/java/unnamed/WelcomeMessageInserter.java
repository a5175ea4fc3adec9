/*
 * When AppUtils reports this app as the default SMS app, inserts the welcome_message string into
 * the SMS inbox provider as a seen message from a fixed sender. It then updates the conversation
 * record for that sender with the same body. Without default status nothing is written, and any
 * failure is only printed.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sms.social.weezy.R;

public final class WelcomeMessageInserter implements Runnable {

	public WelcomeMessageInserter(Context ctx) {
		context = ctx;
	}

	@Override
	public final void run() {
		if(AppUtils.isDefaultSmsApp(context)) {
			try {
				String msgBody = context.getString(R.string.welcome_message);
				ContentValues values = new ContentValues();
				values.put("address", "Weezy");
				values.put("body", msgBody);
				values.put("seen", Boolean.valueOf(true));
				context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
				AppDataStore.updateConversationFromReceived(context, "Weezy", msgBody, false);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	private final Context context;
}
