package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.sms.social.weezy.Customize;
import com.sms.social.weezy.CustomizeStarfield;
import com.sms.social.weezy.Preview;

/**
 * Opens Preview with the starfield colours being edited and marks them as previewed.
 */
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
        activity.previewed = true;
        // Outside the assistant, Customize's six colour fields are reloaded from the saved
        // profile, slots 0 to 5, before the preview starts.
        if (!activity.assistant)
        {
            Customize.colorBackground = XmlStore.loadProfileData().colors[0];
            Customize.colorHeader = XmlStore.loadProfileData().colors[1];
            Customize.colorFriend = XmlStore.loadProfileData().colors[2];
            Customize.colorMessage = XmlStore.loadProfileData().colors[3];
            Customize.colorText = XmlStore.loadProfileData().colors[4];
            Customize.colorAccent = XmlStore.loadProfileData().colors[5];
        }
        Intent intent = new Intent(activity,
                Preview.class);
        intent.putExtra("anim", true);
        // Preview receives the live settings colour array together with the anim and assistant
        // flags.
        intent.putExtra("animTheme", activity.settings.colors);
        intent.putExtra("assistant", activity.assistant);
        activity.startActivity(intent);
    }
}
