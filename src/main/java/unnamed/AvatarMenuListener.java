/*
 * Reacts to the items of Main's profile picture popup menu. A send opens one of two dialogs built
 * from the profile data, whose buttons are AvatarCancelListener, AvatarUploadListener and
 * AvatarDeleteListener. Each of these holds this listener to reach main.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.view.MenuItem;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.io.File;

// Profile picture menu of Main.
//   - overflow_send:   asks how to send the profile picture (WeezySMS or MMS), or,
//                      when a send is in progress, offers to send it again by MMS.
//   - overflow_look:   shows avatar.jpg.
//   - overflow_change: picks a new picture (request 2, then Cropper).
public final class AvatarMenuListener implements OnMenuItemClickListener {

    Main main;

    public AvatarMenuListener(Main main) {
        this.main = main;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        switch(item.getItemId()) {

            case R.id.overflow_send:
            {
                // sendInProgress is a static flag read at tap time, and it decides which dialog
                // appears.
                if(WeezyService.sendInProgress) {
                    // The first id of the profile data is passed as the dialog's int argument;
                    // below it is also used as the overscroll tint color.
                    CustomDialogBuilder returnBuilder =
                            new CustomDialogBuilder(main, main.getString(R.string.return_send), main.getString(R.string.return_profile_picture), XmlStore.loadProfileData().ids[0]);

                    returnBuilder.setPositiveButton(main.getString(R.string.to_return_send), new AvatarCancelListener(AvatarMenuListener.this));
                    returnBuilder.setNegativeButton(main.getString(R.string.cancel), null);
                    returnBuilder.showDialog();
                } else {
                    CustomDialogBuilder protocolBuilder = new CustomDialogBuilder(main, main.getString(R.string.sending_protocol), main
                            .getString(R.string.sending_protocol_profile_picture),
                            XmlStore.loadProfileData().ids[0]);

                    protocolBuilder.setCancelable(true);
                    protocolBuilder.setPositiveButton("WeezySMS", new AvatarUploadListener(AvatarMenuListener.this));
                    // The MMS choice goes to AvatarDeleteListener, while WeezySMS goes to
                    // AvatarUploadListener.
                    protocolBuilder.setNegativeButton("MMS", new AvatarDeleteListener(AvatarMenuListener.this));
                    protocolBuilder.showDialog();
                    // The overscroll glow is tinted after the dialog is shown; loadProfileData is
                    // called again here instead of reusing the earlier value.
                    ChatHelper.tintOverscroll(main, XmlStore.loadProfileData().ids[0]);
                }
                break;
            }

            case R.id.overflow_look:
            {
                // The path is the social directory plus "/Profile/avatar.jpg"; when that file is
                // missing the item does nothing.
                File avatarFile = new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/avatar.jpg").toString());
                if (avatarFile.exists()) {
                    Intent viewIntent = new Intent();
                    viewIntent.setAction("android.intent.action.VIEW");
                    viewIntent.setDataAndType(Uri.fromFile(avatarFile), "image/*");
                    main.startActivity(viewIntent);
                }
                break;
            }

            case R.id.overflow_change:
            {
                // Request code 2 marks the picked image when Main receives the result.
                AppUtils.pickImage(main, 2);
            }
        }
        // Every item, including ids not in the switch, is reported as handled.
        return true;
    }
}
