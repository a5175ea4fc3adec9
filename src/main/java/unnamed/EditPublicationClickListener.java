/*
 * Recomputes the editing layout on every click, handing the activity's current configuration to
 * layoutHelper.hideOnRotate.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.EditPublication;

public final class EditPublicationClickListener implements View.OnClickListener
{
	private EditPublication publication;
	
	public EditPublicationClickListener(EditPublication publication)
	{
		this.publication = publication;
	}

	@Override
	public final void onClick(View v)
	{
		this.publication.layoutHelper.hideOnRotate(this.publication.getResources().getConfiguration());
	}
}
