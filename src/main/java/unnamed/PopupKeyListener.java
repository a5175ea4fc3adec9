/*
 * Dialog key handler that closes the publication popup when the back key is released while the
 * popup is showing. It returns true in that case, so the dialog does not handle that back press
 * itself.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.sms.social.weezy.FriendPage;

public final class PopupKeyListener implements DialogInterface.OnKeyListener
{
	private FriendPage page;

	public PopupKeyListener(FriendPage page)
	{
		this.page = page;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Stays false for every other key, and for canceled events, so the dialog processes them
		// as usual.
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && this.page.publicationHelper.popup.isShowing())
			this.page.publicationHelper.popup.dismiss();
		else
			result = false;

		return result;
	}
}
