/*
 * Finds the first list entry whose number AppUtils.isSameNumber matches to the given phone, marks
 * it as a friend, renames it and refreshes the list. If nothing matches, nothing changes.
 */
package unnamed;

import com.sms.social.weezy.FriendList;

public final class FriendStatusUpdater implements Runnable {
	
	private final String phone, name;
	private FriendList friends;
	
	public FriendStatusUpdater(FriendList f, String phone, String name) {
		this.friends = f;
		this.phone = phone;
		this.name = name;
	}
	
	@Override
	public final void run() {
		for (int i = 0; i < friends.adapter.friends.size(); i++) {
			if (AppUtils.isSameNumber(phone, friends.adapter.friends.get(i).numero)) {
				friends.adapter.friends.get(i).status = "friend";
				friends.adapter.friends.get(i).name = name;
				FriendList.refreshFriendsList(friends);
				// Stops at the first match, so any later entry with the same number keeps its old
				// status.
				break;
			}
		}
	}
	
}
