/*
 * Yes button of the ignore dialog. It removes the entry at the position captured when the dialog
 * was built, using the parent listener's friend list.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.FriendList;

final class IgnoreInviteConfirmListener implements DialogInterface.OnClickListener {
	
	private final int position;
	private IgnoreInviteListener parent;
	
	IgnoreInviteConfirmListener(IgnoreInviteListener p, int position) {
		this.parent = p;
		this.position = position;
	}
	
	@Override
	public final void onClick(final DialogInterface unused, final int ignored) {
		FriendList.removeFriend(parent.friends, position);
	}
}
