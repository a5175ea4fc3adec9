package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.sms.social.weezy.ScheduledMessageList;

/**
 * Tracks whether the soft keyboard is visible by comparing root view height to available height.
 */
public final class KeyboardVisibilityListener3 implements ViewTreeObserver.OnGlobalLayoutListener {

    private ScheduledMessageList messageList;
    private final View rootView;

    /**
     * @param scheduledMessageList hosting activity
     * @param view root content view to measure
     */
    public KeyboardVisibilityListener3(ScheduledMessageList scheduledMessageList, View view) {
        messageList = scheduledMessageList;
        this.rootView = view;
    }

    @Override
    public final void onGlobalLayout() {
        // This is the height taken from the window by system UI or the keyboard.
        int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
        // The 200 dp threshold is converted to pixels, so at density 2.0 it is 400 px and a 600 px
        // gap counts as the keyboard.
        float contentViewTop = AppUtils.dipToPixels(messageList, 200.0F);
        if (heightDiff > contentViewTop) { // if more than 200 dp, it's probably a keyboard...
            messageList.adaptiveTheme = true;
        } else {
            messageList.adaptiveTheme = false;
        }
    }
}
