/*
 * When its dialog is dismissed, posts TempAvatarCleanupRunnable on a new Handler of the current
 * thread so the temporary avatar files are deleted one second later.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;

import com.sms.social.weezy.Main;

public final class TempAvatarDismissListener
implements android.content.DialogInterface.OnDismissListener
{

    public TempAvatarDismissListener(Main mainactivity)
    {
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface)
    {
        (new Handler()).postDelayed(new TempAvatarCleanupRunnable(this), 1000L);
    }
}
