/*
 * Lists the available games and the games in progress, and starts a game activity for the chosen
 * entry. A tap on the games list picks an opponent through ChoosePlayer, and onActivityResult then
 * opens TicTacToe for that player. A tap on the running-games list resumes that game, and a long
 * press offers to cancel it through GameCancelDialogListener. The static isVisible flag tracks
 * whether the screen is in the foreground, and the running list is reloaded shortly after each
 * restart.
 */
package com.sms.social.weezy;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import unnamed.AdManager;
import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.CustomDialogBuilder;
import unnamed.GameCancelDialogListener;
import unnamed.GamesAdapter;
import unnamed.GamesListAdapter;
import unnamed.GamesLoadRunnable;
import unnamed.SideMenuHelper;
import unnamed.StartActivityRunnable;
import unnamed.XmlStore;

public class Games extends AppCompatActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * True only between onResume and onPause; being static, other code can read it without an
	 * instance.
	 */
	public static boolean isVisible;
	public int color;
	
	private SideMenuHelper slidingMenu;
	private AdManager themeManager;
	public GamesAdapter runningGamesAdapter;
	public GamesListAdapter gamesAdapter;
	public RelativeLayout runningGamesLayout;
	public ListView runningGamesList;
	
	// overriding methods
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		// Request code 0 matches the ChoosePlayer launch in onItemClick, and the chosen id, name
		// and address are passed on to TicTacToe.
		case 0: // choose player
			if (resultCode == RESULT_OK) {
				final Intent game = new Intent(Games.this, TicTacToe.class);
				game.putExtra("id", data.getStringExtra("id"));
				game.putExtra("name", data.getStringExtra("name"));
				game.putExtra("address", data.getStringExtra("address"));
				
				// The launch is posted to the content view, so it runs on a later pass of the UI
				// loop instead of inside this result callback.
				findViewById(android.R.id.content).post(new StartActivityRunnable(Games.this, game));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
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
		if (AppDataStore.isNightMode(Games.this))
			setTheme(R.style.Theme_AppCompat);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.games);
		
		ListView games = (ListView) findViewById(R.id.list_games);
		runningGamesList = (ListView) findViewById(R.id.list_running_games);
		runningGamesLayout = (RelativeLayout) findViewById(R.id.layout_running_games);
		// Sets the shared preferences field that AppDataStore reads.
		AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(Games.this);

		ActionBar bar = getSupportActionBar();
		color = XmlStore.loadProfileData().ids[0];
		bar.setBackgroundDrawable(new ColorDrawable(color));
		AppUtils.setSystemBarsColor(Games.this, color);

		
		// ads
		themeManager = new AdManager(Games.this, true);
		slidingMenu = new SideMenuHelper(Games.this, themeManager.adsEnabled);
		themeManager.setBackgroundTint(color);
		
		games.setOnItemClickListener(this);
		games.setAdapter(gamesAdapter = new GamesListAdapter(this, Games.this));
		
		runningGamesList.setOnItemClickListener(this);
		runningGamesList.setOnItemLongClickListener(this);
		runningGamesList.setAdapter(runningGamesAdapter = new GamesAdapter(Games.this));
		
		// Tints the running-games panel with the profile color at alpha 64 out of 255, about a
		// quarter opacity.
		runningGamesLayout.setBackgroundColor(Color.argb(64, Color.red(color), Color.green(color), Color.blue(color)));
		
		// The running-games panel is shown only when saved games exist when the screen is created.
		if (runningGamesAdapter.items.size() > 0) {
			runningGamesLayout.setVisibility(View.VISIBLE);
			runningGamesList.setVisibility(View.VISIBLE);
		}
		
		slidingMenu.initMenu();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the game icon bitmap and detaches it from the row views so the views no longer
		// reference it.
		if (gamesAdapter.icon != null)
			gamesAdapter.icon.recycle();
		if (GamesListAdapter.getHolder(gamesAdapter) != null && GamesListAdapter.getHolder(gamesAdapter).iconView != null)
			GamesListAdapter.getHolder(gamesAdapter).iconView.setImageBitmap(null);
		if (runningGamesAdapter.currentHolder != null && runningGamesAdapter.currentHolder.iconView != null)
			runningGamesAdapter.currentHolder.iconView.setImageBitmap(null);
		
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int index, long id) {
		// Both lists need the default SMS app before anything starts, and parent.getId tells the
		// two lists apart.
		if (AppUtils.ensureDefaultSmsApp(Games.this)) {
			if (parent.getId() == R.id.list_games)
				switch (index) {
				// Only position 0, tic-tac-toe, starts anything; other positions are ignored.
				case 0: // tic tac toe
					startActivityForResult(new Intent(Games.this, ChoosePlayer.class), 0);
					break;
				default:
					break;
				}
			else if (parent.getId() == R.id.list_running_games) {
				Intent game = new Intent(Games.this, TicTacToe.class);
				game.putExtra("id", runningGamesAdapter.items.get(index).gameId);
				game.putExtra("name", runningGamesAdapter.items.get(index).name);
				game.putExtra("address", runningGamesAdapter.items.get(index).address);
				startActivity(game);
			}
		}
	}
	
	/**
	 * Only the running-games list has this listener, so index always refers to
	 * runningGamesAdapter.items.
	 */
	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int index,
			long id) {
		CustomDialogBuilder dialog = new CustomDialogBuilder(
				Games.this, android.R.drawable.ic_dialog_alert,
				getString(R.string.cancel_game),
				getString(R.string.cancel_game_with)
						+ runningGamesAdapter.items.get(index).name
						+ " ?",
				color, (byte) 0);

		dialog.setPositiveButton(getString(R.string.yes),
				new GameCancelDialogListener(Games.this, index))
				.setNegativeButton(getString(R.string.no), null);

		dialog.showDialog();
		
		// Always consumes the long press, so no normal click follows it.
		return true;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			
			slidingMenu.toggleMenu();
			
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		isVisible = false;
		
		themeManager.hideAd();
		
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		slidingMenu.setIcons();
		
		// Reload the games shortly after restarting
		new Handler().postDelayed(new GamesLoadRunnable(this), 250);
		
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		isVisible = true;
		
		themeManager.onResume();
		
		// Clears the -32 notification whenever the games screen comes to the foreground.
		WeezyService.cancelNotification(Games.this, -32);
		
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		slidingMenu.clearIcons();
		
		super.onStop();
	}
	
}
