/*
 * Answers a share prompt. With no caption and at least one part in the selected post, it sends
 * those parts as a "share" MMS. Otherwise it passes the caption, which may be null, to shareMedia.
 */
package unnamed;

import android.content.DialogInterface;

final class ShareCaptionClickListener implements DialogInterface.OnClickListener
{
    private PublicationAdapter owner;

    private final String caption;

    ShareCaptionClickListener(final PublicationAdapter owner, final String caption)
    {
        this.owner = owner;

        this.caption = caption;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which)
    {
        if (this.caption == null && this.owner.selectedPost.getParts().size() > 0) {
            this.owner.friendPage.postSender.sendMmsWithAttachments(false, null, "share", this.owner.selectedPost.getPartPaths(owner.userId), true, false);
        }
        else {
            this.owner.shareMedia(this.caption);
        }
    }
}
