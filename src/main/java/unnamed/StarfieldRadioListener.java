/*
 * Stores the chosen starfield style in slot 2 of the adapter colours, then closes the style dialog
 * and marks the editor as changed.
 */
package unnamed;

import android.widget.RadioGroup;

import com.sms.social.weezy.CustomizeStarfield;

public final class StarfieldRadioListener implements RadioGroup.OnCheckedChangeListener
{
    private CustomizeStarfield activity;
    private final CustomDialogBuilder dialog;

    public StarfieldRadioListener(CustomizeStarfield customizeStarfield, CustomDialogBuilder dialog)
    {
        activity = customizeStarfield;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId)
    {
        // The checked ids 0, 1 and 2 are written into slot 2 as they are; any other id leaves slot
        // 2 unchanged.
        switch (checkedId)
        {
            case 0:
                activity.adapter.colors[2] = 0;
                break;
            case 1:
                activity.adapter.colors[2] = 1;
                break;
            case 2:
                activity.adapter.colors[2] = 2;
                break;
            default:
                break;
        }
        // The dialog closes and the change flags are set for every id, matched or not.
        dialog.dismiss();
        activity.hasChanges = true;
        activity.previewed = false;
    }
}
