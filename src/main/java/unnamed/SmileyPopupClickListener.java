/*
 * Opens the emoji popup on a click when it is closed. It first swaps the smiley icon to its hover
 * image and styles the popup. SmileyPopupDismissListener restores the icon.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.sms.social.weezy.EditPublication;
import com.sms.social.weezy.R;

public final class SmileyPopupClickListener implements View.OnClickListener
{
	private final ImageView smileyView;
	private EditPublication publication;
	
	public SmileyPopupClickListener(EditPublication publication, ImageView smileyView)
	{
		this.publication = publication;
		this.smileyView = smileyView;
	}
	
	@Override
	public final void onClick(View v)
	{
		// A click while the popup is already showing does nothing.
		if(!this.publication.emojiPopup.popup.isShowing())
		{
			smileyView.setImageResource(R.drawable.smiley_hover);
			
			this.publication.emojiPopup.applyStyle();
			
			this.publication.emojiPopup.popup.showAtBottom();
		}
	}
}
