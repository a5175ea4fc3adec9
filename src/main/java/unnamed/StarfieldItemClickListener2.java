/*
 * Routes taps in the starfield option list: position 0 opens the colour picker for this listener's
 * type and position 1 starts an image pick.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.sms.social.weezy.CustomizeStarfield;

public final class StarfieldItemClickListener2 implements AdapterView.OnItemClickListener
{
    private CustomizeStarfield activity;
    /**
     * Fixed at construction and passed unchanged to the colour picker.
     */
    private final int type;

    public StarfieldItemClickListener2(CustomizeStarfield customizeStarfield, int type)
    {
        activity = customizeStarfield;
        this.type = type;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions other than 0 and 1 are ignored.
        switch (position)
        {
            case 0:
                CustomizeStarfield.triggerShowColorPicker(activity, type);
                break;
            case 1:
                // The value 3 is handed to AppUtils.pickImage along with the activity.
                AppUtils.pickImage(activity, 3);
                break;
            default:
                break;
        }
    }
}
