/*
 * Radio-group handler that maps the checked button to Assistant.gender. The "no" button gives an
 * empty string, bg gives "male" and sg gives "female".
 */
package unnamed;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sms.social.weezy.Assistant;

final class GenderRadioListener implements RadioGroup.OnCheckedChangeListener {
    private final RadioButton sg, no;
    private final RadioButton bg;

    GenderRadioListener(AssistantPageFragment owner, RadioButton no, RadioButton bg, RadioButton sg) {
        this.no = no;
        this.bg = bg;
        this.sg = sg;
    }

    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
        if (checkedId == no.getId()) {
            Assistant.gender = "";
        } else if (checkedId == bg.getId()) {
            Assistant.gender = "male";
        } else if (checkedId == sg.getId()) {
            // Any other id, such as -1 when the group is cleared, leaves the gender unchanged.
            Assistant.gender = "female";
        }
    }
}
