package unnamed;

import android.widget.Toast;

import com.sms.social.weezy.R;

/**
    Displays toast when there are too many MMS attachments.
 */
final class TooManyAttachmentsToast implements Runnable 
{
	private MmsBuilder builder;
	
	TooManyAttachmentsToast(final MmsBuilder builder) 
	{
		this.builder = builder;
	}
	
	/**
	 * Posted from the MMS builder thread, so the toast is shown on the UI thread.
	 */
	@Override
	public final void run() 
	{
		Toast.makeText(builder.activity, builder.activity.getString(R.string.too_many_attachments), Toast.LENGTH_SHORT).show();
	}
}
