/*
 * Tap handler of NotiMessageList that puts focus on its message field and, only when that
 * succeeds, asks the input method service for the keyboard.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sms.social.weezy.NotiMessageList;

/**
 * Focuses the message input and forces the soft keyboard to show.
 */
public final class ChatBackgroundClickListener implements View.OnClickListener {

    private NotiMessageList messageList;

    public ChatBackgroundClickListener(final NotiMessageList notiMessageList) {
        messageList = notiMessageList;
    }

    @Override
    public final void onClick(final View v) {
        // requestFocus returns false when the field cannot take focus, for example while hidden or
        // disabled, and then no keyboard is asked for.
        if (NotiMessageList.getEditTextOf(messageList).requestFocus()) {
            final InputMethodManager imm = (InputMethodManager) messageList.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
            imm.showSoftInput(NotiMessageList.getEditTextOf(messageList), InputMethodManager.SHOW_FORCED);
        }
    }
}
