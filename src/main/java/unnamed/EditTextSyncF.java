/*
 * Text watcher that copies the whole content of the input into Assistant.lastName after every
 * edit, so the static field follows the current text. Only afterTextChanged does any work.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.sms.social.weezy.Assistant;

final class EditTextSyncF implements TextWatcher {
    private final EditText input;

    EditTextSyncF(AssistantPageFragment owner, EditText input) {
        this.input = input;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Clearing the field stores an empty string rather than null.
        Assistant.lastName = input.getText().toString();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
