/*
 * On click, focuses whichever edit text ScheduledMessageList.getActiveEditText returns and, only
 * when requestFocus succeeds, shows the soft keyboard for it with flag 2, SHOW_FORCED.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sms.social.weezy.ScheduledMessageList;

public final class ShowSubjectKeyboardClickListener implements View.OnClickListener {
    private ScheduledMessageList list;

    public ShowSubjectKeyboardClickListener(ScheduledMessageList list) {
        this.list = list;
    }

    public final void onClick(View view) {
        if (ScheduledMessageList.getActiveEditText(this.list).requestFocus()) {
            ((InputMethodManager) this.list.getSystemService("input_method")).showSoftInput(ScheduledMessageList.getActiveEditText(this.list), 2);
        }
    }
}
