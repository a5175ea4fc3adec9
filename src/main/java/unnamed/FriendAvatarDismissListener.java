/*
 * Listens for a popup being dismissed on the friend page. It restores the image view to the tinted
 * smiley bitmap and makes the page's options dialog cancelable again.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.R;

public final class FriendAvatarDismissListener implements PopupWindow.OnDismissListener
{
	private final ImageView imageView;
	private final int avatarSize;
	private FriendPage page;
	
	public FriendAvatarDismissListener(FriendPage page, ImageView imageView, int avatarSize)
	{
		this.page = page;
		this.imageView = imageView;
		this.avatarSize = avatarSize;
	}

	@Override
	public final void onDismiss()
	{
		// avatarSize is passed as the third argument of loadTintedBitmap.
		imageView.setImageBitmap(AppUtils.loadTintedBitmap((Context) page, R.drawable.smiley, avatarSize));
        page.optionsDialog.setCancelable(true);
	}
}
