/*
 * List item handler that starts the CustomizeStarfield screen for a result with request code 11
 * from the main activity; every item does the same, since the position and id are not read.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sms.social.weezy.CustomizeStarfield;
import com.sms.social.weezy.Main;

public final class CustomizeStarfieldClickListener
implements android.widget.AdapterView.OnItemClickListener
{

    private Main mainActivity;

    public CustomizeStarfieldClickListener(Main mainactivity)
    {
        mainActivity = mainactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        mainActivity.startActivityForResult(new Intent(mainActivity, CustomizeStarfield.class), 11);
    }
}
