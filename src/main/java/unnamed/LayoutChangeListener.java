package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.sms.social.weezy.NotiMessageList;

/**
 * Tracks whether the soft keyboard is visible by comparing root view height to available height.
 */
public final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private NotiMessageList messageList;
    private final View rootView;

    public LayoutChangeListener(NotiMessageList notiMessageList, View view) {
        messageList = notiMessageList;
        this.rootView = view;
    }

    @Override
    public final void onGlobalLayout() {
        int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
        float contentViewTop = AppUtils.dipToPixels(messageList, 200.0F);
        // more than 200 dp: probably the keyboard
        messageList.themed = heightDiff > contentViewTop;
    }
}
