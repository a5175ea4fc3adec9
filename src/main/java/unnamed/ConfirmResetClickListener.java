/*
 * On click, moves the temporary header, then checks the profile's enabled flag. If it is off, the
 * header goes to all friends through mmsHeader2. If it is on, an empty animation is sent, and the
 * flag and the "anim" attribute are cleared.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.PrefActivity;

public final class ConfirmResetClickListener implements DialogInterface.OnClickListener
{
	private PrefActivity activity;
	
	public ConfirmResetClickListener(final PrefActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int anInt)
	{
		PrefActivity.moveTempHeader();
		
		MmsSmsSender sms = new MmsSmsSender(activity);
		boolean bool = XmlStore.loadProfileData().enabled;
		
		if (!bool)
		{
			sms.mmsHeader2(FriendStore.getAllFriendNumeros(), false);
		}
		else
		{
			// The sent receiver is registered before sendAnim2, so it is in place before sending
			// starts.
			Main.registerSentReceiver(activity, sms, FriendStore.getAllFriendNumeros(), null);
			int[] array = null;
			sms.sendAnim2(FriendStore.getAllFriendNumeros(), "", array);
			XmlStore.loadProfileData().enabled = false;
			XmlStore.setRootAttribute("anim", "");
		}
	}
}
