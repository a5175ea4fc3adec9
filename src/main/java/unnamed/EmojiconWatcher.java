/*
 * Mirrors an EditText into an EmojiconTextView: after each edit, the whole input text is passed
 * through AppDataStore.replaceEmoticons and shown in the view.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.sms.social.weezy.SharePublication;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public final class EmojiconWatcher implements TextWatcher {
    private final EmojiconTextView view;
    private final EditText input;

    public EmojiconWatcher(SharePublication sharePublication, EmojiconTextView view, EditText input) {
        this.view = view;
        this.input = input;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable s) {
        // Reads the full field rather than the Editable passed in, so each change re-renders the
        // complete text; the two other callbacks do nothing.
        view.setText(AppDataStore.replaceEmoticons(input.getText().toString()));
    }
}
