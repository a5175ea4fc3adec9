package unnamed;

import android.view.View;

import com.sms.social.weezy.NotiMessageList;

/**
 * Re-applies the current configuration to the theme helper on click.
 */
public final class ClickListener implements View.OnClickListener {
    private NotiMessageList list;

    public ClickListener(NotiMessageList list) {
        this.list = list;
    }

    public final void onClick(View v) {
        this.list.themeHelper.hideOnRotate(this.list.getResources().getConfiguration());
    }
}
