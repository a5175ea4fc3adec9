/*
 * Writes the picker color into a CustomizeChat theme slot chosen by selectedItem, then refreshes
 * the preview adapter and sliding menu and flags the theme as changed. Only the header color, item
 * 0, also restyles the action bar and the system bars.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

import com.sms.social.weezy.CustomizeChat;

public final class ColorPickerDialogListener implements DialogInterface.OnClickListener {
    private CustomizeChat chat;

    public ColorPickerDialogListener(CustomizeChat chat) {
        this.chat = chat;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // Items 3, 4 and 5 write slots 2, 5 and 8; item 2 has no case and stores nothing, yet the
        // refresh and the changed flag below still run.
        switch (this.chat.selectedItem) {
            case 0:
                this.chat.themeColors[0] = this.chat.colorPicker.getColor();
                this.chat.actionBar.setBackgroundDrawable(new ColorDrawable(this.chat.themeColors[0]));
                AppUtils.setSystemBarsColor(this.chat, this.chat.themeColors[0]);
                this.chat.themeHelper.applyBackgroundColor(this.chat.themeColors[0], false);
                break;
            case 1:
                this.chat.themeColors[1] = this.chat.colorPicker.getColor();
                // Picking a background color drops the custom wallpaper from the preview.
                this.chat.previewAdapter.hasCustomWallpaper = false;
                break;
            case 3:
                this.chat.themeColors[2] = this.chat.colorPicker.getColor();
                break;
            case 4:
                this.chat.themeColors[5] = this.chat.colorPicker.getColor();
                break;
            case 5:
                this.chat.themeColors[8] = this.chat.colorPicker.getColor();
                break;
        }
        this.chat.previewAdapter.notifyDataSetChanged();
        this.chat.slidingMenu.updateTheme();
        this.chat.themeChanged = true;
    }
}
