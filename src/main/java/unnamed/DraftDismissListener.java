/*
 * Runs when the publication dialog closes: it empties the pending media list, clears the preview
 * image, then saves the typed text as a draft under a key built from the page id.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.FriendPage;

public final class DraftDismissListener implements DialogInterface.OnDismissListener
{
	private FriendPage page;

	public DraftDismissListener(FriendPage page)
	{
		this.page = page;
	}

	public final void onDismiss(DialogInterface dialog)
	{
		// Each step is guarded because the media adapter, its list or its holder may be null, and
		// no step depends on another.
		if (this.page.mediaAdapter != null && this.page.mediaAdapter.items != null)
			this.page.mediaAdapter.items.clear();

		if (this.page.mediaAdapter != null && this.page.mediaAdapter.holder != null)
			if (this.page.mediaAdapter.holder.image != null)
				this.page.mediaAdapter.holder.image.setImageBitmap(null);

		// Sauvegarder le brouillon du texte Publication
		AppDataStore.putString2("draft_social" + this.page.pageId, this.page.publicationEdit.getText().toString());
	}
}
