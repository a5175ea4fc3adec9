/*
 * When a dialog is dismissed, removes the bitmaps from the nine ImageViews passed to the
 * constructor. The game context argument is not kept.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.ImageView;

import com.sms.social.weezy.TicTacToe;

public final class DismissResetListener implements DialogInterface.OnDismissListener {
	private final ImageView icon1, icon2, icon3, icon4, icon5, icon6, icon7, icon8, icon9;

	public DismissResetListener(TicTacToe ctx, final ImageView c1,
			final ImageView c2, final ImageView c3, final ImageView c4, final ImageView c5, final ImageView c6, 
			final ImageView c7, final ImageView c8, final ImageView c9) {
		icon1 = c1;
		icon2 = c2;
		icon3 = c3;
		icon4 = c4;
		icon5 = c5;
		icon6 = c6;
		icon7 = c7;
		icon8 = c8;
		icon9 = c9;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		icon1.setImageBitmap(null);
		icon2.setImageBitmap(null);
		icon3.setImageBitmap(null);
		icon4.setImageBitmap(null);
		icon5.setImageBitmap(null);
		icon6.setImageBitmap(null);
		icon7.setImageBitmap(null);
		icon8.setImageBitmap(null);
		icon9.setImageBitmap(null);
	}
}
