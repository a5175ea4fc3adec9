/*
 * Handles the items of Main's cover photo popup menu, building header file paths from
 * WeezyService.getSocialDir() and taking the dialog color from the profile's first id. Sending
 * goes through dialogs whose buttons are ReturnSendListener, HeaderWeezySmsListener and
 * HeaderMmsListener, each given this listener so it can reach main.publisher. Viewing hands a file
 * to an external viewer or opens ShowAnim, and changing delegates to Main.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.view.MenuItem;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;
import com.sms.social.weezy.ShowAnim;
import com.sms.social.weezy.WeezyService;

import java.io.File;

// Cover photo menu of Main.
//   - overflow_send:   asks how to send the cover photo (WeezySMS or MMS), or,
//                      when a send is in progress or a header.gif exists,
//                      offers to send it again by MMS.
//   - overflow_look:   shows header.gif or header.jpg, or ShowAnim for an
//                      animated header.
//   - overflow_change: changes the cover photo.
public final class MainOverflowMenuListener implements OnMenuItemClickListener {

    /**
     * Package-visible so the button listeners created below can reach Main's publisher through
     * this object.
     */
    Main main;

    public MainOverflowMenuListener(Main main) {
        this.main = main;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        Intent viewIntent;
        switch(item.getItemId()) {

            case R.id.overflow_send:
            {
                // Either condition leads to the resend dialog instead of the protocol choice; the
                // file is checked again on every click.
                if(WeezyService.sendInProgress || new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/header.gif").toString())
                        .exists()) {
                    CustomDialogBuilder returnBuilder =
                            new CustomDialogBuilder(main, main.getString(R.string.return_send), main.getString(R.string.return_cover_photo), XmlStore.loadProfileData().ids[0]);

                    // Passing this listener gives the button access to main for the MMS resend.
                    returnBuilder.setPositiveButton(main.getString(R.string.to_return_send), new ReturnSendListener(MainOverflowMenuListener.this));

                    returnBuilder.setNegativeButton(main.getString(R.string.cancel), null);
                    returnBuilder.show();
                } else {
                    CustomDialogBuilder protocolBuilder = new CustomDialogBuilder(main, main.getString(R.string.sending_protocol), main
                            .getString(R.string.sending_protocol_return_cover_photo),
                            XmlStore.loadProfileData().ids[0]);

                    protocolBuilder.setCancelable(true);
                    protocolBuilder.setPositiveButton("WeezySMS", new HeaderWeezySmsListener(MainOverflowMenuListener.this));
                    protocolBuilder.setNegativeButton("MMS", new HeaderMmsListener(MainOverflowMenuListener.this));
                    protocolBuilder.show();
                    // Runs after show() and reloads the profile data once more for the same color.
                    ChatHelper.tintOverscroll(main, XmlStore.loadProfileData().ids[0]);
                }
                break;
            }

            case R.id.overflow_look:
            {
                // A set enabled flag skips the file lookup entirely and opens ShowAnim.
                if(!XmlStore.loadProfileData().enabled) {
                    File jpgFile = new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/header.jpg").toString());
                    File gifFile = new File((new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/header.gif").toString());
                    if (gifFile.exists()) {
                        viewIntent = new Intent();
                        viewIntent.setAction("android.intent.action.VIEW");
                        viewIntent.setDataAndType(Uri.fromFile(gifFile), "image/*");
                        main.startActivity(viewIntent);
                        break;
                    }
                    if (jpgFile.exists()) {
                        viewIntent = new Intent();
                        viewIntent.setAction("android.intent.action.VIEW");
                        viewIntent.setDataAndType(Uri.fromFile(jpgFile), "image/*");
                        main.startActivity(viewIntent);
                        break;
                    }
                    // With neither file present nothing is opened, yet the click is still reported
                    // as handled.
                    return true;
                }
                main.startActivity(new Intent(main, ShowAnim.class));
                break;
            }

            case R.id.overflow_change:
            {
                // Last case of the switch, so the missing break changes nothing.
                Main.showAnimationChoice(main);
            }
        }
        // Unknown item ids fall through the switch and are also reported as handled.
        return true;
    }
}
