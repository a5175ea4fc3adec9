/*
 * Undoes SmileyClickListener5 when the edit dialog's emoji popup closes: the smiley button gets
 * its plain tinted icon back and the dialog becomes cancelable again.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sms.social.weezy.R;

final class SmileyDismissListener3 implements PopupWindow.OnDismissListener {
	private PublicationAdapter adapter;
	private final ImageView smileyButton;
	private final int smileyIndex;
	private final ThemedCustomDialog dialog;


	SmileyDismissListener3(PublicationAdapter publicationAdapter, ImageView smileyButton2, int index, ThemedCustomDialog popupEdit) {
		adapter = publicationAdapter;
		smileyButton = smileyButton2;
		smileyIndex = index;
		dialog = popupEdit;
	}

	@Override public final void onDismiss() {
		smileyButton.setImageBitmap(AppUtils.loadTintedBitmap((Context) adapter.friendPage, R.drawable.smiley, smileyIndex));
		// Without this, the edit dialog would stay non-cancelable after the popup is gone.
		dialog.setCancelable(true);
	}
}
