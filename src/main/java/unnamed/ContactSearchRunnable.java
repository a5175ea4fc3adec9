/*
 * Finds the first friend whose number matches the chat address and hands that friend to
 * ContactMenuRunnable on the UI thread.
 */
package unnamed;

import java.util.List;

final class ContactSearchRunnable
implements Runnable
{
    final ChatSearchMenu menuHost;

    ContactSearchRunnable(final ChatSearchMenu menuHost) { this.menuHost = menuHost; }
    @Override
    public final void run() {
        for (final Friend friend : (List<Friend>) FriendStore.getFriendsList(false)) {
            if (AppUtils.isSameNumber(friend.numero, menuHost.chat.address)) {
                menuHost.chat.runOnUiThread(new ContactMenuRunnable(this, friend));
                // Stops at the first match, so at most one menu update is posted; with no match,
                // nothing is shown.
                break;
            }
        }
    }
}
