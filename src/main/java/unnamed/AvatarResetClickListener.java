/*
 * On click, PrefActivity.moveTempAvatars runs first, then MmsSmsSender sends the avatar by MMS to
 * every number returned by FriendStore.getAllFriendNumeros.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.PrefActivity;

public final class AvatarResetClickListener implements DialogInterface.OnClickListener
{
	private PrefActivity activity;
	
	public AvatarResetClickListener(final PrefActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int anInt)
	{
		PrefActivity.moveTempAvatars();
		MmsSmsSender sms = new MmsSmsSender(activity);
		sms.sendAvatarMms(FriendStore.getAllFriendNumeros());
	}
}
