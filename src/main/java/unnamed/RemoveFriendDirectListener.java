/*
 * Removes the friend at a list position with no confirmation step. It clears the folder named by
 * their id under the social directory, then removes the list entry.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.FriendList;
import com.sms.social.weezy.WeezyService;

public final class RemoveFriendDirectListener implements DialogInterface.OnClickListener {
	
	private FriendList friends;  
	private final int position;
	
	public RemoveFriendDirectListener(FriendList friendList, int position) {
		this.friends = friendList;  
		this.position = position;
	}
	
	@Override
	public final void onClick(final DialogInterface unused, final int ignored) {
		AppUtils.deleteFolderContentsByPath(WeezyService.getSocialDir() + "/" + friends.adapter.friends.get(position).id);
		FriendList.removeFriend(friends, position);
	}
	
}
