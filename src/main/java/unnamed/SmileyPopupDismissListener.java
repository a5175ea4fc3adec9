/*
 * Puts the normal smiley image back on the given view whenever the emoji popup closes, undoing the
 * hover image set on open.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sms.social.weezy.EditPublication;
import com.sms.social.weezy.R;

public final class SmileyPopupDismissListener implements PopupWindow.OnDismissListener
{
	private final ImageView smileyView;
	
	public SmileyPopupDismissListener(EditPublication publication, ImageView smileyView)
	{
		this.smileyView = smileyView;
	}

	@Override
	public final void onDismiss()
	{
		smileyView.setImageResource(R.drawable.smiley);
	}
}
