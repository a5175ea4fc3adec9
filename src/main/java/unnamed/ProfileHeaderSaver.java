/*
 * On a dialog click, installs the file at the given path as the profile header. It copies the file
 * to Profile/header.gif, writes the raw header resource to Profile/header.html, deletes any old
 * header.jpg, then sets the web header flag and refreshes the header view. Finally it sends the
 * header to all friend numbers, by mmsHeader2 or, when the profile data's enabled flag is set,
 * through the sent receiver and sendAnim2.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;

public final class ProfileHeaderSaver implements DialogInterface.OnClickListener {
   private Main mainActivity;
   private final String sourcePath;

   public ProfileHeaderSaver(Main main, String path) {
      this.mainActivity = main;
      this.sourcePath = path;
   }

   public final void onClick(DialogInterface dialog, int which) {
      // An IOException from either copy is logged; if the GIF copy fails the HTML copy is
      // skipped, and nothing below runs.
      try {
    	  AppUtils.copyFile(new File(this.sourcePath), new File(String.valueOf(WeezyService.getSocialDir()) + "/Profile/header.gif"));
    	  AppUtils.copyRawResourceToFile(this.mainActivity, R.raw.header, String.valueOf(WeezyService.getSocialDir()) + "/Profile/header.html");
      } catch (IOException e) {
         e.printStackTrace();
         return;
      }

      // Reached only after both copies succeed; if no header.jpg exists, the delete is simply
      // skipped.
      File file=new File(String.valueOf(WeezyService.getSocialDir()) + "/Profile/header.jpg");
      if(file.exists()){
    	  file.delete();
      }
      // The static flag is set before refreshHeaderWebView is called, so the refresh already sees
      // the new value.
      Main.headerWebEnabled=true;
      Main.refreshHeaderWebView(this.mainActivity);
      if(!XmlStore.loadProfileData().enabled) {
         this.mainActivity.publisher.mmsHeader2(FriendStore.getAllFriendNumeros(), false);
      } else {
         // In this branch the receiver is registered before sendAnim2, and afterwards the enabled
         // flag and the "anim" root attribute are cleared.
         Main.registerSentReceiver(this.mainActivity, this.mainActivity.publisher, FriendStore.getAllFriendNumeros(), null);
         this.mainActivity.publisher.sendAnim2(FriendStore.getAllFriendNumeros(), "", (int[])null);
         XmlStore.loadProfileData().enabled = false;
         XmlStore.setRootAttribute("anim", "");
      }

   }
}
