/*
 * Watches the message body and switches the activity between SMS and MMS according to how many SMS
 * parts SmsManager would split it into. Going above smsLimit turns on mmsMode and pendingFlag,
 * shows the MMS footer and shows a toast. pendingFlag marks that this watcher made the switch.
 * Only then can dropping back to smsLimit parts or fewer return to SMS, and only if there are no
 * attachments.
 */
package unnamed;

import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.sms.social.weezy.R;
import com.sms.social.weezy.ScheduledMessageList;

import java.util.ArrayList;

/**
 * Switches send mode between SMS and MMS when the body grows or shrinks past segment limits.
 */
public final class SmsMmsSwitchWatcher implements TextWatcher {

    private ScheduledMessageList messageList;

    /**
     * @param scheduledMessageList hosting activity
     */
    public SmsMmsSwitchWatcher(final ScheduledMessageList scheduledMessageList) {
        messageList = scheduledMessageList;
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
        // An MMS mode set elsewhere (mmsMode true with pendingFlag false) is left alone. Nothing
        // happens at all unless smsLimit is at most 100.
        if (messageList.smsLimit <= 100 && (!messageList.mmsMode || messageList.pendingFlag)) {
            final String mString = ScheduledMessageList.getActiveEditText(messageList).getText().toString();
            // Bodies at or under maxTextLength are only checked when this watcher switched to MMS,
            // so clearing a long body can still switch back to SMS.
            if (mString.length() > messageList.maxTextLength || messageList.pendingFlag) {
                // divideMessage splits the text into SMS segments. For example, with smsLimit 3, a
                // body that splits into 4 parts switches to MMS.
                final ArrayList<String> messagee1 = SmsManager.getDefault().divideMessage(mString);
                final int num1 = messagee1.size();
                if (num1 > messageList.smsLimit && !messageList.pendingFlag) {
                    messageList.mmsMode = true;
                    messageList.pendingFlag = true;
                    // The options menu is rebuilt only while the activity is resumed.
                    if (messageList.resumed) {
                        messageList.invalidateOptionsMenu();
                    }
                    messageList.footerMmsLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(messageList, messageList.getString(R.string.sms_converted_to_mms), Toast.LENGTH_SHORT).show();
                } else if (num1 <= messageList.smsLimit && messageList.pendingFlag) {
                    // Any attachment keeps the message in MMS even after the text shrinks back to
                    // smsLimit parts or fewer.
                    if (messageList.attachments.size() == 0) {
                        messageList.mmsMode = false;
                        messageList.pendingFlag = false;
                        if (messageList.resumed) {
                            messageList.invalidateOptionsMenu();
                        }
                        messageList.footerMmsLayout.setVisibility(View.GONE);
                        Toast.makeText(messageList, "SMS", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
