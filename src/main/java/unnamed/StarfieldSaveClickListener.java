/*
 * Saves the starfield theme without a header image. It stores the colours and deletes any saved
 * header.jpg and the temporary files. It sends the colours to every friend and finishes at once
 * with result -1.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.sms.social.weezy.CustomizeStarfield;
import com.sms.social.weezy.WeezyService;

import java.io.File;

public final class StarfieldSaveClickListener implements DialogInterface.OnClickListener
{
    private CustomizeStarfield activity;

    public StarfieldSaveClickListener(CustomizeStarfield customizeStarfield)
    {
        activity = customizeStarfield;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        XmlStore.loadProfileData().enabled = true;
        // The profile keeps the adapter's own array, not a copy.
        XmlStore.loadProfileData().counts = activity.adapter.colors;
        XmlStore.setRootAttribute("anim", "starfield," + activity.adapter.colors[0] + "," + activity.adapter.colors[1] + "," + activity.adapter.colors[2]);
        // Unlike the other save paths, the saved header is removed rather than replaced from
        // temp_header.jpg.
        File headerFile = new File(WeezyService.getSocialDir() + "/Profile/", "header.jpg");
        if (headerFile.exists()) {
            headerFile.delete();
        }
        CustomizeStarfield.triggerDeleteTempFiles(activity);
        // No sent receiver is registered on this path before sending.
        new MmsSmsSender(activity).sendAnim2(FriendStore.getAllFriendNumeros(), "starfield", activity.adapter.colors);
        activity.setResult(-1, new Intent());
        activity.finish();
    }
}
