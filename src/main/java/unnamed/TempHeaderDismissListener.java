/*
 * When the dialog closes, posts DeleteTempHeaderDelayed on a Handler for the calling thread, so
 * the temporary header file is deleted one second later.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;

import com.sms.social.weezy.PrefActivity;

public final class TempHeaderDismissListener implements DialogInterface.OnDismissListener
{
	public TempHeaderDismissListener(final PrefActivity anonymous)
	{
	}
	
	@Override
	public final void onDismiss(final DialogInterface dialogInterface)
	{
		final Handler handler = new Handler();
		final Runnable run = new DeleteTempHeaderDelayed(this);
		final long n = 1000L;
		handler.postDelayed(run, n);
	}
}
