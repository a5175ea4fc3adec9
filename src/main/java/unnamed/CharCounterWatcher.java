/*
 * Mirrors the subject field into a preview label on every edit. A non-empty subject is shown in
 * its replaceEmoticons form followed by a colon, and an empty one hides the label and clears it.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sms.social.weezy.ScheduledMessageList;

/**
 * Shows the converted label text, followed by a colon, in the preview label while the input is not empty.
 */
public final class CharCounterWatcher implements TextWatcher {

    private ScheduledMessageList messageList;

    /**
     * @param scheduledMessageList hosting activity
     */
    public CharCounterWatcher(final ScheduledMessageList scheduledMessageList) {
        messageList = scheduledMessageList;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The check reads the subject field's current text rather than s. For example, typing "Hi"
        // shows "Hi:" once any emoticon codes have been replaced.
        if (messageList.subjectEditText.getText().length() > 0) {
            if (messageList.chatPreviewLayout.getVisibility() == View.GONE) {
                messageList.chatPreviewLayout.setVisibility(View.VISIBLE);
            }
            if (messageList.subjectPreview.getVisibility() == View.GONE) {
                messageList.subjectPreview.setVisibility(View.VISIBLE);
            }
            messageList.subjectPreview.setText(AppDataStore.replaceEmoticons(messageList.subjectEditText.getText().toString()) + ":");
        } else {
            // Only the label is hidden here, so chatPreviewLayout stays visible once it has been
            // shown.
            messageList.subjectPreview.setVisibility(View.GONE);
            messageList.subjectPreview.setText("");
        }
    }
}
