/*
 * Maps a tapped attachment row to a media request on the hosting activity: row 0 picks an image,
 * row 2 a video and row 3 audio through AppUtils helpers, while row 1 starts the camera itself.
 * The camera path first creates an empty .jpg in the MMS folder under the messaging directory. It
 * records the file's base name on the activity in pendingPhotoName and passes the file as the
 * capture output. Any other position does nothing.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sms.social.weezy.R;
import com.sms.social.weezy.ScheduledMessageList;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;

/**
 * Dispatches attachment rows to the image picker, the camera, the video picker or the audio picker.
 */
public final class AttachmentItemClickListener3 implements AdapterView.OnItemClickListener {

    private ScheduledMessageList messageList;

    /**
     * @param scheduledMessageList hosting activity
     */
    public AttachmentItemClickListener3(ScheduledMessageList scheduledMessageList) {
        messageList = scheduledMessageList;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        switch (pos) {
            case 0:
                AppUtils.pickImage(messageList, 1);
                break;
            case 1:
                // Without a camera feature, no file is created and only a toast is shown.
                if (messageList.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    final File dirFile = new File(WeezyService.getMessagingDir() + "/MMS/");
                    // mkdir creates only the last folder level, so the messaging directory itself
                    // must already exist.
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    // The base name is the current time in milliseconds, so each capture gets a
                    // new file unless two start in the same millisecond.
                    messageList.pendingPhotoName = String.valueOf(System.currentTimeMillis());
                    final File tmpFile = new File(WeezyService.getMessagingDir() + "/MMS/" + messageList.pendingPhotoName + ".jpg");
                    try {
                        tmpFile.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    final Uri mCapturedImageURI = Uri.fromFile(tmpFile);
                    final Intent cIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT asks the camera app to write the photo to this file, and the
                    // result comes back to the activity under request code 2.
                    cIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                    messageList.startActivityForResult(cIntent, 2);
                } else {
                    Toast.makeText(messageList.getBaseContext(), messageList.getString(R.string.camera_not_available), Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                AppUtils.pickVideo(messageList, 3);
                break;
            case 3:
                AppUtils.pickAudio(messageList, 4);
                break;
            default:
                break;
        }
    }
}
