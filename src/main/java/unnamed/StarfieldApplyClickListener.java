/*
 * Confirm handler for the starfield editor. Outside the assistant it hands off to
 * CustomizeStarfield.triggerSendAnimation. Inside it, the chosen colours are passed on and the
 * activity closes.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.sms.social.weezy.Assistant;
import com.sms.social.weezy.CustomizeStarfield;
import com.sms.social.weezy.WeezyService;

import java.io.File;

public final class StarfieldApplyClickListener implements DialogInterface.OnClickListener
{
    private CustomizeStarfield activity;

    public StarfieldApplyClickListener(CustomizeStarfield customizeStarfield)
    {
        activity = customizeStarfield;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The assistantMode flag alone picks the branch; the non-assistant path returns without
        // finishing the activity here.
        if (!activity.assistantMode)
        {
            CustomizeStarfield.triggerSendAnimation(activity);
            return;
        }
        // In the assistant, colours go to Assistant.cropSizes. temp_header.jpg is deleted only when
        // slot 0 is non-zero. Then the activity finishes with RESULT_OK.
        Assistant.cropSizes = activity.adapter.colors;
        // The file is looked up again for deletion, so both checks must pass before anything is
        // removed.
        if ((activity.adapter.colors[0] != 0) &&
                (new File(WeezyService
                        .getSocialDir() + "/Profile/", "temp_header.jpg").exists())) {
            new File(WeezyService
                    .getSocialDir() + "/Profile/", "temp_header.jpg").delete();
        }
        activity.setResult(-1, new Intent());
        activity.finish();
    }
}
