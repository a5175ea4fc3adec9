/*
 * Saves the starfield header and then offers to send it. It enables the profile's animation,
 * stores the colours, and copies the temporary header to header.jpg. It then deletes the temporary
 * files and opens an SMS dialog addressed to every friend number.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.CustomizeStarfield;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;

public final class StarfieldHeaderSaveListener implements DialogInterface.OnClickListener
{
    private CustomizeStarfield activity;

    public StarfieldHeaderSaveListener(CustomizeStarfield customizeStarfield)
    {
        activity = customizeStarfield;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The profile's counts become the adapter's own array, not a copy.
        XmlStore.loadProfileData().enabled = true;
        XmlStore.loadProfileData().counts = activity.adapter.colors;
        // The "anim" attribute joins slots 0 to 2, e.g. colours -16777216 and -1 with style 2 give
        // "starfield,-16777216,-1,2".
        XmlStore.setRootAttribute("anim", "starfield," + activity.adapter.colors[0] + "," + activity.adapter.colors[1] + "," + activity.adapter.colors[2]);
        try
        {
            // The copy must run before the temporary files are deleted; a failed copy is printed
            // and the save goes on without it.
            AppUtils.copyFile(
                    new File(WeezyService
                            .getSocialDir() + "/Profile/", "temp_header.jpg"),
                    new File(WeezyService.getSocialDir() + "/Profile/", "header.jpg"));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        CustomizeStarfield.triggerDeleteTempFiles(activity);
        // defaultColors is also set to the same array, so all three holders change together.
        CustomizeStarfield.defaultColors = activity.adapter.colors;
        // The dialog receives header.jpg, the copy of the temporary header deleted above, plus the profile's slot 0
        // colour.
        new MmsSmsSender(activity).showSmsDialog(FriendStore.getAllFriendNumeros(), "header", WeezyService.getSocialDir() + "/Profile/header.jpg", XmlStore.loadProfileData().ids[0]);
    }
}
