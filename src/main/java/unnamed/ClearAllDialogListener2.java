/*
 * Dialog handler that wipes every scheduled message. For each adapter item it cancels the alarm by
 * id, and for MMS items it deletes the file named by that id. It then removes the six
 * scheduledMessage_* preference entries and empties the adapter. The button index is not checked,
 * so it runs for whichever button it is attached to.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.AlarmScheduleReceiver;
import com.sms.social.weezy.ScheduledMessageList;
import com.sms.social.weezy.WeezyService;

import java.io.File;

/**
 * Cancels every scheduled alarm, deletes MMS files, clears the stored preferences and empties the list.
 */
public final class ClearAllDialogListener2 implements DialogInterface.OnClickListener {

    private ScheduledMessageList messageList;

    /**
     * @param scheduledMessageList hosting activity
     */
    public ClearAllDialogListener2(ScheduledMessageList scheduledMessageList) {
        messageList = scheduledMessageList;
    }

    public final void onClick(DialogInterface dialog, final int which) {
        // Alarms and files are handled before clear(), because their ids come from this list.
        for (int i = 0; i < messageList.messageAdapter.messages.size(); i++) {
            AlarmScheduleReceiver.cancelAlarm(messageList, ((AlarmItem) messageList.messageAdapter.messages.get(i)).id);
            if (((AlarmItem) messageList.messageAdapter.messages.get(i)).isMms) {
                new File(WeezyService.getMessagingDir() + "/Scheduled Message/" + ((AlarmItem) messageList.messageAdapter.messages.get(i)).id).delete();
            }
        }
        PreferenceListStore mPreferences = new PreferenceListStore(messageList);
        mPreferences.remove2("scheduledMessage_id");
        mPreferences.remove2("scheduledMessage_time");
        mPreferences.remove2("scheduledMessage_name");
        mPreferences.remove2("scheduledMessage_address");
        mPreferences.remove2("scheduledMessage_body");
        mPreferences.remove2("scheduledMessage_mms");
        messageList.messageAdapter.messages.clear();
        // notifyDataSetChanged makes the list redraw in its new empty state.
        messageList.messageAdapter.notifyDataSetChanged();
    }
}
