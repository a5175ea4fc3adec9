/*
 * On a dialog click, does the same as MainAnimListener: applies the temporary header, then sends
 * it to all friend numbers through mmsHeader2. When the profile data's enabled flag is set, it
 * instead registers the sent receiver, calls sendAnim2, and clears the flag and the "anim"
 * attribute. Afterwards it schedules deletion of the temporary file.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;

import com.sms.social.weezy.Main;

public final class MainCloseListener implements DialogInterface.OnClickListener {
   private Main mainActivity;

   public MainCloseListener(Main main) {
      this.mainActivity = main;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.mainActivity.applyTempHeader();
      if(!XmlStore.loadProfileData().enabled) {
         this.mainActivity.publisher.mmsHeader2(FriendStore.getAllFriendNumeros(), false);
      } else {
         Main.registerSentReceiver(this.mainActivity, this.mainActivity.publisher, FriendStore.getAllFriendNumeros(), null);
         this.mainActivity.publisher.sendAnim2(FriendStore.getAllFriendNumeros(), "", (int[])null);
         XmlStore.loadProfileData().enabled = false;
         XmlStore.setRootAttribute("anim", "");
      }

      // One second after the send calls have been made, TempHeaderDeleter removes
      // Profile/temp_header.jpg. The delay comes from a Handler created on the thread running this
      // click.
      Handler handler = new Handler();
      handler.postDelayed(new TempHeaderDeleter(this), 1000L);
   }
}
