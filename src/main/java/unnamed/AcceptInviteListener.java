/*
 * Accepts an invitation at a list position in two stages keyed on the stored help_acceptInvite
 * flag. The first click only shows the invitation and a one-time tip, sets the flag and returns.
 * Later clicks update the stored record and the adapter entry, send the accept message, refresh
 * the list and record an activity through AppDataStore.addActivity.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.sms.social.weezy.FriendList;
import com.sms.social.weezy.R;

/**
 * Handles the "Accept" choice for an invite.
 * On first use, shows a help tip about accepting invitations. On
 * subsequent uses, sends the accept SMS to the inviter.
 */
public final class AcceptInviteListener implements DialogInterface.OnClickListener {
	
	private FriendList friends;
	private final int position;
	
	public AcceptInviteListener(FriendList friendList, int position) {
		this.friends = friendList;
		this.position = position;
	}
	
	@Override
	public final void onClick(final DialogInterface unused, final int ignored) {
		// Until the flag is stored as true, a click accepts nothing, so the user has to choose
		// Accept a second time.
		if (!AppDataStore.getBoolean("help_acceptInvite", false)) {
			FriendList.showInvitationFor(friends, position);
			final Context context = friends;
			// The first entry of the profile's ids array is passed as the dialog colour.
			final int color = XmlStore.loadProfileData().ids[0];
			if (!AppDataStore.getBoolean("help_acceptInvite", false)) {
				final CustomDialogBuilder dialog = new CustomDialogBuilder(context, android.R.drawable.ic_dialog_info, context.getString(R.string.phone_number), context.getString(R.string.help_acceptInvite), color, (byte) 0);
				dialog.setPositiveButton(context.getString(R.string.ok), null);
				dialog.showDialog();
				AppDataStore.putBoolean2("help_acceptInvite", true);
			}
			return;
		}
		
		// targetColors stays null unless the profile is enabled, and it is handed to sendAccept as
		// its last argument.
		int[] targetColors = null;
		
		if (XmlStore.loadProfileData().enabled) {
			targetColors = XmlStore.loadProfileData().counts;
		}
		
		AppDataStore.incrementNbFriends();
		
		// One timestamp string is used both as the stored date and in the accept message, so the
		// two carry the same value.
		final String date = String.valueOf(System.currentTimeMillis());
		
		final String[] vals = { date, "friend" };
		final String[] atts = { "date", "status" };
		// atts and vals pair up by index: date gets the timestamp and status becomes friend.
		FriendStore.setFriendAttributes(friends.adapter.friends.get(position).id, atts, vals);
		
		friends.friendsHelper.sendAccept(friends.adapter.friends.get(position).numero, XmlStore.loadProfileData().label, date,
		
		XmlStore.loadProfileData().ids, targetColors);
		
		// The adapter entry is changed to match the stored record so that the refresh below draws
		// it with the friend status.
		friends.adapter.friends.get(position).date = System.currentTimeMillis();
		friends.adapter.friends.get(position).status = "friend";
		FriendList.refreshFriendsList(friends);
		
		AppDataStore.addActivity(friends, friends.adapter.friends.get(position).id, -21, " ", System.currentTimeMillis(), " ");
	}
}
