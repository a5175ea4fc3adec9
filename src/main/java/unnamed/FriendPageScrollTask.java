/*
 * Delayed step after a friend page loads that scrolls the list to the publication named by the
 * intent's "date" extra. It searches FriendStore.profile.messages in order for the first message
 * whose body equals that extra, and shows a toast when none matches. On a match it schedules a
 * CommentDialogTask or a PostActionTask one second later.
 */
package unnamed;

import android.os.Handler;
import android.widget.Toast;

import com.sms.social.weezy.R;

final class FriendPageScrollTask implements Runnable
{
    final FriendPageLoader loader;

    FriendPageScrollTask(FriendPageLoader pageLoader)
    {
        loader = pageLoader;
    }

    @Override
    public final void run()
    {
        String str = loader.host.page.intent.getStringExtra("date");
        int i = 0;
        boolean found = false;
        // Find the publication matching the "date" extra
        for (;;)
        {
            if (i >= FriendStore.profile.messages.size()) {
                found = false;
                // On no match, i is reset to 0 so the scroll below lands at the start of the list.
                i = 0;
                break;
            }
            if (FriendStore.profile.messages.get(i).body.equals(str))
            {
                found = true;
                break;
            }
            i += 1;
        }
        if (found != true) {
            Toast.makeText(loader.host.page, loader.host.page.getString(R.string.publication_has_been_removed), 0).show();
        }
        // List positions run one ahead of message indexes: message 3 scrolls to position 4, and a
        // miss scrolls to position 1.
        loader.host.page.listView.smoothScrollToPosition(i + 1);
        if (found == true)
        {
            // A "commentID" extra takes priority; its dialog task is scheduled and the "ticTacToe"
            // extra is not checked.
            if (loader.host.page.intent.getStringExtra("commentID") != null)
            {
                new Handler().postDelayed(new CommentDialogTask(this, i), 1000L);
                return;
            }
            if (loader.host.page.intent.getBooleanExtra("ticTacToe", false)) {
                new Handler().postDelayed(new PostActionTask(this, i), 1000L);
            }
        }
    }
}
