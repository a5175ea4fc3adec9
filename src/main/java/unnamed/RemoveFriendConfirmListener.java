/*
 * Carries out a confirmed removal. It lowers the stored friend count, texts the friend a
 * remove_you command, cancels the notifications tagged -12 and -5 for their id, clears their
 * folder under the social directory and, last of all, removes the list entry.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.FriendList;
import com.sms.social.weezy.WeezyService;

final class RemoveFriendConfirmListener implements DialogInterface.OnClickListener {
	
	private final int position;
	private RemoveFriendClickListener parent;
	
	RemoveFriendConfirmListener(RemoveFriendClickListener p, int position) {
		this.parent = p;
		this.position = position;
	}
	
	@Override
	public final void onClick(final DialogInterface unused, final int ignored) {
		AppDataStore.decrementNbFriends();
		
		parent.friends.friendsHelper.sendSmsText(parent.friends.adapter.friends.get(position).numero, "#Weezy " + WeezyService.maxRetries + " remove_you");
		
		WeezyService.cancelTaggedNotification(parent.friends, parent.friends.adapter.friends.get(position).id, -12);
		WeezyService.cancelTaggedNotification(parent.friends, parent.friends.adapter.friends.get(position).id, -5);
		AppUtils.deleteFolderContentsByPath(WeezyService.getSocialDir() + "/" + parent.friends.adapter.friends.get(position).id);
		
		FriendList.removeFriend(parent.friends, position);
	}
}
