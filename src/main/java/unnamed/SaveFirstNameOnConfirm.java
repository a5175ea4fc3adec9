/*
 * When the dialog is confirmed, saves the edit field's text as "firstName", exactly as typed. An
 * empty field stores an empty string.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.sms.social.weezy.PrefActivity;

public final class SaveFirstNameOnConfirm implements DialogInterface.OnClickListener {

    private final EditText input;

    public SaveFirstNameOnConfirm(PrefActivity activity, EditText editText) {
        this.input = editText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppDataStore.putString2("firstName", input.getText().toString());
    }
}
