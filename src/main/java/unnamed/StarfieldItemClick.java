/*
 * Opens the CustomizeStarfield screen when any item in the list is tapped. Position and ID are
 * ignored, so every item leads to the same screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sms.social.weezy.CustomizeStarfield;
import com.sms.social.weezy.PrefActivity;

public final class StarfieldItemClick implements AdapterView.OnItemClickListener {

    private PrefActivity activity;

    public StarfieldItemClick(PrefActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        activity.startActivity(new Intent(activity, CustomizeStarfield.class));
    }
}
