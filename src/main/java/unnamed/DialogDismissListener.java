/*
 * When a dialog is dismissed, posts a TempHeaderCleaner on a new Handler to run one second later.
 * That task deletes Profile/temp_header.jpg, and the Main argument is ignored.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;

import com.sms.social.weezy.Main;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
   public DialogDismissListener(Main main) {
   }

   public final void onDismiss(DialogInterface dialog) {
      Handler handler = new Handler();
      handler.postDelayed(new TempHeaderCleaner(this), 1000L);
   }
}
