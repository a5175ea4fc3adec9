/*
 * When its view is clicked, opens the schedule screen's attachment menu through
 * ScheduledMessageList.showAttachmentMenu; the clicked view itself is not used.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.ScheduledMessageList;

public final class ScheduledActionClickListener implements View.OnClickListener {
    private ScheduledMessageList list;

    public ScheduledActionClickListener(ScheduledMessageList list) {
        this.list = list;
    }

    public final void onClick(View v) {
        ScheduledMessageList.showAttachmentMenu(this.list);
    }
}
