/*
 * Runs on the UI thread after MmsBuilder finishes. It sends the collected parts to the phone and
 * name lists only if the builder's activity still has sendRequested set. In either case it
 * dismisses the progress dialog.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.NotiMessageList;

/** 
	Sends the built MMS parts if they all fit, then dismisses the progress dialog.
 */
final class MmsSendTask implements Runnable 
{
	private MmsBuilder builder;

	private final MmsPart[] messages;
	private final String phoneList;
	private final String nameList;
	private final ProgressDialog dialog;
	
	MmsSendTask(final MmsBuilder builder, final MmsPart[] messages, final String phoneList, final String nameList, final ProgressDialog dialog) 
	{
		this.builder = builder;
		this.messages = messages;
		this.phoneList = phoneList;
		this.nameList = nameList;
		this.dialog = dialog;
	}
	
	@Override
	public final void run() 
	{
		if(builder.activity.sendRequested)
			NotiMessageList.sendEncodedParts(builder.activity, messages, phoneList, nameList);
		dialog.dismiss();
	}
}
