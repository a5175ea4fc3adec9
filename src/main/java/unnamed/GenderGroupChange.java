/*
 * Saves the gender picked in a radio group dialog and then closes the dialog.
 */
package unnamed;

import android.widget.RadioGroup;

import com.sms.social.weezy.PrefActivity;

public final class GenderGroupChange implements RadioGroup.OnCheckedChangeListener {

    private final CustomDialogBuilder dialog;

    public GenderGroupChange(PrefActivity activity, CustomDialogBuilder dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int which) {
        // The argument is the checked button's view ID. IDs 0, 1 and 2 store an empty string,
        // "male" and "female". Any other ID stores nothing.
        switch (which) {
            case 0:
                AppDataStore.putString2("gender", "");
                break;
            case 1:
                AppDataStore.putString2("gender", "male");
                break;
            case 2:
                AppDataStore.putString2("gender", "female");
                break;
        }
        // The dialog is dismissed whatever was picked, including an ID that matches no case.
        dialog.dismiss();
    }
}
