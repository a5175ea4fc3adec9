package unnamed;

import android.view.View;
import android.widget.TextView;

import com.sms.social.weezy.NotiMessageList;

/**
 * Updates the message preview from the message field.
 */
public final class PreviewUpdater implements Runnable {
    private NotiMessageList list;
    private final TextView preview;

    public PreviewUpdater(NotiMessageList list, TextView preview) {
        this.list = list;
        this.preview = preview;
    }

    public final void run() {
        // Non-empty text shows the preview with emoticons converted; empty text hides it.
        if (NotiMessageList.getEditTextOf(this.list).getText().length() > 0) {
            if (this.list.chatPreviewLayout.getVisibility() == View.GONE) {
                this.list.chatPreviewLayout.setVisibility(View.VISIBLE);
            }
            this.preview.setText(AppDataStore.replaceEmoticons(NotiMessageList.getEditTextOf(this.list).getText().toString()));
        } else {
            this.list.chatPreviewLayout.setVisibility(View.GONE);
        }
    }
}
