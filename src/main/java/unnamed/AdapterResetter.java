package unnamed;

import com.sms.social.weezy.FriendList;

/**
 * Replaces the friend list adapter with a fresh instance so the list is redrawn.
 */
public final class AdapterResetter implements Runnable {
	
	private FriendList friends;
	
	public AdapterResetter(FriendList f) {
		this.friends = f;
	}
	
	@Override
	public final void run() {
		friends.adapter = null;
        // The new adapter is kept in friends.adapter as well, so later code reads the instance the
        // list view shows.
        friends.listView.setAdapter(friends.adapter = new FriendsAdapter(friends));
	}
}
