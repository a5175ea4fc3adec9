/*
 * Positive button of the share confirmation: sends the selected post's parts by MMS, or shares
 * through shareMedia.
 */
package unnamed;

import android.content.DialogInterface;

final class ShareConfirmListener implements DialogInterface.OnClickListener {
	private final String content;
	
	private PublicationAdapter3 owner;
	
	ShareConfirmListener(PublicationAdapter3 owner, String content) {
		this.owner = owner;
		this.content = content;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The MMS path runs only when content is null and the post has parts; non-null content
		// always goes to shareMedia.
		if (content == null && owner.selectedPost.getParts().size() > 0)
			owner.activity.publisher.sendMmsWithAttachments(false, null, "share",
					owner.selectedPost.getPartPaths(null), true, false);
		else
			owner.shareMedia(content);
	}
}
