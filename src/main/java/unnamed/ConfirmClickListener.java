/*
 * Dialog click handler that shares the adapter's selected post. When the stored "confirmation"
 * flag is off, it sends the post's parts directly as a share MMS; otherwise it hands over to the
 * adapter's sharePost.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
  private PublicationAdapter3 adapter;

  ConfirmClickListener(PublicationAdapter3 publicationAdapter3) {
       adapter = publicationAdapter3;
  }

  public final void onClick(DialogInterface dialog, int which) {
      if (!AppDataStore.getBoolean("confirmation", false)) {
          adapter.activity.publisher.sendMmsWithAttachments(false, null, "share", adapter.selectedPost.getPartPaths(null), true, false);
    } else {
        adapter.sharePost(null);
    }
  }
}
