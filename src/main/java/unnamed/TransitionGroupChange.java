/*
 * Saves the page transition chosen in a radio group dialog under a key given by the caller, then
 * closes the dialog.
 */
package unnamed;

import android.widget.RadioGroup;

import com.sms.social.weezy.PrefActivity;

public final class TransitionGroupChange implements RadioGroup.OnCheckedChangeListener {

    /**
     * Given by the caller, so the same class can store a transition choice under different
     * preference keys.
     */
    private final String key;
    private final CustomDialogBuilder dialog;

    public TransitionGroupChange(PrefActivity activity, String key, CustomDialogBuilder dialog) {
        this.key = key;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int which) {
        // The argument is the checked button's view ID. Only IDs 0 to 15 match, each storing one
        // transition name; for example, ID 13 stores "ZoomIn". Any other ID stores nothing,
        // including -1, which RadioGroup passes when the selection is cleared.
        switch (which) {
            case 0:
                // The stored values are case-sensitive strings such as "Default" with a capital D,
                // so any code reading them must use the same spelling.
                AppDataStore.putString2(this.key, "Default");
                break;
            case 1:
                AppDataStore.putString2(this.key, "Accordion");
                break;
            case 2:
                AppDataStore.putString2(this.key, "Background2Foreground");
                break;
            case 3:
                AppDataStore.putString2(this.key, "CubeIn");
                break;
            case 4:
                AppDataStore.putString2(this.key, "DepthPage");
                break;
            case 5:
                AppDataStore.putString2(this.key, "Fade");
                break;
            case 6:
                AppDataStore.putString2(this.key, "FlipHorizontal");
                break;
            case 7:
                AppDataStore.putString2(this.key, "FlipPage");
                break;
            case 8:
                AppDataStore.putString2(this.key, "Foreground2Background");
                break;
            case 9:
                AppDataStore.putString2(this.key, "RotateDown");
                break;
            case 10:
                AppDataStore.putString2(this.key, "RotateUp");
                break;
            case 11:
                AppDataStore.putString2(this.key, "Stack");
                break;
            case 12:
                AppDataStore.putString2(this.key, "Tablet");
                break;
            case 13:
                AppDataStore.putString2(this.key, "ZoomIn");
                break;
            case 14:
                AppDataStore.putString2(this.key, "ZoomOutSlide");
                break;
            case 15:
                AppDataStore.putString2(this.key, "ZoomOut");
                break;
        }
        // Runs in every case, whether or not the ID matched.
        this.dialog.dismiss();
    }
}
