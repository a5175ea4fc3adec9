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
 * Applies the theme picked in the drawer. The switch reads chatList.selectedIndex and ignores
 * which.
 */
public final class ThemeChoiceListener2 implements DialogInterface.OnClickListener {

	ChatList chatList;
	private final int[] lightColors;
	private final int[] darkColors;
	private final int[] otherColors;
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

		// Indexes 0–2 are built-in themes and 3 opens the customizer. Higher indexes are saved
		// themes looked up by name in themeNames.
		switch (chatList.selectedIndex) {
			case 0:
				chatList.resetThemeState();

				ChatList.applyColors(chatList, lightColors, null);

				chatList.rootView.setBackgroundDrawable(new ColorDrawable(Main.lightPrimary));
				AppUtils.setSystemBarsColor(chatList, Main.lightPrimary);
				chatList.swipeRefresh.setProgressBackgroundColorSchemeColor(Main.lightPrimary);

				// The adapter is rebuilt after applyColors. Its theme is then read for the
				// wallpaper check below.
				chatList.adapter = null;
				chatList.adapter = new ChatListAdapter(chatList);
				chatList.listView.setAdapter(chatList.adapter);

				chatList.listView.setBackgroundColor(Main.lightBackground);
				chatList.findViewById(android.R.id.content).setBackgroundColor(Main.lightBackground);
				chatList.wallpaperView.setImageBitmap(null);

				// Unless the new theme's green is 1, any copied wallpaper.jpg is deleted.
				if (chatList.adapter.theme.green != 1) {
					if (new File(WeezyService.getMessagingDir(), "wallpaper.jpg").exists()) {
						new File(WeezyService.getMessagingDir(), "wallpaper.jpg").delete();
					}
				}

				chatList.drawer.close();
				break;
			case 1:
				chatList.resetThemeState();

				ChatList.applyColors(chatList, darkColors, null);

				chatList.rootView.setBackgroundDrawable(new ColorDrawable(Main.darkPrimary));
				AppUtils.setSystemBarsColor(chatList, Main.darkPrimary);
				chatList.swipeRefresh.setProgressBackgroundColorSchemeColor(Main.darkPrimary);

				chatList.adapter = null;
				chatList.adapter = new ChatListAdapter(chatList);
				chatList.listView.setAdapter(chatList.adapter);

				chatList.listView.setBackgroundColor(Main.darkBackground);
				chatList.findViewById(android.R.id.content).setBackgroundColor(Main.darkBackground);
				chatList.wallpaperView.setImageBitmap(null);

				if (chatList.adapter.theme.green != 1) {
					if (new File(WeezyService.getMessagingDir(), "wallpaper.jpg").exists()) {
						new File(WeezyService.getMessagingDir(), "wallpaper.jpg").delete();
					}
				}

				chatList.drawer.close();
				break;
			case 2:
				// The starfield view is sized to the display and added only once; the flag is
				// cleared before it is built.
				if (ChatList.needsStarfield(chatList)) {
					ChatList.setNeedsStarfield(chatList, false);
					dm = new DisplayMetrics();
					chatList.getWindowManager().getDefaultDisplay().getMetrics(dm);

					chatList.starfield = new Starfield(chatList, dm.widthPixels, dm.heightPixels);
					chatList.starfield.frameCallback = new StarfieldStopTask(this);
					chatList.starfieldLayout.addView(chatList.starfield, chatList.starfieldParams);
				}

				ChatList.applyColors(chatList, otherColors, null);

				chatList.rootView.setBackgroundDrawable(new ColorDrawable(Main.otherPrimary));
				chatList.swipeRefresh.setProgressBackgroundColorSchemeColor(Main.otherPrimary);

				// Without a navigation bar, setSystemBarsColorKeepNav is used with 0 instead.
				if (chatList.navBarState.present)
					AppUtils.setSystemBarsColor(chatList, Main.otherPrimary);
				else if (!chatList.navBarState.present)
					AppUtils.setSystemBarsColorKeepNav(chatList, 0, Main.otherPrimary);

				chatList.adapter = null;
				chatList.adapter = new ChatListAdapter(chatList);
				chatList.listView.setAdapter(chatList.adapter);

				// otherColors must hold at least two entries; index 1 is the list background.
				chatList.listView.setBackgroundColor(otherColors[1]);
				chatList.findViewById(android.R.id.content).setBackgroundColor(otherColors[1]);
				if (chatList.adapter.theme.green != 1) {
					if (new File(WeezyService.getMessagingDir(), "wallpaper.jpg").exists()) {
						new File(WeezyService.getMessagingDir(), "wallpaper.jpg").delete();
					}
				}

				chatList.drawer.close();
				break;
			case 3:
				final Intent i4 = new Intent(chatList, CustomizeChatList.class);
				// The current theme reaches CustomizeChatList both as an extra and through a
				// static field. The drawer stays open in this case.
				i4.putExtra("theme", chatList.adapter.theme.toChannels());
				CustomizeChatList.pendingTheme = chatList.adapter.theme.palette;
				chatList.startActivityForResult(i4, 0);
				break;
			default:
				chatList.resetThemeState();

				// themeNames must have an entry for every index above 3.
				tc = chatList.findTheme(themeNames[chatList.selectedIndex]);

				ChatList.applyColors(chatList, tc.toChannels(), tc.palette);

				chatList.rootView.setBackgroundDrawable(new ColorDrawable(tc.red));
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

				// A transparent list background colors the bars with the theme red and adds the
				// starfield once.
				if (tc.green == ThemeColors.TRANSPARENT) {
					if (chatList.navBarState.present)
						AppUtils.setSystemBarsColor(chatList, chatList.adapter.theme.red);
					else if (!chatList.navBarState.present)
						AppUtils.setSystemBarsColorKeepNav(chatList, 0, chatList.adapter.theme.red);

					if (ChatList.needsStarfield(chatList)) {
						ChatList.setNeedsStarfield(chatList, false);
						dm = new DisplayMetrics();
						chatList.getWindowManager().getDefaultDisplay().getMetrics(dm);

						chatList.starfield = new Starfield(chatList, dm.widthPixels, dm.heightPixels);
						chatList.starfield.frameCallback = new StarfieldStopTask2(this);
						chatList.starfieldLayout.addView(chatList.starfield, chatList.starfieldParams);
					}
				} else if (chatList.adapter.theme.green == 1) {

					if (chatList.navBarState.present)
						AppUtils.setSystemBarsColor(chatList, chatList.adapter.theme.red);
					else if (!chatList.navBarState.present)
						AppUtils.setSystemBarsColorKeepNav(chatList, 0, chatList.adapter.theme.red);

					// Fully transparent list and content let the wallpaper view show through.
					chatList.listView.setBackgroundColor(Color.argb(0, 0, 0, 0));
					chatList.findViewById(android.R.id.content).setBackgroundColor(Color.argb(0, 0, 0, 0));

					// The saved wallpaper_<name>.jpg is copied over wallpaper.jpg before display.
					// A failed copy is only logged.
					try {
						AppUtils.copyFile(new File(WeezyService.getMessagingDir(), "wallpaper_" + themeNames[chatList.selectedIndex] + ".jpg"),
								new File(WeezyService.getMessagingDir(), "wallpaper.jpg"));
					} catch (IOException e) {
						e.printStackTrace();
					}

					// RGB_565 halves the memory of a JPEG with no alpha; a 1080×1920 image takes
					// about 4.1 MB instead of 8.3 MB.
					ImageLoader.getInstance().displayImage(
							"file://" + WeezyService.getMessagingDir() + "/wallpaper.jpg", chatList.wallpaperView,
							new DisplayImageOptions.Builder()
									.bitmapConfig(Bitmap.Config.RGB_565)
									.imageScaleType(ImageScaleType.EXACTLY)
									.build());

				} else
					AppUtils.setSystemBarsColor(chatList, tc.red);

				chatList.drawer.close();
				break;
		}
	}
}
