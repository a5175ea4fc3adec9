/*
 * Deletes socialDir/Profile/temp_header.jpg when run; File.delete reports a missing file by
 * returning false, which is ignored.
 */
package unnamed;

import com.sms.social.weezy.WeezyService;

import java.io.File;

final class DeleteTempHeaderTask implements Runnable
{
	DeleteTempHeaderTask(final NightModeConfirm anonymous)
	{
	}
	
	@Override
	public final void run()
	{
		final File file = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "temp_header.jpg");
		file.delete();
	}
}
