package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.AlarmScheduleReceiver;
import com.sms.social.weezy.ScheduledMessageList;
import com.sms.social.weezy.WeezyService;

import java.io.File;

/**
 * Removes a single scheduled message, cancelling its alarm and deleting its MMS file if it has one.
 */
public final class DeleteItemDialogListener2 implements DialogInterface.OnClickListener {

    private ScheduledMessageList messageList;
    private final int position;

    /**
     * @param scheduledMessageList hosting activity
     * @param position adapter index targeted for deletion
     */
    public DeleteItemDialogListener2(ScheduledMessageList scheduledMessageList, int position) {
        messageList = scheduledMessageList;
        this.position = position;
    }

    /**
     * position is captured when the dialog is built, so it must still point at the same item when
     * the user confirms.
     */
    public final void onClick(DialogInterface dialog, final int which) {
        // Alarm, stored entry and file are all keyed by the item id. They are handled before the
        // item leaves the list.
        AlarmScheduleReceiver.cancelAlarm(messageList, ((AlarmItem) messageList.messageAdapter.messages.get(position)).id);
        AppDataStore.removeScheduledMessage(messageList, ((AlarmItem) messageList.messageAdapter.messages.get(position)).id);
        if (((AlarmItem) messageList.messageAdapter.messages.get(position)).isMms) {
            File file = new File(WeezyService.getMessagingDir() + "/Scheduled Message/" + ((AlarmItem) messageList.messageAdapter.messages.get(position)).id);
            file.delete();
        }
        // Removal comes last because every line above reads the item at this index.
        messageList.messageAdapter.messages.remove(position);
        messageList.messageAdapter.notifyDataSetChanged();
    }
}
