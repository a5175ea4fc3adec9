/*
 * Lists the user's recent activities and opens the screen each one refers to. onCreate builds a
 * vertical layout in code holding a zero-height view and the list, colours the action bar and
 * system bars with the first profile colour, sets up ads and a side menu, and starts LoadThread,
 * which supplies activityAdapter. A click maps the item's type to Main, FriendList or a friend's
 * page and adds extras by type. Long presses and the delete menu item ask for confirmation before
 * removing one entry or all of them. Side menu icons are cleared in onStop and set again in
 * onRestart.
 */
package com.sms.social.weezy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;

import unnamed.ActivitiesAdapter;
import unnamed.AdManager;
import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.CachedImage;
import unnamed.CustomDialogBuilder;
import unnamed.LoadThread;
import unnamed.RestartRunnable;
import unnamed.RecentActivitiesClearListener;
import unnamed.RecentActivityRemoveListener;
import unnamed.SideMenuHelper;
import unnamed.XmlStore;

public class RecentActivities extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * The first id from XmlStore's profile data, used for the action bar, system bars, ad tint and
	 * both confirmation dialogs.
	 */
	private int themeColor;
	private AdManager themeHelper;
	public SideMenuHelper slidingMenu;
	public ActivitiesAdapter activityAdapter;
	public ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme has to run before super.onCreate for the night theme to apply to the views.
		if (AppDataStore.isNightMode(this)) setTheme(R.style.Theme_AppCompat);
		super.onCreate(savedInstanceState);

		LinearLayout globalLayout = new LinearLayout(this);
		// -1 is MATCH_PARENT; the dropDown view starts at height 0 and can be found by its id.
		globalLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		globalLayout.setOrientation(LinearLayout.VERTICAL);
		View dropDown = new View(this);
		dropDown.setId(R.id.dropDown);
		dropDown.setLayoutParams(new ViewGroup.LayoutParams(-1, 0));
		listView = new ListView(this);
		globalLayout.addView(dropDown);
		globalLayout.addView(listView);
		setContentView(globalLayout);

		AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(this);

		final ActionBar bar = getSupportActionBar();
		themeColor = XmlStore.loadProfileData().ids[0];
		bar.setBackgroundDrawable(new ColorDrawable(themeColor));
		AppUtils.setSystemBarsColor(this, themeColor);

		themeHelper = new AdManager(this, true);

		slidingMenu = new SideMenuHelper(this, themeHelper.adsEnabled);

		themeHelper.setBackgroundTint(themeColor);

		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(this);
		listView.setLongClickable(true);
		listView.setOnItemLongClickListener(this);

		// The progress dialog is not shown here; it is handed to LoadThread.
		final ProgressDialog progressDialog = new ProgressDialog(this);

		new LoadThread(this, progressDialog).start();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_recent_activities, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		if (item.getItemId() == R.id.recent_activities_remove) {
			final CustomDialogBuilder tidBuilder = new CustomDialogBuilder(this, android.R.drawable.ic_dialog_alert, getString(R.string.delete), getString(R.string.delete_all_recent_activities), themeColor, (byte) 0);
			// Entries are removed only by RecentActivitiesClearListener on the positive button;
			// the cancel button has no listener and just closes the dialog.
			tidBuilder.setPositiveButton(getString(R.string.delete), new RecentActivitiesClearListener(this)).setNegativeButton(getString(R.string.cancel), null);
			tidBuilder.showDialog();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent eventObj) {
		boolean handled;
		switch (keyCode) {
			// The hardware menu key toggles the side menu and is consumed; other keys go to the
			// superclass.
			case KeyEvent.KEYCODE_MENU:
				slidingMenu.toggleMenu();
				handled = true;
				break;

			default:
				handled = super.onKeyUp(keyCode, eventObj);
		}
		return handled;
	}

	@Override
	public void onBackPressed() {
		// Back closes an open side menu first and leaves the screen only when the menu is already
		// closed.
		if (slidingMenu.menu.isMenuShowing()) {
			slidingMenu.menu.showContent();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The ad is rearranged after the superclass has applied the new configuration.
		themeHelper.rearrangeAd();
	}

	@Override
	protected void onDestroy() {
		// The bitmap is detached from the view before recycling, because drawing a recycled bitmap
		// throws. The adapter is null when the screen closes before LoadThread has finished.
		if (activityAdapter != null) {
		if (activityAdapter.holder != null && activityAdapter.holder.overlayImage != null) {
			activityAdapter.holder.overlayImage.setImageBitmap(null);
		}
		if (activityAdapter.overlayBitmap != null) {
			activityAdapter.overlayBitmap.recycle();
		}

		for (final CachedImage cachedImage : activityAdapter.bitmapCache) {
			if (cachedImage.bitmap != null) {
				cachedImage.bitmap.recycle();
			}
		}
		}
		// Requests a collection after the bitmaps are recycled.
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		Intent intent = null;
		final Context context = this;
		String address;
		// The first switch picks the target screen by item type. Unlisted types leave intent null.
		// So do FriendPage types whose user has no matching label or no profile.xml under the
		// social dir.
		switch (activityAdapter.items.get(position).type) {


			case -23:
			case -22:
			case -7:
			case -6:
			case -36:
			case -35:
			case -33:
			case -26:
			case -15:
			case -8:
				intent = new Intent(this, Main.class);
				break;


			case -28:
			case -21:
			case -19:
				intent = new Intent(this, FriendList.class);
				break;


			case -30:
			case -20:
				intent = new Intent(this, FriendList.class);
				break;


			case -24:
			case -37:
			case -25:
			case -14:
			case -16:
			case -17:
			case -9:
			case -38:
			case -34:
			case -5:
			case -27:
			case -10:
			case -18:
			case -11:

				address = null;
				// Linear search of labels for the item's userId; the first match supplies the
				// phone number.
				for (int index = 0; index < activityAdapter.labels.size(); index++) {
					if (activityAdapter.labels.get(index).id.equals(activityAdapter.items.get(position).userId)) {
						address = activityAdapter.labels.get(index).numero;
						break;
					}
				}
				if (address != null && new File(WeezyService.getSocialDir() + "/" + activityAdapter.items.get(position).userId + "/profile.xml").exists()) {
					intent = new Intent(this, FriendPage.class);
					intent.putExtra("id", activityAdapter.items.get(position).userId);
					intent.putExtra("address", address);
					intent.putExtra("name", activityAdapter.items.get(position).name);
				}
				break;
		}

		// Example: type -17 with a match opens FriendPage with date set to extra and commentID
		// "all". The FriendList types get no extras, because none of them appears in the switch
		// below.
		if (intent != null) {
			// With CLEAR_TOP, if the target is already in the task, the activities above it are
			// finished.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			switch (activityAdapter.items.get(position).type) {
				case -27:
				case -26:
				case -7:
					intent.putExtra("date", activityAdapter.items.get(position).extra);
					break;
				case -25:
				case -24:
				case -23:
				case -22:
				case -9:
				case -6:
					intent.putExtra("date", String.valueOf(activityAdapter.items.get(position).timestamp));
					break;
				case -10:
					intent.putExtra("date", activityAdapter.items.get(position).extra);
					break;
				case -17:
					intent.putExtra("date", activityAdapter.items.get(position).extra);
					intent.putExtra("commentID", "all");
					break;
				case -16:
				case -11:
					intent.putExtra("date", activityAdapter.items.get(position).extra);
					intent.putExtra("commentID", activityAdapter.items.get(position).userId);
					break;
				case -15:
				case -8:
					intent.putExtra("date", activityAdapter.items.get(position).extra);
					intent.putExtra("commentID", activityAdapter.items.get(position).userId);
					break;
				case -37:
				case -36:
				case -34:
				case -38:
				case -35:
				case -33:
					intent.putExtra("date", String.valueOf(activityAdapter.items.get(position).timestamp));
					intent.putExtra("ticTacToe", true);
					break;
			}

			// The screen starts only when AppUtils.hasPermission passes for 5; otherwise the click
			// does nothing.
			if (AppUtils.hasPermission(context, 5)) {
				startActivity(intent);
			}
		} else if (activityAdapter.items.get(position).type == -13) {
			// Type -13 is not in the first switch, so its intent is always null and it lands here.
			NumeroDialog.showPhoneChangedDialog(this, activityAdapter.items.get(position).name);
		}
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Every long press asks for confirmation, and RecentActivityRemoveListener removes the
		// entry at the pressed position; returning true consumes the press, so no click follows.
		final CustomDialogBuilder tidBuilder = new CustomDialogBuilder(this, android.R.drawable.ic_dialog_alert, getString(R.string.delete), getString(R.string.delete_recent_activity), themeColor, (byte) 0);
		tidBuilder.setPositiveButton(getString(R.string.delete), new RecentActivityRemoveListener(this, position)).setNegativeButton(getString(R.string.cancel), null);
		tidBuilder.showDialog();

		return true;
	}

	@Override
	protected void onPause() {
		// Hides the ad before the activity pauses; themeHelper.onResume handles the return.
		themeHelper.hideAd();

		super.onPause();
	}

	@Override
	protected void onRestart() {
		// Restores the side menu icons cleared in onStop, then runs RestartRunnable 500 ms later.
		slidingMenu.setIcons();
		new Handler().postDelayed(new RestartRunnable(this), 500);
		super.onRestart();
	}

	@Override
	protected void onResume() {
		themeHelper.onResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Pairs with setIcons in onRestart.
		slidingMenu.clearIcons();
		super.onStop();
	}

}
