/*
 * Recomputes the editing layout whenever focus is gained or lost, handing the activity's current
 * configuration to layoutHelper.hideOnRotate.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.EditPublication;

public final class EditPublicationFocusListener implements View.OnFocusChangeListener
{
	private EditPublication publication;
	
	public EditPublicationFocusListener(EditPublication publication)
	{
		this.publication = publication;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus)
	{
		// Runs on both focus gain and focus loss, because hasFocus is not checked.
		this.publication.layoutHelper.hideOnRotate(this.publication.getResources().getConfiguration());
	}
}
