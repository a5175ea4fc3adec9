package unnamed;

import com.sms.social.weezy.ScheduledMessageList;

/**
 * Runs the layout helper's adjustment on the hosting activity.
 */
public final class MenuHideRunnable implements Runnable {

    private ScheduledMessageList messageList;

    /**
     * @param scheduledMessageList hosting activity
     */
    public MenuHideRunnable(final ScheduledMessageList scheduledMessageList) {
        messageList = scheduledMessageList;
    }

    @Override
    public final void run() {
        // Meant to be posted for later, so the adjustment runs outside the current call.
        messageList.keyboardHelper.hideAd();
    }
}
