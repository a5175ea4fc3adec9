package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

import com.sms.social.weezy.QuickReply;

/**
 * Dialog that holds the whole quick-reply UI. Closing it finishes the hosting activity, and back
 * first closes an open emoji popup.
 */
public final class ReplyDialog extends Dialog implements DialogInterface.OnDismissListener {

	private QuickReply reply;

	public ReplyDialog(final QuickReply quickReply, final int layout) {
		super(quickReply, QuickReply.getDialogTheme(quickReply));
		reply = quickReply;
		setContentView(layout);
		setOnDismissListener(this);
	}

	@Override
	public void onBackPressed() {
		if (reply.emojiPopup != null && reply.emojiPopup.popup != null && reply.emojiPopup.popup.isShowing()) {
			reply.emojiPopup.popup.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!reply.isFinishing()) {
			reply.finish();
		}
	}
}
