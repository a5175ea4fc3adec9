/*
 * When the share emoji popup closes, this restores the plain smiley icon, tinted with smileyIndex,
 * and makes the share dialog cancelable again.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sms.social.weezy.R;

final class CommentSmileyDismissListener implements PopupWindow.OnDismissListener {
	private PublicationAdapter adapter;
	private final ImageView smileyButton;
	private final int smileyIndex;

	CommentSmileyDismissListener(PublicationAdapter publicationAdapter, ImageView smileyButton2, int index) {
		adapter = publicationAdapter;
		smileyButton = smileyButton2;
		smileyIndex = index;
	}

	@Override public final void onDismiss() {
		smileyButton.setImageBitmap(AppUtils.loadTintedBitmap((Context) adapter.friendPage, R.drawable.smiley, smileyIndex));
		// Without this reset, the share dialog would stay non-cancelable after the popup is gone.
		adapter.shareDialog.setCancelable(true);
	}
}
