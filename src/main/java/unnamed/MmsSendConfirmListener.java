/*
 * Positive-button handler of MmsSendRunnable's confirmation dialog; it hands the prepared parts to
 * Chat.sendMmsParts for the compressor's chat.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Chat;

final class MmsSendConfirmListener implements DialogInterface.OnClickListener {

	private MmsSendRunnable owner;
	private final MmsPart[] sms;
	
	MmsSendConfirmListener(MmsSendRunnable owner, MmsPart[] sms) {
		this.owner = owner;
		this.sms = sms;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Chat.sendMmsParts(owner.owner.chat, sms);
	}
}
