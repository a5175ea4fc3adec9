/*
 * Limits an EditText so its text fits in at most maxParts SMS parts, as counted by
 * SmsManager.divideMessage. Only text longer than maxChars is split and counted, and a maxParts
 * above 100 turns the check off.
 */
package unnamed;

import android.content.Context;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.sms.social.weezy.R;

public final class SmsLengthLimitWatcher implements TextWatcher {

	private final int maxChars;
	private final int maxParts;
	private final Context context;
	private final EditText editText;

	public SmsLengthLimitWatcher(int maxParts, EditText editText, int maxChars, Context context) {
		this.maxParts = maxParts;
		this.editText = editText;
		this.maxChars = maxChars;
		this.context = context;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		// Text at or under maxChars leaves whatever filter was set before in place.
		if (maxParts <= 100) {
			String text = editText.getText().toString();
			if (text.length() > maxChars) {
				// Going over the limit drops the last character, moves the cursor to the end and
				// caps input at the new length. For example, text that needs too many parts at
				// 1001 characters is cut to 1000 and locked there. Within the limit, the cap is
				// lifted to Integer.MAX_VALUE.
				if (SmsManager.getDefault().divideMessage(text).size() > maxParts) {
					editText.setText(text.substring(0, text.length() - 1));
					int colAdapter = editText.getText().toString().length();
					editText.setSelection(colAdapter);
					editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(colAdapter)});
					Toast.makeText(context, context.getString(R.string.maximum_reached), Toast.LENGTH_SHORT).show();
				} else {
					editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(Integer.MAX_VALUE)});
				}
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
