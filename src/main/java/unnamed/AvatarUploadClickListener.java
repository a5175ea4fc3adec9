/*
 * On click, opens MmsSmsSender's SMS dialog for all friend numbers, passing the type "avatar", the
 * temporary avatar file socialDir/Profile/temp_avatar.jpg and the shared theme color
 * PrefMenu.themeColor.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.PrefMenu;
import com.sms.social.weezy.WeezyService;

public final class AvatarUploadClickListener implements DialogInterface.OnClickListener
{
	private PrefActivity activity;
	
	public AvatarUploadClickListener(final PrefActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int anInt)
	{
		MmsSmsSender sms = new MmsSmsSender(activity);
		sms.showSmsDialog(FriendStore.getAllFriendNumeros(), "avatar", new StringBuilder(String.valueOf(WeezyService.getSocialDir()))
				.append("/Profile/temp_avatar.jpg")
				.toString(), PrefMenu.themeColor);
	}
}
