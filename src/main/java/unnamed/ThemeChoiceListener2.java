/*
 * Applies a theme chosen in the list screen's drawer. Indices 0 and 1 save the light or dark color
 * set, index 2 saves the other set with a starfield, index 3 opens the customize screen for a
 * result, and higher indices load a named theme. Every branch except 3 saves colors, recolors the
 * action bar, refresh spinner and system bars, and installs a fresh adapter. It then sets the list
 * background, deletes the shared wallpaper.jpg unless the new adapter theme's green is 1, and
 * closes the sliding menu.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.CustomizeChatList;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.Starfield;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;

/**
 * Applies the theme picked in the drawer. The switch reads chatList.themeIndex and ignores
 * which.
 */
public final class ThemeChoiceListener2 implements DialogInterface.OnClickListener {

	/**
	 * Package-visible so the starfield frame callbacks can reach the screen.
	 */
	ChatList chatList;
	/**
	 * These arrays are passed to ChatList.saveTheme for indices 0, 1 and 2; otherColors also
	 * supplies the background at its index 1.
	 */
	private final int[] lightColors;
	private final int[] darkColors;
	private final int[] otherColors;
	/**
	 * Indexed by themeIndex; the default branch reads colors and the wallpaper_<name>.jpg file by
	 * the name at that index, so the array needs an entry for every index above 3.
	 */
	private final String[] themeNames;

