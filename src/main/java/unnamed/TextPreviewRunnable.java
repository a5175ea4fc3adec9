/*
 * Each time it runs, updates the chat preview of the schedule screen from its active edit text,
 * showing or hiding the preview layout.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.sms.social.weezy.ScheduledMessageList;

public final class TextPreviewRunnable implements Runnable {
    private ScheduledMessageList list;
    private final TextView preview;

    public TextPreviewRunnable(ScheduledMessageList list, TextView preview) {
        this.list = list;
        this.preview = preview;
    }

    public final void run() {
        // Non-empty text makes the preview visible and renders it with emoticons converted. Empty
        // text hides it.
        if (ScheduledMessageList.getActiveEditText(this.list).getText().length() > 0) {
            // Visibility is set only when the layout is GONE, so a preview that is already visible
            // is left alone.
            if (this.list.chatPreviewLayout.getVisibility() == View.GONE) {
                this.list.chatPreviewLayout.setVisibility(View.VISIBLE);
            }
            // The active field is fetched again here, so the preview reflects its text at this
            // moment.
            this.preview.setText(AppDataStore.replaceEmoticons(ScheduledMessageList.getActiveEditText(this.list).getText().toString()));
        } else {
            this.list.chatPreviewLayout.setVisibility(View.GONE);
        }
    }
}
