/*
 * Builds and styles the emoji popup for a chat's edit text. setupPopup reads the fullscreen and
 * auto-close preferences, sizes the popup, and wires EmojiClickListener and BackspaceClickListener
 * back to this helper. applyStyle paints the background colour and the optional wallpaper once per
 * helper. reopen dismisses a showing popup and builds a fresh helper through the private
 * constructor, which styles the new popup and shows it after a short delay.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import github.ankushsachdeva.emojicon.EmojiconsPopup;

import java.io.File;

public final class EmojiPopupHelper {
    /**
     * Only builds and wires the popup; styling and showing are left to other calls.
     */
    public EmojiPopupHelper(final Activity activity,
                            final View anchorView,
                            final EditText editText,
                            final PopupWindow.OnDismissListener dismissListener) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.editText = editText;
        this.dismissListener = dismissListener;
        setupPopup();
    }
    /**
     * Called only from reopen; unlike the public constructor, it styles the popup and schedules it
     * to show.
     */
    @SuppressWarnings("SameParameterValue")
    private EmojiPopupHelper(final Activity activity,
                             final View anchorView,
                             final EditText editText,
                             final PopupWindow.OnDismissListener dismissListener,
                             @SuppressWarnings("SameParameterValue") final boolean keepOpen) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.editText = editText;
        this.dismissListener = dismissListener;
        setupPopup();
        applyStyle();
        final ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        // The popup is shown 100 ms later by a task posted on the activity's content view, not
        // during construction.
        contentView.postDelayed(new ShowPopupRunnable(this), 100L);
    }
    /**
     * Set only after applyStyle finishes without an exception, so a failed attempt is retried on
     * the next call.
     */
    private boolean wallpaperApplied = false;
    /**
     * Created on first wallpaper use and reused on later calls.
     */
    private ImageView wallpaperView;
    public EmojiconsPopup popup;
    Activity activity;
    EditText editText;
    private View anchorView;
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * True only on API level 19 exactly, not on later releases.
     */
    public static boolean isKitKat() { return (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT); }
    private void setupPopup() {
        int height;
        if (AppDataStore.getBoolean("emoji_fullscreen", false))
            // -1 lets the popup fill the screen
            height = -1;
        else {
            // Half the screen height; for example, 1920 pixels gives a 960-pixel popup.
            height = WeezyService.getScreenHeight(activity) / 2;
        }
        final boolean autoClose = AppDataStore.getBoolean("emoji_auto_close", true);
        popup = new EmojiconsPopup(anchorView, activity, height);
        popup.setAnimationStyle(-1);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(dismissListener);
        popup.setOnEmojiconClickedListener(new EmojiClickListener(this, autoClose));
        popup.setOnEmojiconBackspaceClickedListener(new BackspaceClickListener(this));
    }
    /**
     * Returns null when no popup is showing. Otherwise this helper's popup is dismissed, and the
     * returned helper owns the popup that gets shown.
     */
    public final EmojiPopupHelper reopen() {
        EmojiPopupHelper reopened = null;
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            reopened = new EmojiPopupHelper(activity, anchorView, editText, dismissListener, true);
        }
        return reopened;
    }
    public final void applyStyle() {
        if (!wallpaperApplied) {
            try {
                // The default is opaque black. With transparency on, alpha becomes 128 while red,
                // green and blue stay the same, so 0xFF000000 becomes 0x80000000.
                final int color = AppDataStore.getInt("emoji_bg_color", 0xFF000000);
                final int alpha;
                if (AppDataStore.getBoolean("emoji_transparent", true))
                    alpha = Color.argb(128, Color.red(color), Color.green(color), Color.blue(color));
                else
                    alpha = color;
                final View contentView = popup.getContentView();
                final RelativeLayout background = (RelativeLayout)
                        contentView.findViewById(R.id.background);
                background.setBackgroundColor(alpha);


                // The wallpaper is used only when enabled and the file exists in the messaging
                // directory; otherwise a previously loaded image is cleared.
                if (AppDataStore.getBoolean("emoji_wallpaper", false)
                        && new File(WeezyService.getMessagingDir(), "wallpaper_emoji.jpg").exists()) {
                    if (wallpaperView == null) {
                        final RelativeLayout parent = (RelativeLayout)
                                contentView.findViewById(R.id.background);
                        wallpaperView = new ImageView(activity);
                        // Match-parent in both directions, placed below the emoji tabs.
                        final RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams(-1, -1);
                        params.addRule(RelativeLayout.BELOW, R.id.emojis_tab);
                        wallpaperView.setLayoutParams(params);
                        wallpaperView.setAdjustViewBounds(true);
                        wallpaperView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Index 0 puts the wallpaper behind the background's other children.
                        parent.addView(wallpaperView, 0);
                    }
                    // RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
                    ImageLoader.getInstance().displayImage(
                            "file://" + WeezyService.getMessagingDir() + "/wallpaper_emoji.jpg",
                            wallpaperView,
                            new DisplayImageOptions.Builder()
                                                   .bitmapConfig(Bitmap.Config.RGB_565)
                                                   .imageScaleType(ImageScaleType.EXACTLY)
                                                   .build()
                    );
                } else if (wallpaperView != null)
                    wallpaperView.setImageBitmap(null);

                wallpaperApplied = true;
            } catch (Exception e) { e.printStackTrace(); }
        }
    }
}
