/*
 * Stores the color chosen in the picker dialog into the theme slot picked by selectedPosition and
 * updates the matching preview views of CustomizeChatList. Every path ends by refreshing the list
 * adapter and the sliding menu and flagging the theme as changed, so an unknown position still
 * triggers a refresh.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.sms.social.weezy.CustomizeChatList;

public final class ColorOptionClickListener implements DialogInterface.OnClickListener {
    private CustomizeChatList list;

    public ColorOptionClickListener(CustomizeChatList customizeChatList) {
        this.list = customizeChatList;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // Positions map to slots 0, 1, 3 and 2 in that order: position 2 sets the friend name
        // color in slot 3, and position 3 sets the message text color in slot 2.
        switch (this.list.selectedPosition) {
            case 0:
                this.list.themeColors[0] = this.list.colorPicker.getColor();
                this.list.actionBar.setBackgroundDrawable(new ColorDrawable(this.list.themeColors[0]));
                AppUtils.setSystemBarsColor(this.list, this.list.themeColors[0]);
                this.list.themeHelper.applyBackgroundColor(this.list.themeColors[0], false);
                // The preview bitmap takes the header color at alpha 128 when the background is
                // transparent, and the opaque color otherwise; for example, 0xFF2196F3 becomes
                // 0x802196F3.
                if (this.list.themeColors[1] == ThemeColors.TRANSPARENT) {
                    this.list.previewBitmap.eraseColor(Color.argb(128, Color.red(this.list.themeColors[0]), Color.green(this.list.themeColors[0]), Color.blue(this.list.themeColors[0])));
                } else {
                    this.list.previewBitmap.eraseColor(this.list.themeColors[0]);
                }

                // The circle avatar is rebuilt from the bitmap after erasing, because the image
                // view still holds the previous render.
                this.list.overlayImage.setImageBitmap(AppUtils.createCircleAvatar(this.list.previewBitmap, 110, 0, false, 0));
                break;
            case 1:
                this.list.themeColors[1] = this.list.colorPicker.getColor();
                // A solid background stops a running starfield: it is marked idle, its animation
                // is halted, its pending frame callback is cancelled and its view is detached, so
                // StarfieldItemClickListener can create a new one later.
                if (!CustomizeChatList.isStarfieldIdle(this.list)) {
                    CustomizeChatList.setStarfieldIdle(this.list, true);
                    this.list.starfieldView.animating = false;
                    this.list.starfieldView.handler.removeCallbacks(this.list.starfieldView.frameCallback);
                    this.list.starfieldLayout.removeView(this.list.starfieldView);
                }

                if (this.list.themeColors[1] == ThemeColors.TRANSPARENT) {
                    this.list.previewBitmap.eraseColor(Color.argb(128, Color.red(this.list.themeColors[0]), Color.green(this.list.themeColors[0]), Color.blue(this.list.themeColors[0])));
                } else {
                    this.list.previewBitmap.eraseColor(this.list.themeColors[0]);
                }

                this.list.overlayImage.setImageBitmap(AppUtils.createCircleAvatar(this.list.previewBitmap, 110, 0, false, 0));
                this.list.previewLayout.setBackgroundColor(this.list.themeColors[1]);
                // A solid color replaces any custom wallpaper, so the adapter stops drawing it.
                this.list.adapter.hasCustomWallpaper = false;
                break;
            case 2:
                this.list.themeColors[3] = this.list.colorPicker.getColor();
                this.list.friendNameView.setTextColor(this.list.themeColors[3]);
                break;
            case 3:
                this.list.themeColors[2] = this.list.colorPicker.getColor();
                this.list.messageView.setTextColor(this.list.themeColors[2]);
                break;
        }
        this.list.adapter.notifyDataSetChanged();
        this.list.slidingMenu.updateTheme();
        CustomizeChatList.markThemeChanged(this.list, true);
    }
}
