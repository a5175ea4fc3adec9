package unnamed;

import android.view.View;

import com.sms.social.weezy.ScheduledMessageList;

/**
 * Re-applies the current configuration to the layout helper whenever focus changes.
 */
public final class FocusConfigListener implements View.OnFocusChangeListener {

    private ScheduledMessageList messageList;

    /**
     * @param scheduledMessageList hosting activity
     */
    public FocusConfigListener(final ScheduledMessageList scheduledMessageList) {
        messageList = scheduledMessageList;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Runs on both focus gain and focus loss, because hasFocus is ignored.
        messageList.keyboardHelper.hideOnRotate(messageList.getResources().getConfiguration());
    }
}
