/*
 * A Runnable that deletes Profile/temp_header.jpg under the social directory, ignoring the result.
 * Its constructor does not keep the listener it is given.
 */
package unnamed;

import com.sms.social.weezy.WeezyService;

import java.io.File;

final class TempHeaderDeleter implements Runnable {
   TempHeaderDeleter(MainCloseListener listener) {
   }

   public final void run() {
      // Removes the temporary header picture
      (new File(String.valueOf(WeezyService.getSocialDir()) + "/Profile/", "temp_header.jpg")).delete();
   }
}
