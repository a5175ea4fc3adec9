/*
 * Shows the user's friend list, with friends, pending invitations and received invitations, and
 * keeps it in step with the stored friend data and with incoming SMS. The activity owns the
 * adapter whose friends list all methods edit, and they call sortAndRefresh after each change so
 * the view reflects the sorted list. The static methods take the activity as an argument and are
 * invoked by helper listeners, runnables and the SMS receiver registered in onCreate. The resumed
 * flag, set in onResume and cleared in onPause, decides whether those methods cancel the -3
 * notification. Picking contacts goes through ContactList, and the result builds the invitation
 * dialog in onActivityResult.
 */
package com.sms.social.weezy;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sms.social.weezy.broadcast.SmsReceiver;

import java.io.File;
import java.util.Collections;
import java.util.List;

import unnamed.AcceptInviteListener;
import unnamed.AdManager;
import unnamed.AdapterResetter;
import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.CustomDialogBuilder;
import unnamed.DismissDialogListener2;
import unnamed.Friend;
import unnamed.FriendListRefresher;
import unnamed.FriendStatusUpdater;
import unnamed.FriendStore;
import unnamed.FriendsAdapter;
import unnamed.IgnoreInviteListener;
import unnamed.InboxLoader;
import unnamed.MenuBlinker;
import unnamed.MmsSmsSender;
import unnamed.RejectInviteListener;
import unnamed.RemoveFriendClickListener;
import unnamed.RemoveFriendDirectListener;
import unnamed.SendInvitationListener;
import unnamed.SideMenuHelper;
import unnamed.SmsCommandReceiver;
import unnamed.ThemedCustomDialog;
import unnamed.XmlStore;

/**
 * List item taps and long presses are handled by the activity itself, which onCreate registers as
 * both listeners.
 */
