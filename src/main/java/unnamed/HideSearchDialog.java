/*
 * Runs on the UI thread after the inbox scan, clears the first-visit flag and closes the search
 * progress dialog.
 */
package unnamed;

final class HideSearchDialog implements Runnable {
    private InboxLoader loader;

    HideSearchDialog(InboxLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        AppDataStore.putBoolean2("isFirstTime_friendList", false);
        loader.friends.progressDialog.dismiss();
    }
}
