/*
 * Applies the theme picked in the chat's theme dialog to the whole chat screen. The dialog button
 * index is ignored; the branch is chosen by the chat's themeIndex, so that must be set before the
 * click. Indexes 0, 1 and 2 use the three colour arrays with fixed Main colours. Any other index
 * loads a saved theme named by themeNames. Each branch recolours the bars, list, preview, footer,
 * header, fonts and icons, and rebuilds the message adapter; afterwards setAssortedResultOf runs
 * for every branch.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sms.social.weezy.Chat;
import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.Starfield;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;

final class ThemeApplyListener2 implements DialogInterface.OnClickListener {


	/**
	 * The owning listener; its chat field is the Chat being themed, and the starfield runnables
	 * reach it through this.
	 */
	ThemeChoiceListener chat;
    

    /**
     * Values for built-in themes 0, 1 and 2; colorsThree must have at least two entries, since
     * index 1 is the list background.
     */
    private final int[] colorsOne;
    private final int[] colorsTwo;
    private final int[] colorsThree;
    
    /**
     * Indexed by themeIndex for saved themes, and used to find a theme's wallpaper file.
     */
    private final String[] themeNames;
    
    
    ThemeApplyListener2(ThemeChoiceListener ownerchat, int[] colorsOne, int[] colorsTwo, int[] colorsThree, String[] themeNames) {
    	this.chat = ownerchat;
    	this.colorsOne = colorsOne;
    	this.colorsTwo = colorsTwo;
    	this.colorsThree = colorsThree;
    	this.themeNames = themeNames;
    }
    @Override
	public final void onClick(final DialogInterface dialog, final int which) {
    		switch (chat.chat.themeIndex) {
			case 0:
				// The light and dark built-ins first call hideStarfield on the chat.
				Chat.hideStarfield(chat.chat);
				Chat.updateAllThemes(chat.chat, colorsOne, null);
				chat.chat.actionBar.setBackgroundDrawable(new ColorDrawable(Main.accentBlue));
				AppUtils.setSystemBarsColor(chat.chat, Main.accentBlue);
				chat.chat.messageAdapter = null;
				// A new adapter is built after updateAllThemes. The tint and gloss reads below use
				// messageAdapter.theme, so placing them before this line would read the previous
				// adapter's theme.
				chat.chat.messageAdapter = new ChatAdapter(chat.chat);
				chat.chat.messageList.setBackgroundColor(Main.whiteColor);
				Chat.setPreviewBackground(chat.chat, Main.whiteColor);
				chat.chat.footerLayout.setBackgroundColor(Main.dividerLight);
				
				Chat.setHeaderColor(chat.chat, Main.dividerLight);
				chat.chat.toolbarHelper.setBackgroundTint(Main.accentBlue);
				Chat.applyFontTo(chat.chat);
				Chat.getInputEdit(chat.chat).setTextColor(chat.chat.messageAdapter.theme.tint);
				chat.chat.subjectEdit.setTextColor(chat.chat.messageAdapter.theme.tint);
				Chat.setIconColors(chat.chat, chat.chat.messageAdapter.theme.gloss);
				// For a non-wallpaper theme, every thread's wallpaper file is deleted. For
				// example, thread 42 loses wallpaper_chat_42.jpg in the messaging directory.
				boolean isWallpaper = Chat.isWallpaperTheme(chat.chat.messageAdapter.theme.toValues());
				if (isWallpaper == false) {
					for (String number : ChatList.threadIds) {
						if (new File(WeezyService.getMessagingDir(), "wallpaper_chat_" + number + ".jpg").exists()) new File(WeezyService.getMessagingDir(), "wallpaper_chat_" + number + ".jpg").delete();
					}
				}
				// The visible wallpaper is cleared in every built-in branch.
				chat.chat.wallpaperView.setImageBitmap(null);
				chat.chat.drawer.updateTheme();
				break;
			case 1:
				Chat.hideStarfield(chat.chat);
				Chat.updateAllThemes(chat.chat, colorsTwo, null);
				chat.chat.actionBar.setBackgroundDrawable(new ColorDrawable(Main.darkThemeBlue));
				AppUtils.setSystemBarsColor(chat.chat, Main.darkThemeBlue);
				chat.chat.messageAdapter = null;
				chat.chat.messageAdapter = new ChatAdapter(chat.chat);
				chat.chat.messageList.setBackgroundColor(Main.darkGray);
				Chat.setPreviewBackground(chat.chat, Main.darkGray);
				chat.chat.footerLayout.setBackgroundColor(Main.dividerGray);
				Chat.setHeaderColor(chat.chat, Main.dividerGray);
				chat.chat.toolbarHelper.setBackgroundTint(Main.darkThemeBlue);
				Chat.applyFontTo(chat.chat);
				Chat.getInputEdit(chat.chat).setTextColor(chat.chat.messageAdapter.theme.tint);
				chat.chat.subjectEdit.setTextColor(chat.chat.messageAdapter.theme.tint);
				Chat.setIconColors(chat.chat, chat.chat.messageAdapter.theme.gloss);
				boolean isWallpaper2 = Chat.isWallpaperTheme(chat.chat.messageAdapter.theme.toValues());
				if (isWallpaper2 == false) {
					for (String number : ChatList.threadIds) {
						if (new File(WeezyService.getMessagingDir(), "wallpaper_chat_" + number + ".jpg").exists()) new File(WeezyService.getMessagingDir(), "wallpaper_chat_" + number + ".jpg").delete();
					}
				}
				chat.chat.wallpaperView.setImageBitmap(null);
				chat.chat.drawer.updateTheme();
				break;
			case 2:				
				// Theme 2 does not call hideStarfield. When isStarfieldVisible reports true, it
				// calls setStarfieldVisible(false) and adds a new Starfield sized to the display
				// in pixels.
				boolean cares = Chat.isStarfieldVisible(chat.chat);
				if (cares) {
					Chat.setStarfieldVisible(chat.chat, false);
					DisplayMetrics metrics = new DisplayMetrics();
					chat.chat.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					chat.chat.starfield = new Starfield(chat.chat,metrics.widthPixels, metrics.heightPixels);
					// The frame callback draws frames on the new starfield.
					chat.chat.starfield.frameCallback = new StarfieldStartRunnable(ThemeApplyListener2.this);
					chat.chat.starfieldLayout.addView(chat.chat.starfield, chat.chat.starfieldParams);
					
				}
				Chat.updateAllThemes(chat.chat, colorsThree, null);
				chat.chat.actionBar.setBackgroundDrawable(new ColorDrawable(Main.navyDeep));
				// System bars are set to black while the action bar uses Main.navyDeep.
				AppUtils.setSystemBarsColor(chat.chat, Color.BLACK);
				chat.chat.messageAdapter = null;
				chat.chat.messageAdapter = new ChatAdapter(chat.chat);
				chat.chat.messageList.setBackgroundColor(colorsThree[1]);
				Chat.setPreviewBackground(chat.chat, colorsThree[1]);
				chat.chat.footerLayout.setBackgroundColor(Main.themeGrayAlt);
				Chat.setHeaderColor(chat.chat,Main.themeGrayAlt);
				chat.chat.toolbarHelper.setBackgroundTint(Main.navyDeep);
				Chat.applyFontTo(chat.chat);
				Chat.getInputEdit(chat.chat).setTextColor(chat.chat.messageAdapter.theme.tint);
				chat.chat.subjectEdit.setTextColor(chat.chat.messageAdapter.theme.tint);
				Chat.setIconColors(chat.chat, chat.chat.messageAdapter.theme.gloss);
				boolean sig = Chat.isWallpaperTheme(chat.chat.messageAdapter.theme.toValues());
				if (sig == false) {
					for (String number : ChatList.threadIds) {
						if (new File(WeezyService.getMessagingDir(), "wallpaper_chat_" + number + ".jpg").exists()) new File(WeezyService.getMessagingDir(), "wallpaper_chat_" + number + ".jpg").delete();
					}
				}
				chat.chat.wallpaperView.setImageBitmap(null);
				chat.chat.drawer.updateTheme();
				
				break;
			default:
				Chat.hideStarfield(chat.chat);
				// Saved themes are looked up by name, so themeNames must have an entry at
				// themeIndex.
				final ThemeColors colorsNe = chat.chat.loadChatTheme(themeNames[chat.chat.themeIndex]);
				Chat.updateAllThemes(chat.chat, colorsNe.toValues(), colorsNe.palette);
				
				// In a saved theme, red colours the bars and green colours the list background.
				chat.chat.actionBar.setBackgroundDrawable(new ColorDrawable(colorsNe.red));
				AppUtils.setSystemBarsColor(chat.chat, colorsNe.red);
				chat.chat.messageAdapter = null;
				chat.chat.messageAdapter = new ChatAdapter(chat.chat);
				chat.chat.messageList.setBackgroundColor(colorsNe.green);
				Chat.setPreviewBackground(chat.chat, colorsNe.green);
				// Deletion is decided from the rebuilt adapter's theme, before the wallpaper copy
				// below can recreate the files.
				boolean cannotDisplayWallpaper = Chat.isWallpaperTheme(chat.chat.messageAdapter.theme.toValues());
				if (cannotDisplayWallpaper == false) {
					for (String number : ChatList.threadIds) {
						if (new File(WeezyService.getMessagingDir(), "wallpaper_chat_" + number + ".jpg").exists()) new File(WeezyService.getMessagingDir(), "wallpaper_chat_" + number + ".jpg").delete();
					}
				}
				// A transparent list background takes the starfield path, with the same visibility
				// check as theme 2 and the other callback class.
				if (colorsNe.green == ThemeColors.TRANSPARENT) {
					boolean sf = Chat.isStarfieldVisible(chat.chat);
					if (sf) {
						Chat.setStarfieldVisible(chat.chat, false);
						DisplayMetrics metrics = new DisplayMetrics();
						chat.chat.getWindowManager().getDefaultDisplay().getMetrics(metrics);
						chat.chat.starfield = new Starfield(chat.chat, metrics.widthPixels, metrics.heightPixels);
						chat.chat.starfield.frameCallback = new StarfieldStartRunnableAlt(ThemeApplyListener2.this);
						chat.chat.starfieldLayout.addView(chat.chat.starfield, chat.chat.starfieldParams);						
					}
					chat.chat.wallpaperView.setImageBitmap(null);
				} else {
					final boolean hasWallpaper = Chat.isWallpaperTheme(colorsNe.toValues());
					if (hasWallpaper) {
						// Footer and header get the theme hue at alpha 192 of 255. For example,
						// hue 0xFF336699 becomes 0xC0336699, so the wallpaper shows through.
						chat.chat.footerLayout.setBackgroundColor(Color.argb(192, Color.red(chat.chat.messageAdapter.theme.hue),
								Color.green(chat.chat.messageAdapter.theme.hue), Color.blue(chat.chat.messageAdapter.theme.hue)));
						Chat.setHeaderColor(chat.chat, Color.argb(192, Color.red(chat.chat.messageAdapter.theme.hue),
								Color.green(chat.chat.messageAdapter.theme.hue), Color.blue(chat.chat.messageAdapter.theme.hue)));
						try {
							// The theme's wallpaper is copied to every thread's file. The loop
							// sits inside the try, so an IOException ends the copying at the
							// failing thread and the rest are skipped.
							for (String number : ChatList.threadIds) AppUtils.copyFile(new File(WeezyService.getMessagingDir(), "wallpaper_chat_" + themeNames[chat.chat.themeIndex] + ".jpg"), new File(WeezyService.getMessagingDir(),"wallpaper_chat_" + number + ".jpg"));
						} catch (IOException exception) {
							exception.printStackTrace();
						}
						// Only the open thread's copy is shown, loaded asynchronously as RGB_565
						// scaled exactly to the view.
						ImageLoader.getInstance().displayImage("file://" + WeezyService.getMessagingDir() + "/wallpaper_chat_" + chat.chat.threadId + ".jpg", chat.chat.wallpaperView, new DisplayImageOptions.Builder()
						.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build());
					} else {
						// A non-wallpaper saved theme uses a solid hue and no wallpaper.
						chat.chat.footerLayout.setBackgroundColor(colorsNe.hue);
						Chat.setHeaderColor(chat.chat, colorsNe.hue);
						chat.chat.wallpaperView.setImageBitmap(null);
					}
				}

				Chat.applyFontTo(chat.chat);
				Chat.getInputEdit(chat.chat).setTextColor(chat.chat.messageAdapter.theme.tint);
				chat.chat.subjectEdit.setTextColor(chat.chat.messageAdapter.theme.tint);
				Chat.setIconColors(chat.chat, chat.chat.messageAdapter.theme.gloss);
				// Unlike the built-ins, the toolbar tint comes from the new adapter's theme red.
				chat.chat.toolbarHelper.setBackgroundTint(chat.chat.messageAdapter.theme.red);
				chat.chat.drawer.updateTheme();
				break;

			}
    		// Runs after every branch, once the adapter and colours are in place.
    		Chat.setAssortedResultOf(chat.chat);
    	}
    
}
