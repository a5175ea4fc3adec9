/*
 * Handles taps in a list. Position 0 opens an image picker with the argument 3, position 1 shows
 * the animation selection dialog, and any other position does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.sms.social.weezy.PrefActivity;

public final class PrefPageItemClick implements AdapterView.OnItemClickListener {

    private PrefActivity activity;

    public PrefPageItemClick(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (position) {
            case 0:
                AppUtils.pickImage(activity, 3);
                break;
            case 1:
                PrefActivity.showSelectAnimationDialog(activity);
                break;
        }
    }
}
