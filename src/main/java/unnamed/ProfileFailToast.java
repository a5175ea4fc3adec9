/*
 * Shows the profile_fail text as a short toast when run, so a failure can be reported through a
 * Handler post.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.sms.social.weezy.R;

final class ProfileFailToast implements Runnable {
    private final Context context;

    ProfileFailToast(MmsSmsSender sender, Context context) {
        this.context = context;
    }

    public final void run() {
        Toast.makeText(this.context, this.context.getString(R.string.profile_fail), 0).show();
    }
}
