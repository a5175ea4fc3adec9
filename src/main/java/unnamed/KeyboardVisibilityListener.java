/*
 * Estimates whether the soft keyboard is open after each layout pass and records the result in the
 * publication's autoLayout flag.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.sms.social.weezy.EditPublication;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	private final View view;
	private EditPublication publication;
	
	public KeyboardVisibilityListener(EditPublication publication, View view)
	{
		this.publication = publication;
		this.view = view;
	}
	
	@Override
	public final void onGlobalLayout()
	{
		// A gap of more than 200dp between the root height and the view height counts as keyboard
		// shown. For example, root 1920 minus view 1100 gives 820px, which beats 600px at density
		// 3.
		if(this.view.getRootView().getHeight() - this.view.getHeight() > AppUtils.dipToPixels(this.publication, 200.0F))
		    this.publication.autoLayout = true;
		else
			this.publication.autoLayout = false;
	}
}
