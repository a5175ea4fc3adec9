/*
 * Checks the chat's message field after each edit while the SMS part limit applies. The draft
 * moves to MMS once divideMessage gives more parts than smsLimit, and back to SMS once it fits
 * again with no attachments. Each switch updates the menu and the MMS footer and shows a toast.
 */
package unnamed;

import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.sms.social.weezy.NotiMessageList;
import com.sms.social.weezy.R;

import java.util.ArrayList;

/**
 * Switches send mode between SMS and MMS when the body grows or shrinks past segment limits.
 */
public final class InputTextWatcher implements TextWatcher {

    private NotiMessageList messageList;

    public InputTextWatcher(final NotiMessageList notiMessageList) {
        messageList = notiMessageList;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        // flagQ records that this watcher switched to MMS itself; an MMS chosen by the user is
        // left alone.
        if (messageList.smsLimit <= 100 && (!messageList.mmsMode || messageList.flagQ)) {
            final String mString = NotiMessageList.getEditTextOf(messageList).getText().toString();
            // While flagQ is set, the parts are counted on every edit, even for short text, so
            // deleting can switch back. Otherwise, text up to maxTextLength is not split at all.
            if (mString.length() > messageList.maxTextLength || messageList.flagQ) {
                final ArrayList<String> parts = SmsManager.getDefault().divideMessage(mString);
                final int num = parts.size();
                // Example: with smsLimit 3, a body split into 4 parts turns on MMS. flagQ then
                // keeps this branch from firing again on later edits.
                if (num > messageList.smsLimit && !messageList.flagQ) {
                    messageList.mmsMode = true;
                    messageList.flagQ = true;
                    // The options menu is rebuilt only while the screen is resumed.
                    if (messageList.resumed) {
                        messageList.invalidateOptionsMenu();
                    }
                    messageList.mmsFooter.setVisibility(View.VISIBLE);
                    Toast.makeText(messageList, messageList.getString(R.string.sms_converted_to_mms), Toast.LENGTH_SHORT).show();
                } else if (num <= messageList.smsLimit && messageList.flagQ) {
                    // With attachments, the draft stays MMS even though the text fits, and flagQ
                    // stays set so the check repeats on later edits.
                    if (messageList.attachments.size() == 0) {
                        messageList.mmsMode = false;
                        messageList.flagQ = false;
                        if (messageList.resumed) {
                            messageList.invalidateOptionsMenu();
                        }
                        messageList.mmsFooter.setVisibility(View.GONE);
                        Toast.makeText(messageList, "SMS", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
