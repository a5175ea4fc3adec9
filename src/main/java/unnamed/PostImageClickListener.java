/*
 * On confirm, opens the SMS dialog to the friend page's address with "post_you_return " followed
 * by the message. The attachment is the JPEG at socialDir/userId/mediaId.jpg, where mediaId
 * belongs to the first part of the profile message at index. The first profile count is passed as
 * well.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.WeezyService;

final class PostImageClickListener implements DialogInterface.OnClickListener
{
    private PublicationAdapter owner;

    private final String message;
    private final int index;

    PostImageClickListener(final PublicationAdapter owner, final String message, final int index)
    {
        this.owner = owner;

        this.message = message;
        this.index = index;
    }

    public final void onClick(final DialogInterface dialogInterface, final int n)
    {
        this.owner.friendPage.postSender.showSmsDialog(this.owner.friendPage.address, "post_you_return " + message, new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/").append(owner.userId).append("/").append(((MediaAttachment) ((AttachmentItem) FriendStore.profile.messages.get(this.index)).getParts().get(0)).mediaId).append(".jpg").toString(), FriendStore.profile.counts[0]);
    }
}
