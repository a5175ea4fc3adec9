/*
 * Opens the share dialog's emoji popup from its smiley button. It swaps the button to the hover
 * icon tinted with smileyIndex, styles the popup, shows it at the bottom, and makes the share
 * dialog non-cancelable while the popup is up.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sms.social.weezy.R;

final class CommentSmileyClickListener implements View.OnClickListener {
	private PublicationAdapter adapter;
	private final ImageView smileyButton;
	private final int smileyIndex;

	CommentSmileyClickListener(PublicationAdapter publicationAdapter, ImageView smileyButton2, int index) {
		adapter = publicationAdapter;
		smileyButton = smileyButton2;
		smileyIndex = index;
	}

	@Override public final void onClick(View v) {

		// A tap while the popup is already showing does nothing; nothing in this listener closes
		// the popup.
		if (!adapter.shareEmojiPopup.popup.isShowing()) {
			smileyButton.setImageBitmap(AppUtils.loadTintedBitmap((Context) adapter.friendPage, R.drawable.smiley_hover, smileyIndex));
			adapter.shareEmojiPopup.applyStyle();
			adapter.shareEmojiPopup.popup.showAtBottom();
			// The dialog stays non-cancelable until something sets it back, as
			// CommentSmileyDismissListener does.
			adapter.shareDialog.setCancelable(false);
		}

	}
}
