/*
 * Installs a chosen image as the profile header, then sends it to every friend number. On confirm,
 * the image is copied to Profile/header.gif under the social directory and a bundled header.html
 * is written beside it. Any header.jpg is then removed. The send path depends on the enabled flag
 * of the loaded profile data.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;

public final class HeaderImportConfirm implements DialogInterface.OnClickListener {

    private PrefActivity activity;
    private final String path;

    public HeaderImportConfirm(PrefActivity activity, String str) {
        this.activity = activity;
        this.path = str;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            AppUtils.copyFile(new File(path), new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/header.gif").toString()));
            AppUtils.copyRawResourceToFile(activity, R.raw.header, new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/header.html").toString());
        } catch (IOException e) {
            // A failed copy is logged and the steps below are skipped.
            e.printStackTrace();
            return;
        }
        // An existing header.jpg is deleted so it does not sit beside the new header.gif. A
        // missing file is skipped.
        File file = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/header.jpg").toString());
        if (file.exists()) {
            file.delete();
        }
        Main.headerWebEnabled = true;
        MmsSmsSender mmsSmsSender = new MmsSmsSender(activity);
        // With profile data enabled, a sent receiver is registered for all friend numbers, and
        // sendAnim2 is called with empty text and no int array. Otherwise mmsHeader2 is called
        // with false.
        if (XmlStore.loadProfileData().enabled) {
            Main.registerSentReceiver(activity, mmsSmsSender, FriendStore.getAllFriendNumeros(), null);
            mmsSmsSender.sendAnim2(FriendStore.getAllFriendNumeros(), "", (int[]) null);
        } else {
            mmsSmsSender.mmsHeader2(FriendStore.getAllFriendNumeros(), false);
        }
    }
}
