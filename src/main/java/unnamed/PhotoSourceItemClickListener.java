/*
 * Picks a media source for an attachment by list position: 0 opens the image picker, 1 captures a
 * photo with the camera, and 2 and 3 open the video and audio pickers, each with its own request
 * code. The context must be an Activity, because it is cast for every result-returning call. For
 * the camera case a timestamp-named jpg is created in the social directory's Temp folder, its name
 * is recorded on the calling screen, and its file URI goes to the capture intent as the output
 * target.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sms.social.weezy.EditPublication;
import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;

public final class PhotoSourceItemClickListener
implements android.widget.AdapterView.OnItemClickListener
{

    private final Context context;

    public PhotoSourceItemClickListener(Context context1)
    {
        context = context1;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
// The labelled block lets every case leave through one break; only the missing-camera branch
// returns directly.
label0:
        {
            switch(i)
            {
            default:
                break label0;

            case 0:
                AppUtils.pickImage((Activity)context, 1);
                break label0;

            case 1:
                // Without the camera system feature the user gets a long toast and no intent is
                // sent.
                if(context.getPackageManager().hasSystemFeature("android.hardware.camera"))
                {
                    String s;
                    File file;
                    Uri uri;
                    Intent intent;
                    int j;
                    // Creates the Temp folder when missing; mkdir makes only the last level, so
                    // the social directory must already exist.
                    if(!(new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Temp/").toString())).exists())
                        (new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Temp/").toString())).mkdir();
                    // The file name is the clock in milliseconds, e.g. a reading of 123456 gives
                    // Temp/123456.jpg.
                    s = String.valueOf(System.currentTimeMillis());
                    // remember the capture file name on the calling screen
                    if(context instanceof Main)
                    {
                        ((Main)context).tempFileName = s;
                    } else
                    if(context instanceof FriendPage)
                    {
                        ((FriendPage)context).tempName = s;
                    } else
                    if(context instanceof EditPublication)
                        ((EditPublication)context).tempFileName = s;
                    file = new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Temp/").append(s).append(".jpg").toString());
                    try
                    {
                        // A failed creation is only logged; the capture intent is still sent with
                        // the same URI.
                        file.createNewFile();
                    }
                    catch(IOException ioexception)
                    {
                        ioexception.printStackTrace();
                    }
                    uri = Uri.fromFile(file);
                    intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The output extra tells the camera app to write the full image to this file.
                    intent.putExtra("output", uri);
                    j = 0xd;
                    ((Activity)context).startActivityForResult(intent, j);
                    break label0;
                } else
                {
                    Toast.makeText(context, context.getString(R.string.camera_not_available), 1).show();
                    return;
                }

            case 2:
                AppUtils.pickVideo((Activity)context, 0xe);
                break label0;

            case 3:
                AppUtils.pickAudio((Activity)context, 0xf);
                break label0;
            }
        }
    }
}
