/*
 * Builds a friend's page once its data is ready. It initialises the sliding menu and colours the
 * header, bars and counters from the theme chosen in the "theme_friend" setting. It also loads the
 * avatar and header image and sets up the publication list. The friend's stored profile comes from
 * FriendStore.profile and the user's own from XmlStore, and most results are written into the
 * FriendPage held by the FriendProfileLoader host. After the list is ready it dismisses the
 * progress dialog, can schedule a FriendPageScrollTask that jumps to one publication, and shows a
 * one-time help dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;

final class FriendPageLoader implements Runnable
{
    /**
     * Package-visible so FriendPageScrollTask can reach the same page through loader.host.
     */
    final FriendProfileLoader host;
    /**
     * Dismissed near the end of run, after the list adapter is in place; the early return on a
     * menu failure ends before that point.
     */
    private final ProgressDialog progressDialog;

    FriendPageLoader(FriendProfileLoader profileLoader, ProgressDialog dialog)
    {
        host = profileLoader;
        progressDialog = dialog;
    }

    @Override
    public final void run()
    {
        // If the sliding menu cannot be initialised, a failure toast is shown, the page finishes
        // and nothing below runs.
        try {
            host.page.slidingMenu.initMenu();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(host.page, host.page.getString(R.string.fail_open_page), 0).show();
            host.page.finish();
            return;
        }
        // Typefaces are applied only when a view helper exists; otherwise the three counters keep
        // their current typeface.
        if (host.page.viewHelper != null) {
            host.page.friendCountView.setTypeface(host.page.viewHelper.typeface, host.page.viewHelper.style);
            host.page.likeCountView.setTypeface(host.page.viewHelper.typeface, host.page.viewHelper.style);
            host.page.postCountView.setTypeface(host.page.viewHelper.typeface, host.page.viewHelper.style);
        }
        // i is the bar colour used below for the action bar, system bars and action bar layout. It
        // starts as the friend's slot 0, so a theme_friend value other than the three handled here
        // keeps that colour but leaves the header and icons untouched.
        int i = FriendStore.profile.counts[0];
        // With no stored value the default "themeFriend" applies, using the friend's own colours:
        // slot 0 for the bars, slot 1 for the header background and slot 4 for counter text and
        // icon tints.
        if (AppDataStore.getString("theme_friend", "themeFriend").equals("themeFriend"))
        {
            i = FriendStore.profile.counts[0];
            host.page.headerBackground.setBackgroundColor(FriendStore.profile.counts[1]);
            host.page.friendIcon.setImageBitmap(AppUtils.loadTintedBitmap(host.page, R.drawable.ic_friends, FriendStore.profile.counts[4]));
            host.page.friendCountView.setTextColor(FriendStore.profile.counts[4]);
            host.page.likeCountView.setTextColor(FriendStore.profile.counts[4]);
            host.page.likeIcon.setImageBitmap(AppUtils.loadTintedBitmap(host.page, R.drawable.ic_like, FriendStore.profile.counts[4]));
            host.page.postCountView.setTextColor(FriendStore.profile.counts[4]);
            host.page.postIcon.setImageBitmap(AppUtils.loadTintedBitmap(host.page, R.drawable.ic_post, FriendStore.profile.counts[4]));
        }
        else if (AppDataStore.getString("theme_friend", "themeFriend").equals("myTheme"))
        {
            // myTheme uses the same slots 0, 1 and 4, but from the user's own profile, read
            // through XmlStore.loadProfileData on each use.
            i = XmlStore.loadProfileData().ids[0];
            host.page.headerBackground.setBackgroundColor(XmlStore.loadProfileData().ids[1]);
            host.page.friendIcon.setImageBitmap(AppUtils.loadTintedBitmap(host.page, R.drawable.ic_friends, XmlStore.loadProfileData().ids[4]));
            host.page.friendCountView.setTextColor(XmlStore.loadProfileData().ids[4]);
            host.page.likeCountView.setTextColor(XmlStore.loadProfileData().ids[4]);
            host.page.likeIcon.setImageBitmap(AppUtils.loadTintedBitmap(host.page, R.drawable.ic_like, XmlStore.loadProfileData().ids[4]));
            host.page.postCountView.setTextColor(XmlStore.loadProfileData().ids[4]);
            host.page.postIcon.setImageBitmap(AppUtils.loadTintedBitmap(host.page, R.drawable.ic_post, XmlStore.loadProfileData().ids[4]));
        }
        else if (AppDataStore.getString("theme_friend", "themeFriend").equals("defaultTheme"))
        {
            // defaultTheme ignores both profiles and uses the fixed colours held in Main.
            i = Main.accentBlue;
            host.page.headerBackground.setBackgroundColor(Main.backgroundLight);
            host.page.friendIcon.setImageBitmap(AppUtils.loadTintedBitmap(host.page, R.drawable.ic_friends, Main.textMuted));
            host.page.friendCountView.setTextColor(Main.textMuted);
            host.page.likeCountView.setTextColor(Main.textMuted);
            host.page.likeIcon.setImageBitmap(AppUtils.loadTintedBitmap(host.page, R.drawable.ic_like, Main.textMuted));
            host.page.postCountView.setTextColor(Main.textMuted);
            host.page.postIcon.setImageBitmap(AppUtils.loadTintedBitmap(host.page, R.drawable.ic_post, Main.textMuted));
        }
        try
        {
            // The list background takes the friend's slot 5 whatever the theme; any exception here
            // is printed and skipped so the rest of the setup still runs.
            host.page.findViewById(R.id.fab__listview_background).setBackgroundColor(FriendStore.profile.counts[5]);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The same colour i goes to the action bar drawable, the system bars and the action bar
        // layout, so all three match.
        host.page.actionBarHelper.actionBarBackground(new ColorDrawable(i));
        host.page.actionBarHelper.initActionBar(host.page);
        AppUtils.setSystemBarsColor(host.page, i);
        host.page.actionBarLayout.applyBackgroundColor(i, false);
        // The header container is looked up here and made visible only after its content below has
        // been chosen.
        host.page.headerContainer = ((RelativeLayout)host.page.findViewById(R.id.layout_header));
        // The avatar is looked up in the page's folder under the social directory. avatar.png is
        // shown at exact scale. If only avatar.jpg exists, FriendPage.saveAvatarPng is called and
        // avatar.png is checked again. Otherwise, or if that check still fails, a circular avatar
        // built from the overlay drawable is shown.
        if (new File(WeezyService.getSocialDir() + "/" + host.page.pageId + "/", "avatar.png").exists()) {
            ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/" + host.page.pageId + "/avatar.png", host.page.overlayImage, new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).build());
        } else if (new File(WeezyService.getSocialDir() + "/" + host.page.pageId + "/", "avatar.jpg").exists()) {
            FriendPage.saveAvatarPng(host.page.pageId);
            if (new File(WeezyService.getSocialDir() + "/" + host.page.pageId + "/", "avatar.png").exists()) {
                ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/" + host.page.pageId + "/avatar.png", host.page.overlayImage, new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).build());
            } else {
                host.page.overlayImage.setImageBitmap(AppUtils.createCircleAvatar(BitmapFactory.decodeResource(host.page.getResources(), R.drawable.overlay), 150, 5, false, 0));
            }
        } else {
            host.page.overlayImage.setImageBitmap(AppUtils.createCircleAvatar(BitmapFactory.decodeResource(host.page.getResources(), R.drawable.overlay), 150, 5, false, 0));
        }
        ((FrameLayout)host.page.findViewById(R.id.layout_overlay)).setVisibility(View.VISIBLE);
        // When animation is off, the header comes from files in the page's folder: header.gif wins
        // over header.jpg, and with neither the bundled header drawable is used.
        if (!FriendStore.profile.animEnabled)
        {
            File jpgFile = new File(WeezyService.getSocialDir() + "/" + host.page.pageId + "/", "header.jpg");
            File gifFile = new File(WeezyService.getSocialDir() + "/" + host.page.pageId + "/", "header.gif");
            File htmlFile = new File(WeezyService.getSocialDir() + "/" + host.page.pageId + "/", "header.html");
            if (gifFile.exists())
            {
                // An animated header is shown through a web view page
                if (!htmlFile.exists()) {
                    try
                    {
                        // header.html is copied from the raw resource only when missing; a failed
                        // copy is printed and web view mode is still switched on.
                        AppUtils.copyRawResourceToFile(host.page, R.raw.header,
                                WeezyService.getSocialDir() + "/" + host.page.pageId + "/header.html");
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                FriendPage.setWebViewMode(host.page, true);
                host.page.createWebView2();
            }
            else
            {
                // Without a GIF the page is switched out of web view mode before the image view is
                // filled.
                FriendPage.setWebViewMode(host.page, false);
                if (!jpgFile.exists()) {
                    host.page.headerImage.setImageResource(R.drawable.header);
                } else {
                    // RGB_565 stores two bytes per pixel, half of what ARGB_8888 needs.
                    ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/" + host.page.pageId + "/header.jpg", host.page.headerImage, new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build());
                }
            }
        }
        else if (FriendPage.isStarfieldIdle(host.page))
        {
            // With animation on, the starfield is started only when FriendPage.isStarfieldIdle
            // reports true; otherwise nothing is started here.
            AppUtils.logMessage("startStarfield()");
            host.page.startStarfield2();
        }
        host.page.headerContainer.setVisibility(View.VISIBLE);
        // The adapter is built once per page; a later run reuses it and only refreshes the list.
        if (host.page.feedAdapter == null)
        {
            host.page.feedAdapter = new PublicationAdapter(host.page, host.page.pageId);
            host.page.listView.setAdapter(host.page.feedAdapter);
        }
        else
        {
            host.page.feedAdapter.notifyDataSetChanged();
        }
        // The post-selection flag, receivers and counters are all set before the progress dialog
        // is dismissed.
        FriendPage.selectPostActive = true;
        FriendPage.registerReceivers(host.page);
        host.page.updateCounters();
        progressDialog.dismiss();
        // A "date" extra asks for a jump to one publication; the scroll task is posted to run 500
        // ms later.
        if (host.page.intent.getStringExtra("date") != null) {
            new Handler().postDelayed(new FriendPageScrollTask(this), 500L);
        }
        Context context = (Context)host.page;
        // The help dialog is coloured with the friend's slot 0 whatever theme is chosen.
        int textColor = FriendStore.profile.counts[0];
        // Shown once: the flag is stored right after show, so later openings skip the dialog.
        if (!AppDataStore.getBoolean("help_friendPage", false))
        {
            CustomDialogBuilder dialog = new CustomDialogBuilder(context,
                    android.R.drawable.ic_dialog_info,
                    context.getString(R.string.social_page),
                    context.getString(R.string.help_friendPage),
                    textColor, (byte) 0);
            dialog.setPositiveButton(context.getString(R.string.ok), null);
            dialog.show();
            AppDataStore.putBoolean2("help_friendPage", true);
        }
        // The friend's primary colour is also passed to Main.showProfileFoundDialog only when "numero" is
        // empty or unset.
        if (AppDataStore.getString("numero", "").equals("")) {
            Main.showProfileFoundDialog(host.page, FriendStore.profile.counts[0]);
        }
        host.page.actionBarLayout.reshowAd();
    }
}
