/*
 * Runnable run for the sender owner: it checks two fixed files under the social directory's
 * Profile folder in a set order and sends at most one of them as an SMS image message built by the
 * owner with the owner's subject. If neither file exists, it sends nothing and leaves both flags
 * unchanged.
 */
package unnamed;

import com.sms.social.weezy.WeezyService;
import com.sms.social.weezy.broadcast.SmsReceiver;

import java.io.File;

// Sends the stored profile avatar, or else the stored header, if one exists.
final class ProfileImageLoader implements Runnable
{
    private MmsSmsSender owner;

    ProfileImageLoader(MmsSmsSender sender)
    {
        owner = sender;
    }

    @Override
    public final void run()
    {
        if ((new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/avatar.jpg").toString())).exists())
        {
            // The avatarPending flag is set only on the avatar branch; both branches mark a send
            // as in progress before sending.
            SmsReceiver.avatarPending = true;
            WeezyService.sendInProgress = true;
            // The avatar wins when both files exist; header.jpg is checked only if avatar.jpg is
            // missing.
            owner.sendSmsText(owner.subject, owner.buildImageMessage("avatar", (new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/avatar.jpg").toString(), 256, 144, 10));
        } else
        if ((new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/header.jpg").toString())).exists())
        {
            WeezyService.sendInProgress = true;
            owner.sendSmsText(owner.subject, owner.buildImageMessage("header", (new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/header.jpg").toString(), 256, 144, 10));
        }
    }
}