	public ThemeChoiceListener2(ChatList caller, int[] light, int[] dark, int[] other, String[] names) {
		chatList = caller;
		lightColors = light;
		darkColors = dark;
		otherColors = other;
		themeNames = names;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		ThemeColors tc;
		DisplayMetrics dm;

		switch (chatList.themeIndex) {
			case 0:
				// The light and dark themes stop any starfield; only index 2 and transparent named
				// themes create one.
				chatList.stopStarfield();

				ChatList.saveTheme(chatList, lightColors, null);

				chatList.actionBar.setBackgroundDrawable(new ColorDrawable(Main.accentBlue));
				AppUtils.setSystemBarsColor(chatList, Main.accentBlue);
				chatList.swipeRefresh.setProgressBackgroundColorSchemeColor(Main.accentBlue);

				// A fresh adapter is installed rather than notified, and its theme is the one the
				// green check below reads.
				chatList.adapter = null;
				chatList.adapter = new ChatListAdapter(chatList);
				chatList.listView.setAdapter(chatList.adapter);

				chatList.listView.setBackgroundColor(Main.lightGrayColor);
				chatList.findViewById(android.R.id.content).setBackgroundColor(Main.lightGrayColor);
				// Removes any wallpaper image shown behind the list.
				chatList.wallpaperView.setImageBitmap(null);

				// The default branch treats a green value of 1 as the wallpaper case, so the
				// shared file is kept only then.
				if (chatList.adapter.theme.green != 1) {
					if (new File(WeezyService.getMessagingDir(), "wallpaper.jpg").exists()) {
						new File(WeezyService.getMessagingDir(), "wallpaper.jpg").delete();
					}
				}

				// Closes the drawer so the newly themed list shows.
				chatList.slidingMenu.menu.showContent();
				break;
			case 1:
				chatList.stopStarfield();

				// Same steps as index 0, but with the dark color set, Main.lightThemeBlue bars and
				// a Main.darkGray background.
				ChatList.saveTheme(chatList, darkColors, null);

				chatList.actionBar.setBackgroundDrawable(new ColorDrawable(Main.lightThemeBlue));
				AppUtils.setSystemBarsColor(chatList, Main.lightThemeBlue);
				chatList.swipeRefresh.setProgressBackgroundColorSchemeColor(Main.lightThemeBlue);

				chatList.adapter = null;
				chatList.adapter = new ChatListAdapter(chatList);
				chatList.listView.setAdapter(chatList.adapter);

				chatList.listView.setBackgroundColor(Main.darkGray);
				chatList.findViewById(android.R.id.content).setBackgroundColor(Main.darkGray);
				chatList.wallpaperView.setImageBitmap(null);

				if (chatList.adapter.theme.green != 1) {
					if (new File(WeezyService.getMessagingDir(), "wallpaper.jpg").exists()) {
						new File(WeezyService.getMessagingDir(), "wallpaper.jpg").delete();
					}
				}

				chatList.slidingMenu.menu.showContent();
				break;
			case 2:
				// The starfield view is built at the display's pixel size only while the pending
				// flag holds, and the flag is cleared before the view is added.
				if (ChatList.isStarfieldPending(chatList)) {
					ChatList.clearStarfieldPending(chatList, false);
					dm = new DisplayMetrics();
					chatList.getWindowManager().getDefaultDisplay().getMetrics(dm);

					chatList.starfield = new Starfield(chatList, dm.widthPixels, dm.heightPixels);
					chatList.starfield.frameCallback = new StarfieldStopTask(this);
					chatList.starfieldContainer.addView(chatList.starfield, chatList.starfieldParams);
				}

				ChatList.saveTheme(chatList, otherColors, null);

				chatList.actionBar.setBackgroundDrawable(new ColorDrawable(Main.navyDeep));
				chatList.swipeRefresh.setProgressBackgroundColorSchemeColor(Main.navyDeep);

				// With ads enabled, both bars take Main.navyDeep; otherwise
				// setSystemBarsColorKeepNav is called with 0 and Main.navyDeep.
				if (chatList.screenLayout.adsEnabled)
					AppUtils.setSystemBarsColor(chatList, Main.navyDeep);
				else if (!chatList.screenLayout.adsEnabled)
					AppUtils.setSystemBarsColorKeepNav(chatList, 0, Main.navyDeep);

				chatList.adapter = null;
				chatList.adapter = new ChatListAdapter(chatList);
				chatList.listView.setAdapter(chatList.adapter);

				// This needs otherColors to hold at least two entries.
				chatList.listView.setBackgroundColor(otherColors[1]);
				chatList.findViewById(android.R.id.content).setBackgroundColor(otherColors[1]);
				if (chatList.adapter.theme.green != 1) {
					if (new File(WeezyService.getMessagingDir(), "wallpaper.jpg").exists()) {
						new File(WeezyService.getMessagingDir(), "wallpaper.jpg").delete();
					}
				}

				chatList.slidingMenu.menu.showContent();
				break;
			case 3:
				// The customize screen receives the current theme as channels, plus its palette
				// through a static field, and is started with request code 0; nothing is saved or
				// redrawn here.
				final Intent i4 = new Intent(chatList, CustomizeChatList.class);
				i4.putExtra("theme", chatList.adapter.theme.toChannels());
				CustomizeChatList.pendingTheme = chatList.adapter.theme.palette;
				chatList.startActivityForResult(i4, 0);
				break;
			default:
				chatList.stopStarfield();

				// Colors come from the theme stored under the selected name, and they are then
				// saved as both channels and palette.
				tc = chatList.getThemeColorsFor(themeNames[chatList.themeIndex]);

				ChatList.saveTheme(chatList, tc.toChannels(), tc.palette);

				chatList.actionBar.setBackgroundDrawable(new ColorDrawable(tc.red));
				chatList.swipeRefresh.setProgressBackgroundColorSchemeColor(tc.red);

				chatList.adapter = null;
				chatList.adapter = new ChatListAdapter(chatList);
				chatList.listView.setAdapter(chatList.adapter);

				chatList.listView.setBackgroundColor(tc.green);
				chatList.findViewById(android.R.id.content).setBackgroundColor(tc.green);
				if (chatList.adapter.theme.green != 1) {
					if (new File(WeezyService.getMessagingDir(), "wallpaper.jpg").exists()) {
						new File(WeezyService.getMessagingDir(), "wallpaper.jpg").delete();
					}
				}

				// If tc.green equals ThemeColors.TRANSPARENT, a starfield is added. Otherwise, an
				// adapter theme green of 1 shows the theme's wallpaper, and any other value only
				// colors the system bars with tc.red.
				if (tc.green == ThemeColors.TRANSPARENT) {
					if (chatList.screenLayout.adsEnabled)
						AppUtils.setSystemBarsColor(chatList, chatList.adapter.theme.red);
					else if (!chatList.screenLayout.adsEnabled)
						AppUtils.setSystemBarsColorKeepNav(chatList, 0, chatList.adapter.theme.red);

					if (ChatList.isStarfieldPending(chatList)) {
						ChatList.clearStarfieldPending(chatList, false);
						dm = new DisplayMetrics();
						chatList.getWindowManager().getDefaultDisplay().getMetrics(dm);

						chatList.starfield = new Starfield(chatList, dm.widthPixels, dm.heightPixels);
						chatList.starfield.frameCallback = new StarfieldStopTask2(this);
						chatList.starfieldContainer.addView(chatList.starfield, chatList.starfieldParams);
					}
				} else if (chatList.adapter.theme.green == 1) {

					if (chatList.screenLayout.adsEnabled)
						AppUtils.setSystemBarsColor(chatList, chatList.adapter.theme.red);
					else if (!chatList.screenLayout.adsEnabled)
						AppUtils.setSystemBarsColorKeepNav(chatList, 0, chatList.adapter.theme.red);

					// The list and content are made fully transparent so the wallpaper view behind
					// them shows through.
					chatList.listView.setBackgroundColor(Color.argb(0, 0, 0, 0));
					chatList.findViewById(android.R.id.content).setBackgroundColor(Color.argb(0, 0, 0, 0));

					// The theme's own wallpaper_<name>.jpg is copied over the shared
					// wallpaper.jpg, which the earlier check kept because green is 1; a failed
					// copy is only printed.
					try {
						AppUtils.copyFile(new File(WeezyService.getMessagingDir(), "wallpaper_" + themeNames[chatList.themeIndex] + ".jpg"),
								new File(WeezyService.getMessagingDir(), "wallpaper.jpg"));
					} catch (IOException e) {
						e.printStackTrace();
					}

					ImageLoader.getInstance().displayImage(
							"file://" + WeezyService.getMessagingDir() + "/wallpaper.jpg", chatList.wallpaperView,
							new DisplayImageOptions.Builder()
									.bitmapConfig(Bitmap.Config.RGB_565)
									.imageScaleType(ImageScaleType.EXACTLY)
									.build());

				} else
					AppUtils.setSystemBarsColor(chatList, tc.red);

				// Closes the drawer after any of the three background cases.
				chatList.slidingMenu.menu.showContent();
				break;
		}
	}
}
