/*
 * Routes a tapped notification to the right screen. It copies the date, comment id and tic-tac-toe
 * flag into static fields. It then either relaunches FriendPage or Main with those extras or, when
 * the matching screen is already showing, sets redirected and closes, leaving the pending values
 * in the statics for other code to read.
 */
package com.sms.social.weezy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.FriendStore;

public class SelectPost extends Activity {
	
	/**
	 * Set to true only on the path where no screen is relaunched.
	 */
	public static boolean redirected = false;
	public static String pendingCommentId;
	public static boolean pendingTicTacToe = false;
	public static String pendingDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	Intent intent = getIntent();
		pendingCommentId = intent.getStringExtra("commentID");
		pendingTicTacToe = intent.getBooleanExtra("ticTacToe", false);
		pendingDate = intent.getStringExtra("date");
		String id = intent.getStringExtra("id");
		String address = intent.getStringExtra("address");
		String name = intent.getStringExtra("name");
		// A non-null id means the tap targets a friend page; otherwise it targets Main.
		boolean unique = id != null;

		if (unique)	{
			if (!FriendPage.isResumed) {
				// FriendPage isn't running, start it again
				Intent fp = new Intent(this, FriendPage.class);
				fp.putExtra("date", pendingDate);
				fp.putExtra("commentID", pendingCommentId);
				fp.putExtra("ticTacToe", pendingTicTacToe);
				fp.putExtra("id", id);
				fp.putExtra("address", address);
				fp.putExtra("name", name);
				fp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(fp);
				return;
			} else if (id == null || !id.equals(FriendStore.currentPageId)) {
				// Reached when FriendPage is already resumed but shows a page other than id, so it
				// is relaunched with the same extras.
				Intent fp = new Intent(this, FriendPage.class);
				fp.putExtra("date", pendingDate);
				fp.putExtra("commentID", pendingCommentId);
				fp.putExtra("ticTacToe", pendingTicTacToe);
				fp.putExtra("id", id);
				fp.putExtra("address", address);
				fp.putExtra("name", name);
				fp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(fp);
				return;
			}
		} else if (!Main.activityVisible) {
			// Main isn't running, start it again
			Intent m = new Intent(this, Main.class).putExtra("date", pendingDate).putExtra("commentID", pendingCommentId).putExtra("ticTacToe",	pendingTicTacToe);
			m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(m);
			return;
		}
		redirected = true;
		finish();
	}

}
