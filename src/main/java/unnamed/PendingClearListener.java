/*
 * On a dialog click, whichever button, empties the Pending folder under the messaging directory,
 * removes the pending entry through PreferenceListStore, zeroes pendingSize, then refreshes the
 * StorageUsed screen and rebuilds its options menu.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.StorageUsed;
import com.sms.social.weezy.WeezyService;

import java.io.File;

public final class PendingClearListener implements DialogInterface.OnClickListener {
  private StorageUsed storage;
   
  public PendingClearListener(final StorageUsed context) {
    storage = context;
  }
   
  /** {@inheritDoc} */
  @Override
  public final void onClick(final DialogInterface dialog, final int whichButton) {
    AppUtils.deleteFolderContents(new File(WeezyService.getMessagingDir() + "/Pending"));
    new PreferenceListStore(storage).remove2("pending");
    storage.pendingSize = 0;
    StorageUsed.refresh(storage, true);
    storage.invalidateOptionsMenu();
  }
}
