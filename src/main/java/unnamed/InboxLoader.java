/*
 * Scans the SMS inbox for invitations. It posts a progress dialog to the UI thread, passes each
 * inbox row to importInvitationSms, deletes each message whose id is in pendingNames, then posts
 * the dialog's removal.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import com.sms.social.weezy.FriendList;

import java.util.ArrayList;

public final class InboxLoader implements Runnable {
	
	final FriendList friends;
	
	public InboxLoader(FriendList friendList) {
		this.friends = friendList;
	}
	
	@Override
	public final void run() {
		friends.runOnUiThread(new ShowSearchDialog(this));
		
		try {
			// pendingNames is reset before every scan because it is read below as the SMS ids to
			// delete.
			friends.pendingNames = new ArrayList<String>();
			final Uri uri = Uri.parse("content://sms/inbox");
			
			final Cursor outer = friends.getContentResolver().query(uri, new String[] {
			"_id", "address", "body"
			}, null, null, null);
			
			outer.moveToFirst();
			
			// The count check lets an empty inbox skip the loop without reading a row.
			if (outer.getCount() > 0) {
				do {
					FriendList.importInvitationSms(friends, outer);
					
				} while (outer.moveToNext());
			}
			
			outer.close();
			
			for (String id : friends.pendingNames) {
				friends.getContentResolver().delete(Uri.parse("content://sms/" + id), null, null);
			}
			
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		
		friends.runOnUiThread(new HideSearchDialog(this));
	}
}
