/*
 * Deletes temp_avatar.jpg and temp_avatar.png from socialDir/Profile; File.delete returns false
 * rather than throwing when a file is absent, and that result is ignored.
 */
package unnamed;

import com.sms.social.weezy.WeezyService;

import java.io.File;

final class DeleteTempAvatarDelayed implements Runnable
{
	DeleteTempAvatarDelayed(final AvatarDismissListener anonymous)
	{
	}
	
	@Override
	public final void run()
	{
		final File file = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "temp_avatar.jpg");
		file.delete();
		final File png = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "temp_avatar.png");
		png.delete();
	}
}
