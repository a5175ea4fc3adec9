/*
 * A Runnable that deletes temp_header.jpg from the Profile folder of the social directory. The
 * delete result is ignored, so a missing file causes no error.
 */
package unnamed;

import com.sms.social.weezy.WeezyService;

import java.io.File;

final class TempHeaderCleaner implements Runnable {
   TempHeaderCleaner(DialogDismissListener listener) {
   }

   public final void run() {
      File file=new File(String.valueOf(WeezyService.getSocialDir()) + "/Profile/", "temp_header.jpg");
	  file.delete();
   }
}
