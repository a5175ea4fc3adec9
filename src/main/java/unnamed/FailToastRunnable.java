/*
 * Runnable that shows a short failure toast with the msg_fail text.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.sms.social.weezy.R;

final class FailToastRunnable implements Runnable
{

    private final Context context;

    FailToastRunnable(MmsSmsSender sender, Context context)
    {
        this.context = context;
    }

    @Override
    public final void run()
    {
        // Duration 0 equals Toast.LENGTH_SHORT.
        Toast.makeText(context, context.getString(R.string.msg_fail), 0).show();
    }
}
