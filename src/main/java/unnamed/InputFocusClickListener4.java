/*
 * On click, moves focus to the activity's active edit text and forces the soft keyboard open for
 * it, but only if that focus request succeeds.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sms.social.weezy.ScheduledMessageList;

/**
 * Focuses the message input and forces the soft keyboard to show.
 */
public final class InputFocusClickListener4 implements View.OnClickListener {

    private ScheduledMessageList messageList;

    /**
     * @param scheduledMessageList hosting activity
     */
    public InputFocusClickListener4(final ScheduledMessageList scheduledMessageList) {
        messageList = scheduledMessageList;
    }

    @Override
    public final void onClick(final View v) {
        // requestFocus returns false when the view can't take focus, for example when it is hidden
        // or disabled. In that case the keyboard is left alone.
        if (ScheduledMessageList.getActiveEditText(messageList).requestFocus()) {
            final InputMethodManager imm = (InputMethodManager) messageList.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(ScheduledMessageList.getActiveEditText(messageList), InputMethodManager.SHOW_FORCED);
        }
    }
}
