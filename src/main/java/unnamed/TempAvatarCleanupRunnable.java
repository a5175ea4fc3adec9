/*
 * Deletes temp_avatar.jpg and temp_avatar.png from the Profile folder; File.delete just returns
 * false for a missing file, so a run with neither present does nothing.
 */
package unnamed;

import com.sms.social.weezy.WeezyService;

import java.io.File;

final class TempAvatarCleanupRunnable
implements Runnable
{

    TempAvatarCleanupRunnable(TempAvatarDismissListener tempavatardismisslistener)
    {
    }

    @Override
    public final void run()
    {
        (new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/").toString(), "temp_avatar.jpg")).delete();
        (new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/").toString(), "temp_avatar.png")).delete();
    }
}
