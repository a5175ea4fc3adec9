/*
 * Switches the CustomizeChatList preview to the animated starfield background. It sets the
 * background slot to ThemeColors.TRANSPARENT, hides the wallpaper, redraws the half-alpha avatar
 * preview, and starts a starfield view if none is running.
 */
package unnamed;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import com.sms.social.weezy.CustomizeChatList;
import com.sms.social.weezy.Starfield;

public final class StarfieldItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Package-visible because StarfieldDelayedStopRunnable reaches the starfield view through it.
     */
    CustomizeChatList list;

    public StarfieldItemClickListener(CustomizeChatList customizeChatList) {
        this.list = customizeChatList;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.list.themeColors[1] = ThemeColors.TRANSPARENT;
        this.list.previewLayout.setBackgroundColor(this.list.themeColors[1]);
        this.list.wallpaperView.setVisibility(View.INVISIBLE);
        // The avatar uses the header color at alpha 128, the same rule ColorOptionClickListener
        // applies for a transparent background.
        this.list.previewBitmap.eraseColor(Color.argb(128, Color.red(this.list.themeColors[0]), Color.green(this.list.themeColors[0]), Color.blue(this.list.themeColors[0])));
        this.list.overlayImage.setImageBitmap(AppUtils.createCircleAvatar(this.list.previewBitmap, 110, 0, false, 0));
        this.list.adapter.hasCustomWallpaper = false;
        this.list.adapter.notifyDataSetChanged();
        // A new starfield is created only while the starfield is idle, so repeated taps do not
        // stack views; ColorOptionClickListener marks it idle again when a solid color is chosen.
        if (CustomizeChatList.isStarfieldIdle(this.list)) {
            CustomizeChatList.setStarfieldIdle(this.list, false);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.list.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The view is sized to the full display in pixels, read from the window's default
            // display.
            this.list.starfieldView = new Starfield(this.list, displayMetrics.widthPixels, displayMetrics.heightPixels);
            this.list.starfieldView.frameCallback = new StarfieldDelayedStopRunnable(this);
            this.list.starfieldLayout.addView(this.list.starfieldView, this.list.starfieldParams);
        }
        this.list.slidingMenu.updateTheme();
        CustomizeChatList.markThemeChanged(this.list, true);
    }
}
