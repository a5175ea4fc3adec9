package unnamed;

import android.view.View;
import android.widget.Button;

import com.sms.social.weezy.NotiMessageList;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.util.List;

public final class SendMessageClickListener implements View.OnClickListener 
{
	private NotiMessageList activity;
	
	public SendMessageClickListener(final NotiMessageList activity) 
	{
		this.activity = activity;
	}

	/**
	 * Sends the typed text as SMS, or hands the message over to be built as MMS
	 * when in MMS mode.
	 */
	@Override
	public final void onClick(final View v) 
	{
		// Goes on with non-empty text, or in MMS mode with at least one attachment.
		if(NotiMessageList.getEditTextOf(activity).getText().toString().length() > 0 || (activity.mmsMode && activity.attachments.size() > 0))
		{
			// Get the recipient phone list
			String phoneList = "";
			if (activity.recipients != null) 
			{
				for(String [] phone : (List<String[]>) activity.recipients)
				{
					// Every number ends with ";", so two recipients give "111;222;".
					phoneList += phone[0] + ";";
				}
			}
			
			// Grab the recipient name list
			String nameList = " ";
			// Nothing is sent without recipients, or when ensureDefaultSmsApp returns false.
			if(phoneList.length() > 0 && AppUtils.ensureDefaultSmsApp(activity))
			{
				for(int i = activity.nextButtonId-1; i > 0; i--)
				{
					// Make sure the Button we are looking at is visible
					// The 'hidden' buttons should not be shown as they are no longer relevant
					if (((Button) activity.findViewById(i)).getVisibility() == View.VISIBLE)
					{
						if(nameList.equals(" "))
						{
							nameList = ((Button) activity.findViewById(i)).getText().toString();
						}
						else
						{
							nameList += ", " + ((Button) activity.findViewById(i)).getText().toString();
						}
					}
				}
				
				// Send SMS unless in MMS mode
				if (!activity.mmsMode)
				{
					// Store the message and show it in the list
					final int messageId = AppDataStore.addNotiMessage(activity, nameList, phoneList, NotiMessageList.getEditTextOf(activity).getText().toString(), false); 
					final NotiMessage notiMessage = new NotiMessage(messageId, nameList, phoneList, NotiMessageList.getEditTextOf(activity).getText().toString(), false);
					WeezyService.showNotiMessage(activity, notiMessage);
					activity.messageAdapter.notifications.add(0, notiMessage);
					activity.messageAdapter.notifyDataSetChanged();
					
					// Clear the recipient view
					for(int i = activity.recipients.size() - 1; i >= 0; i--)
					{
						((Button) activity.findViewById(Integer.parseInt(((String[]) activity.recipients.get(i))[1]))).setVisibility(View.GONE);
						activity.recipients.remove(i);
					}
					
					activity.recipientInput.setHint(activity.getString(R.string.to));
					activity.recipientInput.getText().clear();
					NotiMessageList.getEditTextOf(activity).getText().clear();
					activity.subjectInput.getText().clear();
					// The stored draft is emptied once the SMS is sent.
					AppDataStore.putString2("draft_notimessage", "");
				}
				else
				{
					NotiMessageList.sendMessage(activity, nameList, phoneList);
				}
			}
		}
	}
}
