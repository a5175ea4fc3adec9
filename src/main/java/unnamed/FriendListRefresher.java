package unnamed;

import com.sms.social.weezy.FriendList;

/**
 * Adds an entry to the friend list and refreshes it, posted to the UI thread.
 */
public final class FriendListRefresher implements Runnable {
	
	private FriendList friends;
	private final Friend added;
	
	public FriendListRefresher(FriendList f, Friend added) {
		this.friends = f;
		this.added = added;
	}
	
	@Override
	public final void run() {
		friends.adapter.friends.add(added);
		FriendList.refreshFriendsList(friends);
	}
}
