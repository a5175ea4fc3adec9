/*
 * Removes the two temporary avatar files, JPEG and PNG, from socialDir/Profile; a missing file
 * only makes File.delete return false, which is not checked.
 */
package unnamed;

import com.sms.social.weezy.WeezyService;

import java.io.File;

final class DeleteTempAvatarTask implements Runnable
{
	DeleteTempAvatarTask(final ClearAvatarClickListener anonymous)
	{
	}
	
	@Override
	public final void run()
	{
		final File jpg = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "temp_avatar.jpg");
		jpg.delete();
		final File png = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "temp_avatar.png");
		png.delete();
	}
}
