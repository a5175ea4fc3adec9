/*
 * Handles incoming SMS for the friend list. It takes the sender and body from the SMS_RECEIVED
 * extras, skips anything isWeezyMessage rejects, and routes the rest by its words to FriendList
 * helpers that update, refresh or remove entries.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sms.social.weezy.FriendList;
import com.sms.social.weezy.R;
import com.sms.social.weezy.broadcast.SmsReceiver;

/**
 * Broadcast receiver that handles incoming Weezy SMS commands for the friend list.
 * Only processes SMS_RECEIVED intents.
 */
public final class SmsCommandReceiver extends BroadcastReceiver {
	
	private FriendList friends;
	
	public SmsCommandReceiver(FriendList friendList) {
		this.friends = friendList;
	}
	
	@Override
	public final void onReceive(final Context ctx, final Intent intent) {
		if (intent.getAction() != null && intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			
			final Bundle extras = intent.getExtras();
			final String[] smsData = MmsSmsSender.extractSmsFromBundle(extras);
			final String senderNumber = smsData[0];
			final String messageBody = smsData[1];
			
			if (SmsReceiver.isWeezyMessage(messageBody)) {
				try {
					final String[] parts = messageBody.split(" ");
					
					// Only messages with at least three space-separated words are routed. The
					// third word is the action, and the second may carry an invitation prefix. For
					// example, "#Weezy " + maxRetries + " reject" from RejectInviteConfirmListener
					// has reject as its third word and reaches removeInvitation if isWeezyMessage
					// accepts it.
					if (parts.length > 2) {
						final String action = parts[2];
						
						// Dispatch based on the words of the message
						if (action.equals("accept")) {
							// The tests run in order, so accept as the third word wins even when
							// the second word starts with invitation, and the invitation test
							// comes before reject, remove_you and name.
							FriendList.scheduleFriendUpdate(friends, senderNumber, messageBody);
						} else if (parts[1].length() >= 10 &&
								 parts[1].substring(0, 10).equals("invitation")) {
							FriendList.scheduleRefresh(friends);
						} else if (action.equals("reject") ||
								 action.equals("remove_you")) {
							FriendList.removeInvitation(friends, senderNumber);
						} else if (action.equals("name")) {
							FriendList.updateFriendStatus(friends, senderNumber, messageBody);
						}
					}
				} catch (Exception ex) {
					// A failure in any handler is printed and shown as a long error toast on the
					// friend list, and the broadcast is otherwise dropped.
					ex.printStackTrace();
					Toast.makeText(friends, friends.getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
