/*
 * Reports the outcome of the invitation send for the listener that registered it. It reads the
 * result code and the intent's body, group, idPart and nbParts extras. A toast appears only when
 * the body's second word starts with invitation, so other sends on the same action leave the
 * receiver registered.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

/**
 * Receives the broadcast that an invitation SMS has been sent, then shows
 * a toast to indicate success or failure. The receiver unregisters itself
 * after displaying the result.
 */
final class SentStatusReceiver extends BroadcastReceiver {
	
	private SendInvitationListener parent;
	
	SentStatusReceiver(SendInvitationListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (intent.getAction() != null && intent.getAction().equals(context.getString(R.string.social_sent))) {
			String resultStr;
			
			switch(getResultCode()) {
				case Activity.RESULT_OK:
					// On success, a group send reports only while WeezyService.notifyId is 0, and
					// a multipart message reports only on its last part, for example idPart 3 of
					// nbParts 3. The defaults are 0 and 1, so an intent lacking both extras gives
					// no toast.
					if ((!intent.getBooleanExtra("group", false) || WeezyService.notifyId == 0) &&
					
					(intent.getIntExtra("idPart", 0) == intent.getIntExtra("nbParts", 1))) {
						final String sentMsg = intent.getStringExtra("body");
						final String[] sentArr = sentMsg.split(" ");
						
						// The length check keeps substring(0, 10) in range, so a second word that
						// is invitation, or a longer word starting with it, matches.
						if (sentArr.length > 1 && sentArr[1].length() > 9 && sentArr[1].substring(0, 10).equals("invitation")) {
							resultStr = parent.friends.getString(R.string.invitation_sent);
							Toast.makeText(context, intent.getBooleanExtra("group", false) ? parent.friends.getString(R.string.invitations_sent) : resultStr, Toast.LENGTH_SHORT).show();
							context.unregisterReceiver(this);
						}
					}
				break;
				
				// The failure codes report without the group and part checks used on success. Any
				// other result code does nothing.
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				case SmsManager.RESULT_ERROR_RADIO_OFF:
				case SmsManager.RESULT_ERROR_NULL_PDU:
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					final String sentMsg = intent.getStringExtra("body");
					final String[] sentArr = sentMsg.split(" ");
					
					if (sentArr.length > 1 && sentArr[1].length() > 9 && sentArr[1].substring(0, 10).equals("invitation")) {
						resultStr = parent.friends.getString(R.string.invitation_not_sent);
						Toast.makeText(context, intent.getBooleanExtra("group", false) ? parent.friends.getString(R.string.invitations_not_sent) : resultStr, Toast.LENGTH_SHORT).show();
						context.unregisterReceiver(this);
					}
				break;
			}
		}
	}
}
