/*
 * Dialog confirm handler that writes the colour picker's current colour into the selected
 * starfield slot and marks the editor as changed.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.CustomizeStarfield;

public final class StarfieldColorPickListener implements DialogInterface.OnClickListener
{
    private CustomizeStarfield activity;

    public StarfieldColorPickListener(CustomizeStarfield customizeStarfield)
    {
        activity = customizeStarfield;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // selectedIndex must be a valid slot of adapter.colors.
        activity.adapter.colors[activity.selectedIndex] = activity.colorPicker.getColor();
        // A colour for slot 0 clears the custom wallpaper flag.
        if (activity.selectedIndex == 0) {
            activity.adapter.hasCustomWallpaper = false;
        }
        activity.adapter.notifyDataSetChanged();
        // Any new colour clears previewed, so an earlier preview no longer counts.
        activity.hasChanges = true;
        activity.previewed = false;
    }
}
