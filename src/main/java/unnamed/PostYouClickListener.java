/*
 * On confirm, sends an MMS to the friend page's address. Its text is "#Weezy post_you " followed
 * by the message, and it carries the part paths of the profile message at index, resolved for the
 * owner's userId.
 */
package unnamed;

import android.content.DialogInterface;

final class PostYouClickListener implements DialogInterface.OnClickListener
{
    private PublicationAdapter owner;

    private final String message;
    private final int index;

    PostYouClickListener(final PublicationAdapter owner, final String message, final int index)
    {
        this.owner = owner;

        this.message = message;
        this.index = index;
    }

    public final void onClick(final DialogInterface dialogInterface, final int n)
    {
        this.owner.friendPage.postSender.sendMmsWithAttachments(true, this.owner.friendPage.address, "#Weezy post_you " + message, ((AttachmentItem) FriendStore.profile.messages.get(this.index)).getPartPaths(owner.userId), true, false);
    }
}