public class FriendList extends AppCompatActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	public FriendsAdapter adapter;
	public ListView listView;
	private AdManager themeManager;
	public ProgressDialog progressDialog;
	public MmsSmsSender friendsHelper;
	public List<String> pendingNames;
	/**
	 * Tracks whether the activity is in the foreground, so the static update methods cancel the -3
	 * notification only while the list is on screen.
	 */
	private boolean resumed;
	public boolean transparentMenu;
	private BroadcastReceiver smsReceiver;
	private SideMenuHelper slidingMenu;

	/**
	 * Sorts with the natural order of Friend, then tells the ListView to redraw; every edit to
	 * adapter.friends goes through here.
	 */
	private void sortAndRefresh() {
		Collections.sort(adapter.friends);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The prompt is the sender's name plus the "wants to add you" text, and the URL-decoded
	 * personal message is appended only when it is not empty.
	 */
	private void showInvitation(int index) {
		String inv = "";
		if (adapter.friends.get(index).personalMessage.equals(""))
			inv = adapter.friends.get(index).name
					+ getString(R.string.wants_to_add_you);
		else
			inv = adapter.friends.get(index).name
					+ getString(R.string.wants_to_add_you) + "\n\n"
					+ getString(R.string.personal_message) + ": "
					+ AppUtils.urlDecode(adapter.friends.get(index).personalMessage);

		CustomDialogBuilder dialog = new CustomDialogBuilder(
				FriendList.this, R.drawable.ic_friends,
				getString(R.string.friend_invitation),
				AppDataStore.replaceEmoticons(inv), XmlStore.loadProfileData().ids[0]);

		// Each button listener gets the same list index, so the list must not change between
		// showing the dialog and the user's choice.
		dialog.setPositiveButton(getString(R.string.accept),
				new AcceptInviteListener(FriendList.this, index))
				.setNeutralButton(getString(R.string.ignore),
						new IgnoreInviteListener(FriendList.this, index))
				.setNegativeButton(getString(R.string.refuse),
						new RejectInviteListener(FriendList.this, index));

		dialog.showDialog();
	}

	// static methods
	public static void scheduleRefresh(FriendList fl) {
		// The adapter reset runs two seconds later on this thread's looper, so this must be called
		// from a thread that has one, such as the UI thread.
		new Handler().postDelayed(
				new AdapterResetter(fl), 2000);
		if (fl.resumed)
			WeezyService.cancelLater(fl, -3);
	}

	public static void removeFriend(FriendList fl, int index) {
		// Clears the stored current page id when it points at the friend being removed, before
		// that friend is deleted from the store and from the list.
		if (FriendStore.currentPageId != null
				&& FriendStore.currentPageId.equals(fl.adapter.friends.get(index).id))
			FriendStore.currentPageId = null;
		FriendStore.removeFriend(fl.adapter.friends.get(index).id);
		fl.adapter.friends.remove(index);
		fl.sortAndRefresh();
	}

	/**
	 * Reads one inbox row, with the thread or friend id in column 0, the sender number in column 1
	 * and the body in column 2, and turns a Weezy invitation into an "invite" entry.
	 */
	public static void importInvitationSms(FriendList fl, Cursor cur) {
		String sms = cur.getString(2);
		if (sms != null) {
			// The length check comes first so that substring(0, 18) cannot throw; 18 is the length
			// of "#Weezy invitation#".
			if (sms.length() >= 18 && sms.charAt(0) == '#'
					&& SmsReceiver.isWeezyMessage(sms)
					&& sms.substring(0, 18).equals("#Weezy invitation#")) {
				String friendId = cur.getString(0);
				String friendNumero = cur.getString(1);
				String[] idAndStatus = FriendStore.getIdAndStatusByNumero(friendNumero);
				// Goes on only when the store returns an empty status for this number, so a known
				// friend or an already saved invite is not added twice.
				if (idAndStatus[1].equals("")) {
					// Newlines become spaces before splitting, so in "#Weezy invitation# Ann Lee"
					// data[0] is "#Weezy", data[1] "invitation#", and the first and last names are
					// data[2] and data[3].
					String[] data = sms.replaceAll("\n", " ").split(" ");
					if (data.length < 4)
						return;
					String fname = data[2];
					String lname = data[3];
					String personalMsg = "";
					// The personal message is the fifth '#'-separated field, the text after the
					// fourth '#'; with fewer fields it stays empty.
					String[] tmp = sms.split("#");
					if (tmp.length > 4)
						personalMsg = tmp[4];
					
					AppUtils.logDebug("TEST", "IdAndStatus: " + idAndStatus[0] + " " + idAndStatus[1]);
					
					String id = FriendStore.saveFriend(fname + " " + lname,
							friendNumero, "invite", personalMsg);
					Friend invite = new Friend(id, fname + " " + lname,
							friendNumero, System.currentTimeMillis(),
							"invite", personalMsg);
					
					// Only a non-empty column 0 value is queued in pendingNames.
					if (friendId != null && !friendId.equals(""))
						fl.pendingNames.add(friendId);
					
					// The entry is added and the list refreshed on the UI thread, so this method
					// can be called from a background thread.
					fl.runOnUiThread(new FriendListRefresher(fl, invite));
				}
			}
		}
	}

	public static void removeInvitation(FriendList fl, String numero) {
		// Removes only the first entry whose number matches, and breaking right after the removal
		// keeps the loop from reading shifted indexes.
		for (int i = 0; i < fl.adapter.friends.size(); i++)
			if (AppUtils.isSameNumber(numero, fl.adapter.friends.get(i).numero)) {
				fl.adapter.friends.remove(i);
				fl.sortAndRefresh();
				break;
			}
		if (fl.resumed)
			WeezyService.cancelLater(fl, -3);
	}

	/**
	 * The new name is words 3 and 4 of the space-split SMS; a message with fewer than five words
	 * skips the update but still cancels the notification.
	 */
	public static void scheduleFriendUpdate(FriendList fl, String number, String sms) {
		String[] tmp = sms.split(" ");
		if (tmp.length >= 5) {
			String newName = tmp[3] + " " + tmp[4];
			new Handler().postDelayed(
					new FriendStatusUpdater(fl, number, newName), 2000);
		}
		if (fl.resumed)
			WeezyService.cancelLater(fl, -3);
	}

	public static void refreshFriendsList(FriendList fl) {
		fl.sortAndRefresh();
	}

	public static void showInvitationFor(FriendList fl, int index) {
		fl.showInvitation(index);
	}

	/**
	 * Needs at least eight space-separated words; words 6 and 7 are joined and written into the
	 * name of the first friend whose number matches.
	 */
	public static void updateFriendStatus(FriendList fl, String number, String sms) {
		String[] tmp = sms.split(" ");
		if (tmp.length < 8)
			return;
		String newStatus = tmp[6] + " " + tmp[7];
		for (int i = 0; i < fl.adapter.friends.size(); i++) {
			if (AppUtils.isSameNumber(number, fl.adapter.friends.get(i).numero)) {
				fl.adapter.friends.get(i).name = newStatus;

				fl.sortAndRefresh();
				break;
			}
		}
	}

	// overriding methods
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a completed contact pick from ContactList, started with request code 0 in
		// onOptionsItemSelected, reaches this, carrying parallel "name" and "numero" arrays.
		if (resultCode == RESULT_OK) {
			String[] name = data.getStringArrayExtra("name");
			final String[] numero = data.getStringArrayExtra("numero");
			
			String mTitle;
			
			if (numero.length == 1)
				mTitle = getString(R.string.invite_a_friend);
			else
				mTitle = getString(R.string.invite_friends);
			
			// The title, explanation and list text switch between the one-contact and
			// several-contact wording based on the length of numero.
			ThemedCustomDialog dialog = new ThemedCustomDialog(FriendList.this, R.layout.dialog_invitation, 
					R.drawable.ic_add_contact, mTitle, XmlStore.loadProfileData().ids[0]);
			
			TextView invitation = (TextView) dialog.findViewById(R.id.txt_invitation);
			TextView invitationList = (TextView) dialog.findViewById(R.id.txt_invitationList);
			final EditText edit = (EditText) dialog.findViewById(R.id.edit_invitation);
			Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
			Button invite = (Button) dialog.findViewById(R.id.btn_invite);
			Main.limitTextLength(FriendList.this, edit);
			
			cancel.setOnClickListener(new DismissDialogListener2(FriendList.this, dialog));
			// The listener gets the numbers, the names and the edit field, so the personal message
			// is read when Invite is pressed, not now.
			invite.setOnClickListener(new SendInvitationListener(FriendList.this, numero, name, edit, dialog));
			
			if (numero.length == 1)
				invitation.setText(getString(R.string.if_friend) 
						+ name[0] + getString(R.string.dont_use) 
						+ getString(R.string.app_name)
						+ ", " + getString(R.string.sms_invite_download));
			else
				invitation.setText(getString(R.string.if_friends_dont_use) 
						+ getString(R.string.app_name)
						+ ", " + getString(R.string.sms_invites_download));
			
			// Joins the names with commas and ends with a period, so ["Ann", "Bob", "Cy"] becomes
			// "Ann, Bob, Cy."; the list view is shown only for several contacts.
			if (numero.length > 1) {
				String mDesc = "";
				int count = 0;
				for (String string : name) {
					mDesc += string;
					if (count == name.length - 1)
						mDesc += ".";
					else 
						mDesc += ", ";
					count++;
				}
				invitationList.setVisibility(View.VISIBLE);
				invitationList.setText(getString(R.string.you_will_invite) + "\n" + mDesc);
				
			}
			
			dialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open side menu and leaves the activity only when the menu is
		// already closed.
		if (slidingMenu.menu.isMenuShowing())
			slidingMenu.menu.showContent();
		else
			super.onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		themeManager.rearrangeAd();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The night theme has to be set before super.onCreate and setContentView, or the views are
		// built with the default theme.
		if (AppDataStore.isNightMode(FriendList.this))
			setTheme(R.style.Theme_AppCompat);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.friends);
		
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(XmlStore.loadProfileData().ids[0]));
		AppUtils.setSystemBarsColor(FriendList.this,
				XmlStore.loadProfileData().ids[0]);

		themeManager = new AdManager(FriendList.this, true);
		// The side menu takes the ad setting from AdManager, so the AdManager must exist first.
		slidingMenu = new SideMenuHelper(FriendList.this, themeManager.adsEnabled);
		slidingMenu.initMenu();
		themeManager.setBackgroundTint(XmlStore.loadProfileData().ids[0]);
		
		friendsHelper = new MmsSmsSender(this);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setLongClickable(true);
		listView.setOnItemLongClickListener(this);
		listView.setAdapter(adapter = new FriendsAdapter(FriendList.this));

		// Creates an empty friends file when none exists yet, before anything else reads it.
		boolean exist = new File(WeezyService.getSocialDir() + "/Profile/", "friends.xml").exists();
		if (!exist)
			FriendStore.createFriendsFile();
		
		boolean isFirstTime = AppDataStore.getBoolean("isFirstTime_friendList",
				true);
		
		// The inbox scan for past invitations runs on a worker thread only on the first launch of
		// this screen, and its results come back through importInvitationSms.
		if (isFirstTime)
			new Thread(new InboxLoader(FriendList.this)).start();
		
		// Higher priority (1000)
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(1000);
		
		smsReceiver = new SmsCommandReceiver(FriendList.this);
		// The receiver registered here is unregistered in onDestroy; both calls belong to the same
		// lifecycle pair.
		registerReceiver(smsReceiver, filter);
		
		try {
			// When the list starts empty, a worker thread is started to draw the user's eye to the
			// menu.
			if (adapter.getCount() == 0)
				new Thread(new MenuBlinker(FriendList.this)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onDestroy() {
		// Clears the row image before recycling the overlay bitmap, so no view still draws a
		// recycled bitmap.
		if (adapter.holder != null && adapter.holder.imageView != null)
			adapter.holder.imageView.setImageBitmap(null);
		if (adapter.overlayBitmap != null)
			adapter.overlayBitmap.recycle();
		
		unregisterReceiver(smsReceiver);
		
		Runtime.getRuntime().gc();
		
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int pos, long id) {
		// Nothing happens without the permission checked with code 5, and "pending" rows do
		// nothing on a tap.
		if (AppUtils.hasPermission(FriendList.this, 5)) {
			if (adapter.friends.get(pos).status.equals("friend")) {
				File f = new File(WeezyService.getSocialDir() + "/"
						+ adapter.friends.get(pos).id + "/profile.xml");
				// A friend's page opens only once their profile.xml has arrived; until then an
				// information dialog is shown instead.
				if (f.exists()) {
					Intent friendPage = new Intent(FriendList.this,
							FriendPage.class);
					friendPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					friendPage.putExtra("id", adapter.friends.get(pos).id);
					friendPage.putExtra("address", adapter.friends.get(pos).numero);
					friendPage.putExtra("name", adapter.friends.get(pos).name);
					startActivity(friendPage);
				} else {
					CustomDialogBuilder dialog = new CustomDialogBuilder(
							FriendList.this,
							android.R.drawable.ic_dialog_info,
							getString(R.string.waiting_info),
							getString(R.string.waiting_info_desc),
							XmlStore.loadProfileData().ids[0], (byte) 0);

					dialog.setPositiveButton(getString(R.string.ok), null);

					dialog.showDialog();
				}
			} else if (adapter.friends.get(pos).status.equals("invite"))
				showInvitation(pos);
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int position,
			long id) {
		boolean result = false;
		// Received invitations are not handled here and return false; friends get a remove dialog
		// and pending entries a cancel-invitation dialog.
		if (!adapter.friends.get(position).status.equals("invite")) { // "friend" or "pending"
			if (!adapter.friends.get(position).status.equals("pending")) {
				CustomDialogBuilder dialog = new CustomDialogBuilder(
						FriendList.this, android.R.drawable.ic_dialog_alert,
						getString(R.string.remove_friend),
						getString(R.string.remove_2)
								+ adapter.friends.get(position).name
								+ getString(R.string.of_your_friends),
						XmlStore.loadProfileData().ids[0], (byte) 0);

				dialog.setPositiveButton(getString(R.string.yes),
						new RemoveFriendClickListener(FriendList.this, position))
						.setNegativeButton(getString(R.string.no), null);

				dialog.showDialog();
			} else { // pending
				CustomDialogBuilder dialog = new CustomDialogBuilder(
						FriendList.this, android.R.drawable.ic_dialog_alert,
						getString(R.string.cancel_invitation),
						getString(R.string.cancel_invitation_for)
								+ adapter.friends.get(position).name + " ?",
						XmlStore.loadProfileData().ids[0], (byte) 0);

				dialog.setPositiveButton(
						getString(R.string.yes),
						new RemoveFriendDirectListener(FriendList.this, position))
						.setNegativeButton(getString(R.string.no), null);

				dialog.showDialog();
			}
			// Returning true marks the long press as consumed, so no normal click follows it.
			result = true;
		}

		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The hardware menu key opens or closes the side menu instead of the options menu.
		case KeyEvent.KEYCODE_MENU:

			slidingMenu.toggleMenu();

			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.invite:
			
		// Opening the contact picker needs this app to be the default SMS app; the picked contacts
		// come back in onActivityResult with request code 0.
		if (AppUtils.ensureDefaultSmsApp(FriendList.this)) {
			Intent intent = new Intent(FriendList.this, ContactList.class);
			intent.putExtra("color", XmlStore.loadProfileData().ids[0]);
			intent.putExtra("withoutFriends", true);
			startActivityForResult(intent, 0);
		}
		
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		resumed = false;
		
		themeManager.hideAd();
		
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every prepare, so a change to transparentMenu takes effect the
		// next time the menu is prepared.
		menu.clear();
		if (!transparentMenu)
			getMenuInflater().inflate(R.menu.menu_friends, menu);
		else
			getMenuInflater().inflate(R.menu.menu_friends_transparent, menu);
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		slidingMenu.setIcons();
		
		super.onRestart();
	}

	@Override
	protected void onResume() {
		resumed = true;
		
		themeManager.onResume();
		
		// Entering the screen clears the -3 notification, which the static methods otherwise
		// cancel only while resumed is true.
		WeezyService.cancelNotification(FriendList.this, -3);
		
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Icons cleared on stop are restored by setIcons in onRestart.
		slidingMenu.clearIcons();
		
		super.onStop();
	}

}
