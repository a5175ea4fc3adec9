package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Main;

/**
 * Same refresh and upload as MainCloseListener, but temp_header.jpg is left in place.
 */
public final class MainAnimListener implements DialogInterface.OnClickListener {
   private Main mainActivity;

   public MainAnimListener(Main main) {
      this.mainActivity = main;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.mainActivity.refreshProfile();
      if(!XmlStore.loadProfileData().expectingText) {
         this.mainActivity.profileUploader.uploadProfile(FriendStore.getAllFriendNumeros(), false);
      } else {
         Main.prepareUpload(this.mainActivity, this.mainActivity.profileUploader, FriendStore.getAllFriendNumeros(), null);
         this.mainActivity.profileUploader.uploadAnimation(FriendStore.getAllFriendNumeros(), "", (int[])null);
         // expectingText is cleared only after the animation upload call returns.
         XmlStore.loadProfileData().expectingText = false;
         XmlStore.setRootAttribute("anim", "");
      }

   }
}
