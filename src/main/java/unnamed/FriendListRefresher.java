package unnamed;

import com.sms.social.weezy.FriendList;

/**
 * Wraps FriendList.refreshList in a Runnable so it can be posted.
 */
public final class FriendListRefresher implements Runnable {
	
	private FriendList friends;
	
	public FriendListRefresher(FriendList f) {
		this.friends = f;
	}
	
	@Override
	public final void run() {
		FriendList.refreshFriendsList(friends);
	}
}
