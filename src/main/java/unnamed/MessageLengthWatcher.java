/*
 * Text watcher on the chat input that switches the draft between SMS and MMS mode as its SMS part
 * count crosses the chat's smsLimit. Only afterTextChanged does any work. It counts parts with the
 * platform SmsManager, then toggles the MMS mode and pending flags, refreshes the options menu
 * while resumed, shows or hides the MMS footer and shows a toast.
 */
package unnamed;

import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.R;

public final class MessageLengthWatcher implements TextWatcher {

	private Chat chat;

	public MessageLengthWatcher(final Chat act) {

		chat = act;
	}

	@Override
	public void afterTextChanged(Editable s) {

		// An smsLimit above 100 turns the check off, and MMS mode with the pending flag off is
		// left alone.
		if (chat.smsLimit > 100)
			return;
		else if (Chat.isMmsMode(chat) && !Chat.isPendingSend(chat))
			return;

		String body = Chat.getInputEdit(chat).getText().toString();

		int parts;

		// Drafts of charLimit characters or fewer skip the check unless this watcher set MMS, so
		// clearing a long draft can still switch back to SMS.
		if (body.length() > chat.charLimit || Chat.isPendingSend(chat)) {

			// For example, with smsLimit 2, a draft dividing into 3 parts switches to MMS, and
			// editing it back to 2 parts switches to SMS again.
			parts = SmsManager.getDefault().divideMessage(body).size();

			if (parts > chat.smsLimit) {

				if (!Chat.isPendingSend(chat)) {

					Chat.setMmsMode(chat, true);
					Chat.setPendingSend(chat, true);

					if (Chat.resumed)
						chat.invalidateOptionsMenu();

					chat.mmsFooterLayout.setVisibility(View.VISIBLE);

					Toast.makeText(chat, chat.getString(R.string.sms_converted_to_mms), Toast.LENGTH_SHORT).show();
				}

			} else if (parts <= chat.smsLimit) {

				if (Chat.isPendingSend(chat)) {

					// Drafts with attachments stay in MMS even when the text fits.
					if (chat.attachments.size() == 0) {

						Chat.setMmsMode(chat, false);
						Chat.setPendingSend(chat, false);
						if (Chat.resumed)
							chat.invalidateOptionsMenu();
						chat.mmsFooterLayout.setVisibility(View.GONE);
						Toast.makeText(chat, "SMS", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
