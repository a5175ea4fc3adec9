/*
 * Click handler for the smiley button. When the smiley popup is not already showing, it swaps the
 * icon for the tinted hover image and applies the helper's style. It then shows the popup at the
 * bottom and makes the options dialog non-cancelable.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.R;

public final class SmileyClickListener2 implements View.OnClickListener
{
	private FriendPage page;

	private final ImageView imageView;
	private final int index;

	public SmileyClickListener2(FriendPage page, ImageView iconView, int smileyIndex)
	{
		this.page = page;

		this.imageView = iconView;
		this.index = smileyIndex;
	}

	public final void onClick(View v)
	{
		// A click while the popup is already showing does nothing; PopupKeyListener closes it on
		// back.
		if (!this.page.publicationHelper.popup.isShowing())
		{
			// The smiley index is passed with the hover drawable to loadTintedBitmap.
			this.imageView.setImageBitmap(AppUtils.loadTintedBitmap((Context) page, R.drawable.smiley_hover, index));
			this.page.publicationHelper.applyStyle();
			this.page.publicationHelper.popup.showAtBottom();

			// Empêcher l'annulation du dialogue tant que le popup smiley est affiché
			this.page.optionsDialog.setCancelable(false);
		}
	}
}
