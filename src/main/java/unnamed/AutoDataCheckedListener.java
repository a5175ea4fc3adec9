package unnamed;

import android.widget.CompoundButton;

import com.sms.social.weezy.R;
import com.sms.social.weezy.ScheduledMessageList;

public final class AutoDataCheckedListener implements
		CompoundButton.OnCheckedChangeListener {

	private ScheduledMessageList scheduledList;

	public AutoDataCheckedListener(final ScheduledMessageList scheduledList) {
		super();
		this.scheduledList = scheduledList;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Mobile data must be enabled when sending MMS
		if (isChecked) {
			// Mobile data activated
			// Save settings
			AppDataStore.putBoolean2("scheduledMessage_auto_data", true);
								
			// Just notify the user that he will need to activate mobile data
			final CustomDialogBuilder mobileDataWarningDialog = new CustomDialogBuilder(
					this.scheduledList,
					android.R.drawable.ic_dialog_info,
					this.scheduledList.getString(R.string.mobile_data),
					this.scheduledList.getString(R.string.auto_data_info),
					this.scheduledList.themeColor, (byte) 0);

			mobileDataWarningDialog.setPositiveButton(
					this.scheduledList.getString(R.string.ok), null);
			mobileDataWarningDialog.showDialog();
		} else {
			// Save settings
			AppDataStore.putBoolean2("scheduledMessage_auto_data", false);
		}
	}
}
