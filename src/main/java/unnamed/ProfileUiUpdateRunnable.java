/*
 * Runs on the UI thread after ProfileLoadThread and applies the loaded profile to the main screen:
 * fonts and colors from the profile ids array, the avatar, the header image or starfield, the feed
 * adapter and the friend, post and like counters. It then dismisses the progress dialog and reacts
 * to the pending intent: a date extra schedules PublicationScrollRunnable, an assistant extra
 * shows the welcome dialog, and otherwise an empty stored number shows the profile-found dialog.
 * Later runnables reach the activity through the parent field.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;

final class ProfileUiUpdateRunnable
implements Runnable
{

    final ProfileLoadThread parent;
    private final ProgressDialog progressDialog;

    ProfileUiUpdateRunnable(ProfileLoadThread profileloadthread, ProgressDialog progressdialog)
    {
        parent = profileloadthread;
        progressDialog = progressdialog;
    }

    @Override
    public final void run()
    {
        parent.activity.menuHelper.initMenu();
        // friendAdapter holds the font setting read by ProfileLoadThread; when it is null the
        // counters keep their current typeface.
        if(parent.activity.friendAdapter != null)
        {
            parent.activity.friendCountText.setTypeface(parent.activity.friendAdapter.typeface, parent.activity.friendAdapter.style);
            parent.activity.likeCountText.setTypeface(parent.activity.friendAdapter.typeface, parent.activity.friendAdapter.style);
            parent.activity.postCountText.setTypeface(parent.activity.friendAdapter.typeface, parent.activity.friendAdapter.style);
        }
        // The profile ids array acts as a palette by index: 0 for bars and dialogs, 1 for the
        // header, 4 for counter text and icon tint, 5 for the list background, so it needs at
        // least six entries.
        parent.activity.headerBackground.setBackgroundColor(XmlStore.loadProfileData().ids[1]);
        parent.activity.friendCountText.setTextColor(XmlStore.loadProfileData().ids[4]);
        parent.activity.friendIcon.setImageBitmap(AppUtils.loadTintedBitmap(parent.activity, R.drawable.ic_friends, XmlStore.loadProfileData().ids[4]));
        parent.activity.likeCountText.setTextColor(XmlStore.loadProfileData().ids[4]);
        parent.activity.likeIcon.setImageBitmap(AppUtils.loadTintedBitmap(parent.activity, R.drawable.ic_like, XmlStore.loadProfileData().ids[4]));
        parent.activity.postCountText.setTextColor(XmlStore.loadProfileData().ids[4]);
        parent.activity.postIcon.setImageBitmap(AppUtils.loadTintedBitmap(parent.activity, R.drawable.ic_post, XmlStore.loadProfileData().ids[4]));
        // A failure to find or color the list background view is only logged, so the rest of the
        // setup continues.
        try
        {
            parent.activity.findViewById(R.id.fab__listview_background).setBackgroundColor(XmlStore.loadProfileData().ids[5]);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        parent.activity.setTitle(XmlStore.loadProfileData().label);
        parent.activity.fadingHelper.actionBarBackground(new ColorDrawable(XmlStore.loadProfileData().ids[0]));
        parent.activity.fadingHelper.initActionBar(parent.activity);
        AppUtils.setSystemBarsColor(parent.activity, XmlStore.loadProfileData().ids[0]);
        parent.activity.actionBarHelper.applyBackgroundColor(XmlStore.loadProfileData().ids[0], false);
        parent.activity.friendCountText.setText(String.valueOf(AppDataStore.getNbFriends()));
        parent.activity.pageContainer = (RelativeLayout)parent.activity.findViewById(R.id.layout_header);
        // Avatar lookup order: an existing avatar.png is shown; else, with avatar.jpg,
        // saveAvatarFile is called, its result kept as avatarLength, and the png shown if it now
        // exists; else a circular default image is drawn.
        if((new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/").toString(), "avatar.png")).exists())
        {
            ImageLoader.getInstance().displayImage((new StringBuilder("file://")).append(WeezyService.getSocialDir()).append("/Profile/avatar.png").toString(), parent.activity.avatarView, (new DisplayImageOptions.Builder()).imageScaleType(ImageScaleType.EXACTLY).build());
        } else
        if((new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/").toString(), "avatar.jpg")).exists())
        {
            parent.activity.avatarLength = Main.saveAvatarFile();
            if((new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/").toString(), "avatar.png")).exists())
                ImageLoader.getInstance().displayImage((new StringBuilder("file://")).append(WeezyService.getSocialDir()).append("/Profile/avatar.png").toString(), parent.activity.avatarView, (new DisplayImageOptions.Builder()).imageScaleType(ImageScaleType.EXACTLY).build());
            else
                parent.activity.avatarView.setImageBitmap(AppUtils.createCircleAvatar(BitmapFactory.decodeResource(parent.activity.getResources(), R.drawable.overlay), 150, 5, false, 0));
        } else
        {
            parent.activity.avatarView.setImageBitmap(AppUtils.createCircleAvatar(BitmapFactory.decodeResource(parent.activity.getResources(), R.drawable.overlay), 150, 5, false, 0));
        }
        ((FrameLayout)parent.activity.findViewById(R.id.layout_overlay)).setVisibility(View.VISIBLE);
        // The profile enabled flag picks the header: false shows a static or animated image, true
        // uses the starfield, which is started only when it is stopped.
        if(!XmlStore.loadProfileData().enabled)
        {
            File file = new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/").toString(), "header.jpg");
            File file1 = new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/").toString(), "header.gif");
            File file2 = new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/").toString(), "header.html");
            // header.gif takes precedence over header.jpg; the HTML wrapper is copied from the raw
            // resources only when it is not already on disk.
            if(file1.exists())
            {
                // an animated header is shown through an HTML page
                if(!file2.exists())
                    try
                    {
                        // A failed copy is only logged and the web header is still enabled.
                        AppUtils.copyRawResourceToFile(parent.activity, R.raw.header, (new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/header.html").toString());
                    }
                    catch(IOException ioexception)
                    {
                        ioexception.printStackTrace();
                    }
                Main.headerWebEnabled = true;
                Main.refreshHeaderWebView(parent.activity);
            } else
            {
                Main.headerWebEnabled = false;
                // Without header.jpg the bundled header drawable is shown; with it, the loader
                // decodes it as RGB_565, two bytes per pixel.
                if(!file.exists())
                {
                    parent.activity.headerView.setImageResource(R.drawable.header);
                } else
                {
                    ImageLoader imageloader = ImageLoader.getInstance();
                    String s = (new StringBuilder("file://")).append(WeezyService.getSocialDir()).append("/Profile/header.jpg").toString();
                    ImageView imageview = parent.activity.headerView;
                    com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = (new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()).bitmapConfig(android.graphics.Bitmap.Config.RGB_565);
                    com.nostra13.universalimageloader.core.assist.ImageScaleType imagescaletype = ImageScaleType.EXACTLY;
                    imageloader.displayImage(s, imageview, builder.imageScaleType(imagescaletype).build());
                }
            }
        } else
        if(Main.isStarfieldStopped(parent.activity))
        {
            AppUtils.logMessage("startStarfield()");
            Main.startStarfieldFor(parent.activity);
        }
        parent.activity.pageContainer.setVisibility(View.VISIBLE);
        // The adapter is built once and afterwards only refreshed, so coming back to this screen
        // keeps the same adapter.
        if(parent.activity.feedAdapter == null)
        {
            parent.activity.feedAdapter = new PublicationAdapter3(parent.activity);
            parent.activity.postList.setAdapter(parent.activity.feedAdapter);
        } else
        {
            parent.activity.feedAdapter.notifyDataSetChanged();
        }
        Main.activityVisible = true;
        Main.registerReceivers(parent.activity);
        // The post count is the adapter's item count, stored and then read back for display, so
        // the adapter must be set first.
        AppDataStore.putInt2("nbPosts", parent.activity.feedAdapter.getCount());
        parent.activity.postCountText.setText(String.valueOf(AppDataStore.getNbPosts()));
        // The like counter is the value of countTaggedFriends, stored as a long and read back for
        // display.
        AppDataStore.putLong2("nbLikes", Main.countTaggedFriends());
        parent.activity.likeCountText.setText(String.valueOf(AppDataStore.getNbLikes()));
        // Names are filled from the profile label only when either stored part is empty: a label
        // such as Alpha Beta gives first name Alpha and last name Beta, a single word fills only
        // the first name, and words after the second are dropped.
        if(AppDataStore.getString("firstName", "").equals("") || AppDataStore.getString("lastName", "").equals(""))
        {
            String as[] = XmlStore.loadProfileData().label.split(" ");
            if(as.length > 0)
                AppDataStore.putString2("firstName", as[0]);
            if(as.length > 1)
                AppDataStore.putString2("lastName", as[1]);
        }
        AppDataStore.putString2("name", XmlStore.loadProfileData().label);
        // The progress dialog shown by ProgressShowRunnable stays up until every view above is
        // set.
        progressDialog.dismiss();
        // A date extra asks for one publication; the scroll is posted 500 ms later, after this
        // setup has returned.
        if(parent.activity.pendingIntent.getStringExtra("date") != null)
            (new Handler()).postDelayed(new PublicationScrollRunnable(this), 500L);
        // The welcome dialog uses profile color 0 and offers to open the friend list; only without
        // it, and with no stored number, is the profile-found dialog shown.
        if(parent.activity.pendingIntent.getBooleanExtra("assistant", false))
        {
            CustomDialogBuilder customdialogbuilder = new CustomDialogBuilder(parent.activity, R.drawable.ic_launcher, parent.activity.getString(R.string.welcome), parent.activity.getString(R.string.welcome_social_page), XmlStore.loadProfileData().ids[0], (byte)0);
            customdialogbuilder.setPositiveButton(parent.activity.getString(R.string.we_invite_friends), new FriendListOpenClickListener(this));
            customdialogbuilder.setNegativeButton(parent.activity.getString(R.string.not_now), null);
            customdialogbuilder.show();
        } else
        if(AppDataStore.getString("numero", "").equals(""))
            Main.showProfileFoundDialog(parent.activity, XmlStore.loadProfileData().ids[0]);
        parent.activity.actionBarHelper.onResume();
    }
}
