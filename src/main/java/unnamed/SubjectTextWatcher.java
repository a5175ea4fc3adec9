/*
 * Mirrors the subject field of a NotiMessageList into its chat preview: while the field holds text
 * it shows the preview layout and subject label with the text and a colon, and once the field is
 * empty it hides and clears the label.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sms.social.weezy.NotiMessageList;

/**
 * Shows the subject, followed by a colon, in the preview while the subject field is not empty.
 */
public final class SubjectTextWatcher implements TextWatcher {

    private NotiMessageList messageList;

    public SubjectTextWatcher(final NotiMessageList notiMessageList) {
        messageList = notiMessageList;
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
        // Reads the subject field itself rather than the Editable handed in. This watcher only
        // ever shows the preview layout and never hides it, so emptying the subject leaves the
        // layout visible.
        if (messageList.subjectInput.getText().length() > 0) {
            if (messageList.chatPreviewLayout.getVisibility() == View.GONE) {
                messageList.chatPreviewLayout.setVisibility(View.VISIBLE);
            }
            if (messageList.subjectPreview.getVisibility() == View.GONE) {
                messageList.subjectPreview.setVisibility(View.VISIBLE);
            }
            // The text goes through AppDataStore.replaceEmoticons first, and the colon is appended
            // after that conversion.
            messageList.subjectPreview.setText(AppDataStore.replaceEmoticons(messageList.subjectInput.getText().toString()) + ":");
        } else {
            messageList.subjectPreview.setVisibility(View.GONE);
            messageList.subjectPreview.setText("");
        }
    }
}
