/*
 * Used as a click handler that moves the focus to NotiMessageList's edit text and shows the soft
 * keyboard.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sms.social.weezy.NotiMessageList;

/**
 * Focuses the plain message field and opens the keyboard for it.
 */
public final class EditBackgroundClickListener implements View.OnClickListener {
    private NotiMessageList list;

    public EditBackgroundClickListener(NotiMessageList list) {
        this.list = list;
    }

    public final void onClick(View view) {
        // The keyboard is requested only when requestFocus succeeds, so a field that cannot take
        // focus leaves it closed.
        if (NotiMessageList.getEditTextOf(this.list).requestFocus()) {
            ((InputMethodManager) this.list.getSystemService("input_method")).showSoftInput(NotiMessageList.getEditTextOf(this.list), 2);
        }
    }
}
