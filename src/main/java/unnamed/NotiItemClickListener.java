/*
 * Handles taps in a NotiMessageList. Position 0 picks an image, 1 takes a camera photo into a new
 * file, 2 picks a video and 3 picks audio, using request codes 1, 2, 3 and 4 in that order. Any
 * other position does nothing.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sms.social.weezy.NotiMessageList;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;

public final class NotiItemClickListener implements AdapterView.OnItemClickListener {
   private NotiMessageList list;

   public NotiItemClickListener(NotiMessageList list) {
      this.list = list;
   }

   public final void onItemClick(AdapterView parent, View v, int position, long id) {
      File file;
      switch(position) {
      case 1:
         // Without the camera feature, a toast is shown instead; duration 1 is Toast.LENGTH_LONG.
         if(this.list.getPackageManager().hasSystemFeature("android.hardware.camera")) {
            file = new File(String.valueOf(WeezyService.getMessagingDir()) + "/MMS/");
            // mkdir creates only the last level, so the messaging directory itself must already
            // exist.
            if(!file.exists()) {
               file.mkdir();
            }

            // The current time in milliseconds is kept on the list as mmsFilePrefix and also names
            // the file, so a prefix of 123456 gives MMS/123456.jpg.
            this.list.mmsFilePrefix = String.valueOf(System.currentTimeMillis());
            file = new File(String.valueOf(WeezyService.getMessagingDir()) + "/MMS/" + this.list.mmsFilePrefix + ".jpg");

            try {
               file.createNewFile();
            } catch (IOException exc) {
               exc.printStackTrace();
            }

            Uri imageUri = Uri.fromFile(file);
            Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" is the value of MediaStore.EXTRA_OUTPUT and tells the camera app where to
            // write the photo. The result comes back under request code 2.
            takePictureIntent.putExtra("output", imageUri);
            this.list.startActivityForResult(takePictureIntent, 2);
         } else {
            Toast.makeText(this.list.getBaseContext(), this.list.getString(R.string.camera_not_available), 1)
                 .show();
         }
         break;
      case 0:
         AppUtils.pickImage(this.list, 1);
         break;
      case 2:
         AppUtils.pickVideo(this.list, 3);
         break;
      case 3:
         AppUtils.pickAudio(this.list, 4);
      }

   }
}
