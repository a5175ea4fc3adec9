/*
 * Opens the activity's attachment dialog on click, passing the stored activity to the static
 * helper on NotiMessageList.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.NotiMessageList;

public final class SendShortcutClickListener implements View.OnClickListener 
{
	private NotiMessageList activity;
	
	public SendShortcutClickListener(final NotiMessageList activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) 
	{
		NotiMessageList.showAttachmentDialog(activity);
	}
}
