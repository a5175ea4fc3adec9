/*
 * Saves the invited contacts as pending friends through FriendStore and adds matching pending
 * entries to the adapter. It then refreshes the list, registers a SentStatusReceiver for the
 * social_sent action, sends one invitation to the combined target and closes the dialog.
 */
package unnamed;

import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;

import com.sms.social.weezy.FriendList;
import com.sms.social.weezy.R;

/**
 * Listener for the "Send" button on the invitation message dialog. Saves the invited
 * contacts as pending friends and sends the invitation SMS to all numbers in the
 * {@code numbers} array with a single command.
 */
public final class SendInvitationListener implements View.OnClickListener {
	
	FriendList friends;
	private final String[] numbers;
	private final String[] names;
	private final EditText messageText;
	private final ThemedCustomDialog dialog;
	
	public SendInvitationListener(FriendList friendList, String[] numbers, String[] names, EditText messageText, ThemedCustomDialog dialog) {
		this.friends = friendList;
		this.numbers = numbers;
		this.names = names;
		this.messageText = messageText;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View unused) {
		// One contact goes through saveFriend. More contacts go through saveFriendsBatch, whose
		// returned ids are matched to names and numbers by index, so all three arrays must be at
		// least as long as names.
		if (numbers.length == 1) {
			final String id = FriendStore.saveFriend(names[0], numbers[0], "pending", "");
			friends.adapter.friends.add(new Friend(String.valueOf(id), names[0], numbers[0], System.currentTimeMillis(), "pending", ""));
		} else {
			final String[] ids = FriendStore.saveFriendsBatch(names, numbers, "pending", "");
			
			for (int i = 0; i < names.length; i++) {
				final String id = ids[i];
				
				friends.adapter.friends.add(new Friend(id, names[i], numbers[i], System.currentTimeMillis(), "pending", ""));
			}
		}
		
		FriendList.refreshFriendsList(friends);
		
		// With several numbers, each is followed by a semicolon. For example, {"111","222"} gives
		// "111;222;", while a single number is sent as it is.
		String target = "";
		
		if (numbers.length == 1) {
			target = numbers[0];
		} else {
			for (String number : numbers) {
				target += number + ";";
			}
		}
		
		final IntentFilter sent = new IntentFilter();
		sent.addAction(friends.getString(R.string.social_sent));
		// The receiver is registered before sendInvitation so that it is listening when the sent
		// broadcast arrives.
		friends.registerReceiver(new SentStatusReceiver(this), sent);
		
		friends.friendsHelper.sendInvitation(target, messageText.getText().toString());
		
		dialog.dismiss();
	}
}
