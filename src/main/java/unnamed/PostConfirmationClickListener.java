/*
 * Dialog button for posting media: when the stored confirmation flag is false or missing, it sends
 * the media list as a post MMS at once; when true, it first shows the post confirmation dialog
 * with no URL.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Main;

public final class PostConfirmationClickListener
implements android.content.DialogInterface.OnClickListener
{

    private Main mainActivity;

    public PostConfirmationClickListener(Main mainactivity)
    {
        mainActivity = mainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(!AppDataStore.getBoolean("confirmation", false))
        {
            mainActivity.publisher.sendMmsWithAttachments(false, null, "post", Main.mediaList, true, false);
            return;
        } else
        
        {
            mainActivity.showPostConfirm(null);
            return;
        }
    }
}
