/*
 * Closes the hosting screen when the dialog is dismissed, by casting the stored context to
 * Activity and finishing it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public final class FinishOnDismissListener implements DialogInterface.OnDismissListener 
{
	private final Context context;
	
	public FinishOnDismissListener(final Context context) 
	{
		this.context = context;
	}
	
	@Override
	public final void onDismiss(final DialogInterface dialog) 
	{
		((Activity)context).finish();
	}
}
