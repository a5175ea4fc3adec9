/*
 * Moves focus to the subject field on click and, only if focus was granted, asks the input method
 * manager to show the soft keyboard with flag 2, SHOW_FORCED.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sms.social.weezy.ScheduledMessageList;

public final class ShowKeyboardClickListener implements View.OnClickListener {
    private ScheduledMessageList list;

    public ShowKeyboardClickListener(ScheduledMessageList list) {
        this.list = list;
    }

    public final void onClick(View view) {
        if (this.list.subjectEditText.requestFocus()) {
            ((InputMethodManager) this.list.getSystemService("input_method")).showSoftInput(this.list.subjectEditText, 2);
        }
    }
}
