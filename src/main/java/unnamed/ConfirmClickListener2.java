/*
 * A dialog button listener that holds a context, a name, an id, a token, the main activity and a
 * friend page from construction, and hands all six to PublicationAdapter3.showInvitationDialog
 * when clicked.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.Main;

final class ConfirmClickListener2 implements DialogInterface.OnClickListener {
	
	private final FriendPage friendPage;
	private final String id;
	private final String name;
	private final Context context;
	private final Main mainActivity;
	private final String token;
	
	/**
	 * The constructor takes name before id, and onClick passes them in that same order, so callers
	 * must supply the values in the order declared here.
	 */
	ConfirmClickListener2(Context context, String name, String id, String token, Main mainActivity, FriendPage friendPage) {
		this.context = context;
		this.name = name;
		this.id = id;
		this.token = token;
		this.mainActivity = mainActivity;
		this.friendPage = friendPage;
	}
	
	/**
	 * Passes the stored values to PublicationAdapter3.showInvitationDialog unchanged. The dialog and the
	 * button index are ignored.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		PublicationAdapter3.showInvitationDialog(this.context, this.name, this.id, this.token, this.mainActivity, this.friendPage);
	}
}
