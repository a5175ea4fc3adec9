/*
 * Handles Reject on an invitation in two stages keyed on the stored help_rejectInvite flag. The
 * first click shows the invitation and a one-time tip and sets the flag. Later clicks open a
 * yes/no dialog that names the inviter, and its Yes button hands the work to
 * RejectInviteConfirmListener.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.sms.social.weezy.FriendList;
import com.sms.social.weezy.R;

/**
 * Handles the "Reject" choice for an invite.
 * On first use, shows a help tip about rejecting invitations. On
 * subsequent uses, shows a confirmation dialog before sending.
 */
public final class RejectInviteListener implements DialogInterface.OnClickListener {
	
	private final int position;
	final FriendList friends;
	
	public RejectInviteListener(FriendList friendList, int position) {
		this.friends = friendList;
		this.position = position;
	}
	
	@Override
	public final void onClick(final DialogInterface unused, final int ignored) {
		// The first click stops after the tip and does not go on to a confirmation, so the user
		// has to choose Reject again.
		if (!AppDataStore.getBoolean("help_rejectInvite", false)) {
			FriendList.showInvitationFor(friends, position);
			final Context context = friends;
			final int color = XmlStore.loadProfileData().ids[0];
			if (!AppDataStore.getBoolean("help_rejectInvite", false)) {
				final CustomDialogBuilder tip = new CustomDialogBuilder(context, android.R.drawable.ic_dialog_info, context.getString(R.string.phone_number), context.getString(R.string.help_rejectInvite), color, (byte) 0);
				tip.setPositiveButton(context.getString(R.string.ok), null);
				tip.showDialog();
				AppDataStore.putBoolean2("help_rejectInvite", true);
			}
		} else {
			// The friend's name is joined straight to the will_be_notified_refusal text, with no
			// separator added here.
			final CustomDialogBuilder dialog = new CustomDialogBuilder(friends, android.R.drawable.ic_dialog_alert, friends.getString(R.string.refuse_invitation), friends.adapter.friends
			.get(position).name + friends.getString(R.string.will_be_notified_refusal), XmlStore.loadProfileData().ids[0], (byte) 0);
			
			// The confirm listener gets this object so it can reach friends through it. The
			// position is fixed now and is not looked up again when Yes is pressed.
			dialog.setPositiveButton(friends.getString(R.string.yes), new RejectInviteConfirmListener(this, position)).setNegativeButton(friends.getString(R.string.no), null);
			dialog.showDialog();
		}
	}
}
