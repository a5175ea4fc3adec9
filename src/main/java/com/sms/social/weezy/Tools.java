/*
 * Builds the tools screen and routes its rows to their screens. On create it applies the night
 * theme when that mode is on. It then colors the action bar and system bars, sets up the ad
 * manager and the side menu, and fills the list from ToolsMenuAdapter. The side menu is driven by
 * back, the menu key, restart and stop. The ad manager follows pause, resume and configuration
 * changes.
 */
package com.sms.social.weezy;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import unnamed.AdManager;
import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.SideMenuHelper;
import unnamed.ToolsMenuAdapter;

/**
 * Lists the messaging tools opened from the side menu: NotiMessage, the scheduled messages and the
 * number blocker.
 */
public class Tools extends AppCompatActivity implements AdapterView.OnItemClickListener {

	private SideMenuHelper slidingMenu;
	private AdManager themeManager;

	@Override
	public void onBackPressed() {
		// Back first closes an open side menu; the activity finishes as usual only when the menu
		// is already hidden.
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
		// setTheme has to run before super.onCreate and setContentView, or the inflated views keep
		// the manifest theme.
		if (AppDataStore.isNightMode(Tools.this))
			setTheme(R.style.Theme_AppCompat);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.tools);

		// The side menu of this screen takes the chat list color, or the default blue while it is
		// unset, and so does the action bar.
		int color;
		if (ChatList.accentColor != Color.TRANSPARENT)
			color = ChatList.accentColor;
		else
			color = Main.accentBlue;

		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(color));
		AppUtils.setSystemBarsColor(Tools.this, color);

		// themeManager is built before slidingMenu because the menu's constructor reads its
		// adsEnabled flag.
		themeManager = new AdManager(Tools.this, true);
		slidingMenu = new SideMenuHelper(Tools.this, themeManager.adsEnabled);
		themeManager.setBackgroundTint(color);

		ListView list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);
		list.setAdapter(new ToolsMenuAdapter(Tools.this, Tools.this));

		slidingMenu.initMenu();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
		// index is the tapped row position; rows 0 to 2 each open one screen, and any later row
		// does nothing.
		switch (index) {
		case 0: // NotiMessage
			startActivity(new Intent(Tools.this, NotiMessageList.class));
			break;
		case 1: // scheduled messages
			startActivity(new Intent(Tools.this, ScheduledMessageList.class));
			break;
		case 2: // blocker
			startActivity(new Intent(Tools.this, Blocker.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The hardware menu key toggles the side menu and consumes the event; every other key goes
		// to the default handling.
		case KeyEvent.KEYCODE_MENU:
			slidingMenu.toggleMenu();
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		themeManager.hideAd();

		super.onPause();
	}

	@Override
	protected void onRestart() {
		// Icons are set again on restart because onStop clears them.
		slidingMenu.setIcons();

		super.onRestart();
	}

	@Override
	protected void onResume() {
		themeManager.onResume();

		super.onResume();
	}

	@Override
	protected void onStop() {
		slidingMenu.clearIcons();

		super.onStop();
	}
}
