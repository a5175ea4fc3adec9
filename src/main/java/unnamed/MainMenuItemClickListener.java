/*
 * Menu list handler keyed by position: 0 opens an image picker with request code 3 on the main
 * activity, 1 shows the animation choice, and any other position does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.sms.social.weezy.Main;

public final class MainMenuItemClickListener
implements android.widget.AdapterView.OnItemClickListener
{

    private Main mainActivity;

    public MainMenuItemClickListener(Main mainactivity)
    {
        mainActivity = mainactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        switch(i)
        {
        default:
            break;

        case 0:
            AppUtils.pickImage(mainActivity, 3);
            break;

        case 1:
            Main.showAnimationSelection(mainActivity);
            break;
        }
    }
}
