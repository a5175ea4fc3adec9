/*
 * When a popup closes, restores the plain smiley image and makes the dialog cancelable again,
 * undoing the hover icon and lock that PopupToggleListener sets when it opens the emoji popup.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sms.social.weezy.R;
import com.sms.social.weezy.TicTacToe;

public final class PopupDismissListener3 implements PopupWindow.OnDismissListener {
	private final ImageView image;
	private final ThemedCustomDialog dialog;
	
	public PopupDismissListener3(TicTacToe ctx,final ImageView smiley, ThemedCustomDialog d){
		image=smiley;
		dialog=d;
	}
	
	@Override
	public final void onDismiss() {
		image.setImageResource(R.drawable.smiley);
		dialog.setCancelable(true);
	}
}
