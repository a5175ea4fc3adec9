package unnamed;

import android.content.Context;
import android.widget.PopupWindow;

import com.sms.social.weezy.QuickReply;

/**
 * After the emoji popup closes, re-tints the emoji button with its normal icon.
 */
public final class SendCallback implements PopupWindow.OnDismissListener {

	private QuickReply reply;
	private int iconId;

	public SendCallback(final QuickReply quickReply, final int icon) {

		reply = quickReply;
		iconId = icon;
	}

	@Override
	public void onDismiss() {

		reply.emojiButton.setImageBitmap(AppUtils.loadTintedBitmap((Context) reply, iconId, reply.theme.gloss));
	}
}
