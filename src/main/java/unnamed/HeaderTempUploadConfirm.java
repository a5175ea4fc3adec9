/*
 * When the dialog is confirmed, opens the SMS sending dialog for all friend numbers. It passes the
 * type "header", the temporary image Profile/temp_header.jpg in the social directory, and the
 * current theme color.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.PrefMenu;
import com.sms.social.weezy.WeezyService;

public final class HeaderTempUploadConfirm implements DialogInterface.OnClickListener {

    private PrefActivity activity;

    public HeaderTempUploadConfirm(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new MmsSmsSender(activity).showSmsDialog(FriendStore.getAllFriendNumeros(), "header", new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/temp_header.jpg").toString(), PrefMenu.themeColor);
    }
}
