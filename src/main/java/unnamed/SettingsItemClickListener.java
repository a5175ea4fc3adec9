/*
 * Reacts to a row chosen in the side menu's settings dialog. The dialog closes for any row, then
 * the row's position decides which activity starts.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.PrefMenu;

/**
 * Settings list of the side menu: 0 opens the SMS/MMS settings page, 1 the social network options.
 */
public final class SettingsItemClickListener implements AdapterView.OnItemClickListener {

    private SideMenuHelper helper;
    private final ThemedCustomDialog dialog;

    public SettingsItemClickListener(SideMenuHelper helper, ThemedCustomDialog dialog) {
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first means the dialog also closes for positions other than 0 and 1, which
        // start nothing.
        this.dialog.dismiss();
        switch (position) {
            case 0:
                Intent intent = new Intent(this.helper.activity, PrefActivity.class);
                intent.putExtra("prefPage", 4);
                this.helper.activity.startActivity(intent);
                break;
            case 1:
                // The social options screen is started without extras.
                this.helper.activity.startActivity(new Intent(this.helper.activity, PrefMenu.class));
                break;
        }
    }
}
