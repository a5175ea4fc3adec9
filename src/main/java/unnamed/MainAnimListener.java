/*
 * On a dialog click, applies the temporary header first. If the loaded profile data's enabled flag
 * is false, it then sends the header to all friend numbers through mmsHeader2. Otherwise it
 * registers the sent receiver, calls sendAnim2, and clears both the flag and the stored "anim"
 * attribute.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Main;

public final class MainAnimListener implements DialogInterface.OnClickListener {
   private Main mainActivity;

   public MainAnimListener(Main main) {
      this.mainActivity = main;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.mainActivity.applyTempHeader();
      if(!XmlStore.loadProfileData().enabled) {
         this.mainActivity.publisher.mmsHeader2(FriendStore.getAllFriendNumeros(), false);
      } else {
         // The sent receiver is registered before sendAnim2 is called, so it is already in place
         // when sending starts.
         Main.registerSentReceiver(this.mainActivity, this.mainActivity.publisher, FriendStore.getAllFriendNumeros(), null);
         this.mainActivity.publisher.sendAnim2(FriendStore.getAllFriendNumeros(), "", (int[])null);
         XmlStore.loadProfileData().enabled = false;
         XmlStore.setRootAttribute("anim", "");
      }

   }
}
