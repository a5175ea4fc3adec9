/*
 * Yes button of the reject dialog. It texts the inviter a reject command made of the Weezy prefix,
 * WeezyService.maxRetries and reject, then removes the entry at the captured position.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.FriendList;
import com.sms.social.weezy.WeezyService;

final class RejectInviteConfirmListener implements DialogInterface.OnClickListener {
	
	private final int position;
	private RejectInviteListener parent;
	
	RejectInviteConfirmListener(RejectInviteListener p, int position) {
		this.parent = p;
		this.position = position;
	}
	
	@Override
	public final void onClick(final DialogInterface unused, final int ignored) {
		// The number is read from the adapter entry at position at the moment of the click.
		parent.friends.friendsHelper.sendSmsText(parent.friends.adapter.friends.get(position).numero, "#Weezy " + WeezyService.maxRetries + " reject");
		FriendList.removeFriend(parent.friends, position);
	}
}
