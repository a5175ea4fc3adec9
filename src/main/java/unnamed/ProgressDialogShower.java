/*
 * Run on the UI thread to show the MMS progress dialog as indeterminate and not cancellable. The
 * user cannot close it, so it stays up until MmsSendTask dismisses it.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.R;

/**
    Displays progress dialog (used for creating MMS)
 */
final class ProgressDialogShower implements Runnable 
{
	private MmsBuilder builder;
	private final ProgressDialog dialog;
	
	ProgressDialogShower(final MmsBuilder builder, final ProgressDialog dialog) 
	{
		this.builder = builder;
		this.dialog = dialog;
	}
	
	@Override
	public final void run() 
	{
		dialog.setMessage(builder.activity.getString(R.string.making_mms));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
	}
}
