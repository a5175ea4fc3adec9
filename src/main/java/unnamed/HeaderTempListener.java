/*
 * On a dialog click, calls the activity's publisher.showSmsDialog. It passes all friend numbers,
 * the tag "header", the path of Profile/temp_header.jpg under the social directory, and the first
 * id of the loaded profile data, which must hold at least one id.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.WeezyService;

public final class HeaderTempListener implements DialogInterface.OnClickListener {
   private Main mainActivity;

   public HeaderTempListener(Main main) {
      this.mainActivity = main;
   }

   public final void onClick(DialogInterface dialog, int which) {
      mainActivity.publisher.showSmsDialog(FriendStore.getAllFriendNumeros(), "header", String.valueOf(WeezyService.getSocialDir()) + "/Profile/temp_header.jpg", XmlStore.loadProfileData().ids[0]);
   }
}
