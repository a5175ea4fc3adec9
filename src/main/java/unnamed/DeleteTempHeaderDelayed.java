/*
 * Deletes socialDir/Profile/temp_header.jpg one second after the header dialog closes; a missing
 * file is ignored.
 */
package unnamed;

import com.sms.social.weezy.WeezyService;

import java.io.File;

final class DeleteTempHeaderDelayed implements Runnable
{
	DeleteTempHeaderDelayed(final TempHeaderDismissListener anonymous)
	{
	}
	
	@Override
	public final void run()
	{
		final File file = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "temp_header.jpg");
		file.delete();
	}
}
