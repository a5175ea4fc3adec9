package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.FriendList;
import com.sms.social.weezy.R;

/**
 * Handles ignoring an invitation. Shows a confirmation dialog asking the user
 * to confirm the action. After confirmation, the invitation is removed from
 * the friend list.
 */
public final class IgnoreInviteListener implements DialogInterface.OnClickListener {
	
	private final int position;
	final FriendList friends;
	
	public IgnoreInviteListener(FriendList f, int position) {
		this.friends = f;
		this.position = position;
	}
	
	@Override
	public final void onClick(final DialogInterface unused, final int ignored) {
		// Asks for confirmation first; only "yes" removes the invite.
		final CustomDialogBuilder dialog = new CustomDialogBuilder(friends, android.R.drawable.ic_dialog_alert, friends.getString(R.string.ignore_invitation_friend), friends
		.getString(R.string.are_you_sure_ignore_invitation), XmlStore.loadProfileData().ids[0], (byte) 0);
		// The positive listener removes the entry locally and sends the inviter no SMS, unlike
		// reject.
		dialog.setPositiveButton(friends.getString(R.string.yes), new IgnoreInviteConfirmListener(this, position)).setNegativeButton(friends.getString(R.string.no), null);
		dialog.showDialog();
	}
	
}
