/*
 * Saves the starfield theme and sends it to every friend. It stores the colours, copies the
 * temporary header to header.jpg, deletes the temporary files, registers a sent receiver and sends
 * the colours. The activity finishes two seconds later through StarfieldFinishTask.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;

import com.sms.social.weezy.CustomizeStarfield;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;

public final class StarfieldSaveListener implements DialogInterface.OnClickListener
{
    /**
     * Package-visible so StarfieldFinishTask can finish this activity.
     */
    CustomizeStarfield activity;

    public StarfieldSaveListener(CustomizeStarfield customizeStarfield)
    {
        activity = customizeStarfield;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        XmlStore.loadProfileData().enabled = true;
        XmlStore.loadProfileData().counts = activity.adapter.colors;
        XmlStore.setRootAttribute("anim", "starfield," + activity.adapter.colors[0] + "," + activity.adapter.colors[1] + "," + activity.adapter.colors[2]);
        try
        {
            // The copy must run before the temporary files are deleted; a failure is printed and
            // saving continues.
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
        // The receiver is registered before the send below.
        Main.registerSentReceiver(activity, new MmsSmsSender(activity), FriendStore.getAllFriendNumeros(), null);
        new MmsSmsSender(activity).sendAnim2(FriendStore.getAllFriendNumeros(), "starfield", activity.adapter.colors);
        // The activity is finished after a 2000 ms delay rather than at once.
        new Handler().postDelayed(new StarfieldFinishTask(StarfieldSaveListener.this), 2000L);
    }
}
