/*
 * Opens the Preview activity for the current starfield colours. Outside the assistant, it first
 * copies the saved profile colours into Customize's applied fields.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.sms.social.weezy.Customize;
import com.sms.social.weezy.CustomizeStarfield;
import com.sms.social.weezy.Preview;

public final class StarfieldPreviewClickListener implements DialogInterface.OnClickListener
{
    private CustomizeStarfield activity;

    public StarfieldPreviewClickListener(CustomizeStarfield customizeStarfield)
    {
        activity = customizeStarfield;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Set before the preview starts, so an edit made afterwards has to clear it again.
        activity.previewed = true;
        // Slots 0 to 5 of the saved profile fill the six applied colours in order: action bar,
        // header, publications, footer, text and icons, and wallpaper.
        if (!activity.assistantMode)
        {
            Customize.appliedActionBarColor = XmlStore.loadProfileData().ids[0];
            Customize.appliedHeaderColor = XmlStore.loadProfileData().ids[1];
            Customize.appliedPublicationsColor = XmlStore.loadProfileData().ids[2];
            Customize.appliedFooterColor = XmlStore.loadProfileData().ids[3];
            Customize.appliedTextIconsColor = XmlStore.loadProfileData().ids[4];
            Customize.appliedWallpaperColor = XmlStore.loadProfileData().ids[5];
        }
        Intent intent = new Intent(activity,
                Preview.class);
        intent.putExtra("anim", true);
        // The preview receives the unsaved adapter colours, not the stored profile ones.
        intent.putExtra("animTheme", activity.adapter.colors);
        intent.putExtra("assistant", activity.assistantMode);
        activity.startActivity(intent);
    }
}
