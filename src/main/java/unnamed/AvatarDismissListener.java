/*
 * When the dialog is dismissed, schedules DeleteTempAvatarDelayed for one second later, which
 * removes the temporary avatar JPEG and PNG.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;

import com.sms.social.weezy.PrefActivity;

public final class AvatarDismissListener implements DialogInterface.OnDismissListener
{
	public AvatarDismissListener(final PrefActivity anonymous)
	{
	}
	
	@Override
	public final void onDismiss(final DialogInterface dialogInterface)
	{
		// Handler() binds to the calling thread's Looper, so the deletion runs on that thread.
		final Handler handler = new Handler();
		final Runnable run = new DeleteTempAvatarDelayed(this);
		final long n = 1000L;
		handler.postDelayed(run, n);
	}
}
