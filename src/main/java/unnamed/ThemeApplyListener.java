/*
 * Applies the picked theme to the current thread only. The switch on chat.themeIndex chooses how:
 * indices 0 to 2 save the lightColors, darkColors or customColors array and use fixed colors,
 * while any other index loads a named theme from themeNames. Each branch saves values for the
 * thread, colors the action and system bars, and recreates the ChatAdapter, whose theme is then
 * read for text and icon colors. Each branch then recolors the list, preview, footer, header, text
 * and icons before Chat.setAssortedResultOf runs.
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
import com.sms.social.weezy.Main;
import com.sms.social.weezy.Starfield;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;

final class ThemeApplyListener
    implements android.content.DialogInterface.OnClickListener
{

    /**
     * Package-visible so CaseStarfieldRunnable and DefaultStarfieldRunnable can reach the chat as
     * parent.parent.chat.
     */
    ThemeChoiceListener parent;
    private final int lightColors[];
    private final int darkColors[];
    private final int customColors[];
    /**
     * Indexed by chat.themeIndex in the default branch, both to load the theme and to name its
     * wallpaper file.
     */
    private final String themeNames[];

    ThemeApplyListener(ThemeChoiceListener themechoicelistener, int ai[], int ai1[], int ai2[], String as[])
    {
        parent = themechoicelistener;
        lightColors = ai;
        darkColors = ai1;
        customColors = ai2;
        themeNames = as;
    }

    /**
     * The pressed button i is not read; the branch comes only from chat.themeIndex.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        switch (parent.chat.themeIndex)
        {
        default:
            // A named theme starts with the starfield hidden; a new one may be added below when
            // its green color is transparent.
            Chat.hideStarfield(parent.chat);
            ThemeColors themecolors = parent.chat.loadChatTheme(themeNames[parent.chat.themeIndex]);
            // Persists the values and palette for this thread before the adapter is recreated.
            Chat.saveThreadToXml(themecolors.toValues(), parent.chat.threadId, themecolors.palette);
            parent.chat.actionBar.setBackgroundDrawable(new ColorDrawable(themecolors.red));
            AppUtils.setSystemBarsColor(parent.chat, themecolors.red);
            // Recreating the adapter means the lines below read theme colors from the new adapter,
            // not the old one.
            parent.chat.messageAdapter = null;
            parent.chat.messageAdapter = new ChatAdapter(parent.chat);
            parent.chat.messageList.setBackgroundColor(themecolors.green);
            Chat.setPreviewBackground(parent.chat, themecolors.green);
            // Deletes the thread's wallpaper file when the new adapter's theme is not a wallpaper
            // theme. The file name joins wallpaper_chat_, the thread id and .jpg; thread 42 gives
            // wallpaper_chat_42.jpg in the messaging dir.
            if (!Chat.isWallpaperTheme(parent.chat.messageAdapter.theme.toValues()) && (new File(WeezyService.getMessagingDir(), (new StringBuilder("wallpaper_chat_")).append(parent.chat.threadId).append(".jpg").toString())).exists())
            {
                (new File(WeezyService.getMessagingDir(), (new StringBuilder("wallpaper_chat_")).append(parent.chat.threadId).append(".jpg").toString())).delete();
            }
            // Three looks for a named theme. A transparent green keeps the list clear and may add
            // a starfield, a wallpaper theme copies its image into the thread's file, and any
            // other theme uses flat hue colors.
            if (themecolors.green == ThemeColors.TRANSPARENT)
            {
                // Only when the starfield flag reports true is it cleared and a new screen-sized
                // Starfield attached, with DefaultStarfieldRunnable as its frame callback.
                if (Chat.isStarfieldVisible(parent.chat))
                {
                    Chat.setStarfieldVisible(parent.chat, false);
                    DisplayMetrics displaymetrics1 = new DisplayMetrics();
                    parent.chat.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics1);
                    parent.chat.starfield = new Starfield(parent.chat, displaymetrics1.widthPixels, displaymetrics1.heightPixels);
                    parent.chat.starfield.frameCallback = new DefaultStarfieldRunnable(this);
                    parent.chat.starfieldLayout.addView(parent.chat.starfield, parent.chat.starfieldParams);
                }
                parent.chat.wallpaperView.setImageBitmap(null);
            } else
            if (Chat.isWallpaperTheme(themecolors.toValues()))
            {
                // Footer and header use the theme hue at alpha 192 of 255, about 75% opaque; hue
                // 0xFF336699 becomes 0xC0336699.
                parent.chat.footerLayout.setBackgroundColor(Color.argb(192, Color.red(parent.chat.messageAdapter.theme.hue), Color.green(parent.chat.messageAdapter.theme.hue), Color.blue(parent.chat.messageAdapter.theme.hue)));
                Chat.setHeaderColor(parent.chat, Color.argb(192, Color.red(parent.chat.messageAdapter.theme.hue), Color.green(parent.chat.messageAdapter.theme.hue), Color.blue(parent.chat.messageAdapter.theme.hue)));
                try
                {
                    // Copies wallpaper_chat_ plus the theme name to wallpaper_chat_ plus the
                    // thread id. A failed copy is only printed, and the load below still runs
                    // against whatever file exists.
                    AppUtils.copyFile(new File(WeezyService.getMessagingDir(), (new StringBuilder("wallpaper_chat_")).append(themeNames[parent.chat.themeIndex]).append(".jpg").toString()), new File(WeezyService.getMessagingDir(), (new StringBuilder("wallpaper_chat_")).append(parent.chat.threadId).append(".jpg").toString()));
                }
                catch (IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
                DisplayImageOptions displayimageoptions = (new DisplayImageOptions.Builder()).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
                ImageLoader.getInstance().displayImage((new StringBuilder("file://")).append(WeezyService.getMessagingDir()).append("/wallpaper_chat_").append(parent.chat.threadId).append(".jpg").toString(), parent.chat.wallpaperView, displayimageoptions);
            } else
            {
                // Opaque theme hue for footer and header, and no wallpaper image.
                parent.chat.footerLayout.setBackgroundColor(themecolors.hue);
                Chat.setHeaderColor(parent.chat, themecolors.hue);
                parent.chat.wallpaperView.setImageBitmap(null);
            }
            // From here on, colors come from the new adapter's theme rather than from themecolors.
            Chat.applyFontTo(parent.chat);
            Chat.getInputEdit(parent.chat).setTextColor(parent.chat.messageAdapter.theme.tint);
            parent.chat.subjectEdit.setTextColor(parent.chat.messageAdapter.theme.tint);
            Chat.setIconColors(parent.chat, parent.chat.messageAdapter.theme.gloss);
            parent.chat.toolbarHelper.setBackgroundTint(parent.chat.messageAdapter.theme.red);
            // Every branch ends by calling drawer.menu.showContent.
            parent.chat.drawer.menu.showContent();
            break;

        // Index 0 saves lightColors with no palette and uses fixed Main colors: accentBlue bars,
        // whiteColor list and dividerLight footer and header.
        case 0:
            Chat.hideStarfield(parent.chat);
            Chat.saveThreadToXml(lightColors, parent.chat.threadId, null);
            parent.chat.actionBar.setBackgroundDrawable(new ColorDrawable(Main.accentBlue));
            AppUtils.setSystemBarsColor(parent.chat, Main.accentBlue);
            parent.chat.messageAdapter = null;
            parent.chat.messageAdapter = new ChatAdapter(parent.chat);
            parent.chat.messageList.setBackgroundColor(Main.whiteColor);
            Chat.setPreviewBackground(parent.chat, Main.whiteColor);
            parent.chat.footerLayout.setBackgroundColor(Main.dividerLight);
            Chat.setHeaderColor(parent.chat, Main.dividerLight);
            parent.chat.toolbarHelper.setBackgroundTint(Main.accentBlue);
            Chat.applyFontTo(parent.chat);
            Chat.getInputEdit(parent.chat).setTextColor(parent.chat.messageAdapter.theme.tint);
            parent.chat.subjectEdit.setTextColor(parent.chat.messageAdapter.theme.tint);
            Chat.setIconColors(parent.chat, parent.chat.messageAdapter.theme.gloss);
            if (!Chat.isWallpaperTheme(parent.chat.messageAdapter.theme.toValues()) && (new File(WeezyService.getMessagingDir(), (new StringBuilder("wallpaper_chat_")).append(parent.chat.threadId).append(".jpg").toString())).exists())
            {
                (new File(WeezyService.getMessagingDir(), (new StringBuilder("wallpaper_chat_")).append(parent.chat.threadId).append(".jpg").toString())).delete();
            }
            // Fixed themes always clear the wallpaper view.
            parent.chat.wallpaperView.setImageBitmap(null);
            parent.chat.drawer.menu.showContent();
            break;

        // Index 1 follows index 0 but uses darkColors and the darkThemeBlue, darkGray and
        // dividerGray colors.
        case 1:
            Chat.hideStarfield(parent.chat);
            Chat.saveThreadToXml(darkColors, parent.chat.threadId, null);
            parent.chat.actionBar.setBackgroundDrawable(new ColorDrawable(Main.darkThemeBlue));
            AppUtils.setSystemBarsColor(parent.chat, Main.darkThemeBlue);
            parent.chat.messageAdapter = null;
            parent.chat.messageAdapter = new ChatAdapter(parent.chat);
            parent.chat.messageList.setBackgroundColor(Main.darkGray);
            Chat.setPreviewBackground(parent.chat, Main.darkGray);
            parent.chat.footerLayout.setBackgroundColor(Main.dividerGray);
            Chat.setHeaderColor(parent.chat, Main.dividerGray);
            parent.chat.toolbarHelper.setBackgroundTint(Main.darkThemeBlue);
            Chat.applyFontTo(parent.chat);
            Chat.getInputEdit(parent.chat).setTextColor(parent.chat.messageAdapter.theme.tint);
            parent.chat.subjectEdit.setTextColor(parent.chat.messageAdapter.theme.tint);
            Chat.setIconColors(parent.chat, parent.chat.messageAdapter.theme.gloss);
            if (!Chat.isWallpaperTheme(parent.chat.messageAdapter.theme.toValues()) && (new File(WeezyService.getMessagingDir(), (new StringBuilder("wallpaper_chat_")).append(parent.chat.threadId).append(".jpg").toString())).exists())
            {
                (new File(WeezyService.getMessagingDir(), (new StringBuilder("wallpaper_chat_")).append(parent.chat.threadId).append(".jpg").toString())).delete();
            }
            parent.chat.wallpaperView.setImageBitmap(null);
            parent.chat.drawer.menu.showContent();
            break;

        // Index 2 is the only fixed theme that may add a starfield, with CaseStarfieldRunnable as
        // its frame callback. It is also the only branch that colors the list from its array,
        // customColors[1], so that array needs at least two entries.
        case 2:
            if (Chat.isStarfieldVisible(parent.chat))
            {
                Chat.setStarfieldVisible(parent.chat, false);
                DisplayMetrics displaymetrics2 = new DisplayMetrics();
                parent.chat.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics2);
                parent.chat.starfield = new Starfield(parent.chat, displaymetrics2.widthPixels, displaymetrics2.heightPixels);
                parent.chat.starfield.frameCallback = new CaseStarfieldRunnable(this);
                parent.chat.starfieldLayout.addView(parent.chat.starfield, parent.chat.starfieldParams);
            }
            Chat.saveThreadToXml(customColors, parent.chat.threadId, null);
            parent.chat.actionBar.setBackgroundDrawable(new ColorDrawable(Main.navyDeep));
            // System bars are opaque black here, while the action bar and toolbar tint use
            // navyDeep.
            AppUtils.setSystemBarsColor(parent.chat, 0xff000000);
            parent.chat.messageAdapter = null;
            parent.chat.messageAdapter = new ChatAdapter(parent.chat);
            parent.chat.messageList.setBackgroundColor(customColors[1]);
            Chat.setPreviewBackground(parent.chat, customColors[1]);
            parent.chat.footerLayout.setBackgroundColor(Main.themeGrayAlt);
            Chat.setHeaderColor(parent.chat, Main.themeGrayAlt);
            parent.chat.toolbarHelper.setBackgroundTint(Main.navyDeep);
            Chat.applyFontTo(parent.chat);
            Chat.getInputEdit(parent.chat).setTextColor(parent.chat.messageAdapter.theme.tint);
            parent.chat.subjectEdit.setTextColor(parent.chat.messageAdapter.theme.tint);
            Chat.setIconColors(parent.chat, parent.chat.messageAdapter.theme.gloss);
            if (!Chat.isWallpaperTheme(parent.chat.messageAdapter.theme.toValues()) && (new File(WeezyService.getMessagingDir(), (new StringBuilder("wallpaper_chat_")).append(parent.chat.threadId).append(".jpg").toString())).exists())
            {
                (new File(WeezyService.getMessagingDir(), (new StringBuilder("wallpaper_chat_")).append(parent.chat.threadId).append(".jpg").toString())).delete();
            }
            parent.chat.wallpaperView.setImageBitmap(null);
            parent.chat.drawer.menu.showContent();
            break;
        }
        // Runs after every branch, once the new theme is saved and applied.
        Chat.setAssortedResultOf(parent.chat);
    }
}
