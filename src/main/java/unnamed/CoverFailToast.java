/*
 * Shows the cover_fail text as a short toast when run, so it can be posted to a Handler.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.sms.social.weezy.R;

final class CoverFailToast implements Runnable {
    private final Context context;

    CoverFailToast(MmsSmsSender sender, Context context) {
        this.context = context;
    }

    public final void run() {
        Toast.makeText(this.context, this.context.getString(R.string.cover_fail), 0).show();
    }
}
