/*
 * On click, calls the schedule screen's keyboardHelper.hideOnRotate with the current resource
 * configuration; nothing else happens, and the clicked view is ignored.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.ScheduledMessageList;

public final class ScheduledConfigClickListener implements View.OnClickListener {
    private ScheduledMessageList list;

    public ScheduledConfigClickListener(ScheduledMessageList list) {
        this.list = list;
    }

    public final void onClick(View v) {
        this.list.keyboardHelper.hideOnRotate(this.list.getResources().getConfiguration());
    }
}
