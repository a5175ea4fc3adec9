/*
 * Saves the star amount chosen in a radio group dialog as "few", "normal" or "lots" under
 * "nbStars", then closes the dialog.
 */
package unnamed;

import android.widget.RadioGroup;

import com.sms.social.weezy.PrefActivity;

public final class NbStarsGroupChange implements RadioGroup.OnCheckedChangeListener {

    private final CustomDialogBuilder dialog;

    public NbStarsGroupChange(PrefActivity activity, CustomDialogBuilder dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int which) {
        // The argument is the checked button's view ID, so only IDs 0 to 2 store a value. Any
        // other ID just closes the dialog.
        switch (which) {
            case 0:
                AppDataStore.putString2("nbStars", "few");
                break;
            case 1:
                AppDataStore.putString2("nbStars", "normal");
                break;
            case 2:
                AppDataStore.putString2("nbStars", "lots");
                break;
        }
        dialog.dismiss();
    }
}
