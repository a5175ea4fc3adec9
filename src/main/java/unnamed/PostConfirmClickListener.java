/*
 * Confirmation button for a post: when a URL was given, or no media is attached, it calls
 * startPublishing with that URL, which may be null; otherwise it sends the media list as a post
 * MMS through the publisher.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Main;

public final class PostConfirmClickListener
implements android.content.DialogInterface.OnClickListener
{

    private Main mainActivity;
    private final String url;

    public PostConfirmClickListener(Main mainactivity, String s)
    {
        mainActivity = mainactivity;
        url = s;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(url != null || Main.mediaList.size() <= 0)
        {
            mainActivity.startPublishing(url);
            return;
        } else
        
        {
            mainActivity.publisher.sendMmsWithAttachments(false, null, "post", Main.mediaList, true, false);
            return;
        }
    }
}
