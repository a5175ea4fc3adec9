/*
 * Handles the send button of a share form. It continues only when the external storage check
 * passes, the text holds no "#" and airplane mode is off. It then copies the form into the owner's
 * pending fields and chooses how to send.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import github.ankushsachdeva.emojicon.EmojiconEditText;

final class SendClickListener5 implements View.OnClickListener
{
    private PublicationAdapter owner;

    private final EmojiconEditText messageText;
    private final AttachmentItem conversation;
    private final Spinner visibilitySpinner;
    private final RadioButton shareRadio;

    SendClickListener5(final PublicationAdapter owner, final EmojiconEditText messageText, final AttachmentItem conversation, final Spinner visibilitySpinner, final RadioButton shareRadio)
    {
        this.owner = owner;

        this.messageText = messageText;
        this.conversation = conversation;
        this.visibilitySpinner = visibilitySpinner;
        this.shareRadio = shareRadio;
    }

    public final void onClick(final View view)
    {
        if (AppUtils.checkExternalStorage(this.owner.friendPage, true)) {
            // A "#" in the text shows a short toast (0) and sends nothing; airplane mode shows a
            // long toast (1).
            if (!messageText.getText().toString().contains("#")) {
                if (!Chat.isAirplaneModeOn(this.owner.friendPage)) {
                    // The pending fields are stored before any route runs, because confirmShare,
                    // shareMedia and the later dialog listeners read this form's values from the
                    // owner.
                    this.owner.selectedPost = new AttachmentItem(conversation);
                    this.owner.pendingContent = this.messageText.getText().toString();
                    this.owner.shareVisibility = this.visibilitySpinner.getSelectedItemPosition();
                    this.owner.pendingFlag = this.shareRadio.isChecked();
                    // A share of exactly one JPEG part, with no send already running, goes to
                    // sendShareWithProtocol with the image's mediaId. Every other case is decided
                    // by the "confirmation" setting: send now, or ask first through confirmShare.
                    if (this.shareRadio.isChecked() && this.conversation.parts != null && this.conversation.getParts().size() == 1 && ((MediaAttachment) this.conversation.getParts().get(0)).mimeType.equals("image/jpeg") && !WeezyService.sendInProgress) {
                        this.owner.sendShareWithProtocol(String.valueOf(((MediaAttachment) this.conversation.getParts().get(0)).mediaId));
                    }
                    else if (!AppDataStore.getBoolean("confirmation", false)) {
                        // Without confirmation, a share that has parts is sent at once as a
                        // "share" MMS; anything else goes to shareMedia with no caption.
                        if (this.shareRadio.isChecked() && this.conversation.getParts().size() > 0) {
                            this.owner.friendPage.postSender.sendMmsWithAttachments(false, null, "share", this.owner.selectedPost.getPartPaths(owner.userId), true, false);
                        }
                        else {
                            this.owner.shareMedia(null);
                        }
                    }
                    else {
                        this.owner.confirmShare(null);
                    }
                }
                else {
                    Toast.makeText(this.owner.friendPage, this.owner.friendPage.getString(R.string.airplane_mode_enabled), 1).show();
                }
            }
            else {
                Toast.makeText(this.owner.friendPage, this.owner.friendPage.getString(R.string.message_contain_sharp), 0).show();
            }
        }
    }
}
