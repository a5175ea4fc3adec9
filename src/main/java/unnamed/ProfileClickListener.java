/*
 * Handles a tap on the side menu's profile header. It always closes the menu first. Then, outside
 * Main and only when the external storage and permission 5 checks pass, it picks a destination
 * from what exists on disk and in the settings.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sms.social.weezy.Assistant;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.WeezyService;

import java.io.File;

/**
 * The profile header of the side menu opens the user's own profile page, or the assistant when
 * there is no profile yet.
 */
public final class ProfileClickListener implements View.OnClickListener {

    private SideMenuHelper helper;

    public ProfileClickListener(SideMenuHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View v) {
        this.helper.menu.showContent();
        // If Main is already the current screen or a check fails, the only effect of the tap is
        // that the menu has closed.
        if (!(this.helper.activity instanceof Main) && AppUtils.checkExternalStorage(this.helper.activity, true) && AppUtils.hasPermission((Context) this.helper.activity, 5)) {
            // A saved profile.xml in the Profile folder opens Main, and CLEAR_TOP removes any
            // activities above an existing Main instance.
            if (new File(WeezyService.getSocialDir() + "/Profile/", "profile.xml").exists()) {
                Intent i = new Intent(this.helper.activity, Main.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.helper.activity.startActivity(i);
            } else if (AppDataStore.getBoolean("profile_created", false)) {
                SideMenuHelper.showProfileAlert(this.helper.activity);
            } else {
                // With no profile at all the assistant starts, and REORDER_TO_FRONT brings a
                // running instance forward instead of stacking a new one.
                this.helper.activity.startActivity(new Intent(this.helper.activity, Assistant.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
        }
    }
}
