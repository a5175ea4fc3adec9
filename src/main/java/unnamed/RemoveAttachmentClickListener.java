/*
 * Click handler that opens the ScheduledMessageList time picker by passing the stored list to its
 * static showTimePicker.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.ScheduledMessageList;

public final class RemoveAttachmentClickListener implements View.OnClickListener {

	private ScheduledMessageList scheduledList;

	public RemoveAttachmentClickListener(
			final ScheduledMessageList scheduledList) {
		super();
		this.scheduledList = scheduledList;
	}

	@Override
	public final void onClick(View view) {
		ScheduledMessageList.showTimePicker(this.scheduledList);
	}
}
