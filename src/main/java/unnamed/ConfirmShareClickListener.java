/*
 * Answers a share prompt. When the "confirmation" setting is off, it sends the selected post's
 * part paths as a "share" MMS with no address. Otherwise it calls the owner's confirmShare with no
 * caption.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmShareClickListener implements DialogInterface.OnClickListener
{
    private PublicationAdapter owner;

    ConfirmShareClickListener(final PublicationAdapter owner)
    {
        this.owner = owner;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which)
    {
        if (!AppDataStore.getBoolean("confirmation", false)) {
            this.owner.friendPage.postSender.sendMmsWithAttachments(false, null, "share", this.owner.selectedPost.getPartPaths(owner.userId), true, false);
        }
        else {
            this.owner.confirmShare(null);
        }
    }
}
