/*
 * Stores the checked radio button id as the main activity's themeIndex; the value is a view id
 * given by the radio group, not a 0-based position.
 */
package unnamed;

import android.widget.RadioGroup;

import com.sms.social.weezy.Main;

public final class TabSelectListener
implements android.widget.RadioGroup.OnCheckedChangeListener
{

    private Main mainActivity;

    public TabSelectListener(Main mainactivity)
    {
        mainActivity = mainactivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        mainActivity.themeIndex = i;
    }
}
