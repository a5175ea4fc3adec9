package unnamed;

import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.sms.social.weezy.QuickReply;

/**
 * Quick replies are sent as SMS only, so a draft that splits into more than smsLimit parts is
 * only reported, never switched to MMS. SendClickListener2 refuses such a draft.
 */
public final class InputWatcher implements TextWatcher {

	private QuickReply reply;

	private boolean tooLong = false;

	public InputWatcher(final QuickReply quickReply) {

		reply = quickReply;
	}

	@Override
	public void afterTextChanged(Editable s) {

		// An smsLimit above 100 disables the check, as in the chat.
		if (reply.smsLimit > 100)
			return;

		String body = s.toString();

		if (body.length() > reply.maxChars) {

			int parts = SmsManager.getDefault().divideMessage(body).size();

			if (parts > reply.smsLimit && !tooLong) {

				tooLong = true;
				// The part count is shown once each time the draft crosses the limit.
				Toast.makeText(reply, parts + " SMS", Toast.LENGTH_SHORT).show();
			} else if (parts <= reply.smsLimit) {

				tooLong = false;
			}
		} else {

			tooLong = false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
