/*
 * Handles a publication requested through the pending intent's date extra: it finds the first post
 * whose body equals that value, scrolls the list to it, and one second later opens its comment
 * dialog or its tic-tac-toe result.
 */
package unnamed;

import android.os.Handler;
import android.widget.Toast;

import com.sms.social.weezy.R;

final class PublicationScrollRunnable
implements Runnable
{

    final ProfileUiUpdateRunnable parent;

    PublicationScrollRunnable(ProfileUiUpdateRunnable profileuiupdaterunnable)
    {
        parent = profileuiupdaterunnable;
    }

    @Override
    public final void run()
    {
        String s = parent.parent.activity.pendingIntent.getStringExtra("date");
        boolean flag = false;
        int i = 0;
        // look up the publication matching the requested date; scroll to the top when it is gone
        do
        {
            if(i >= XmlStore.loadPostData().items.size())
            {
                i = 0;
                break;
            }
            if(((AttachmentItem)XmlStore.loadPostData().items.get(i)).body.equals(s))
            {
                flag = true;
                break;
            }
            i++;
        } while(true);
        if(!flag)
            Toast.makeText(parent.parent.activity, parent.parent.activity.getString(R.string.publication_has_been_removed), 0).show();
        // The row is one past the post index, e.g. post 4 goes to row 5, and a post that was not
        // found goes to row 1.
        parent.parent.activity.postList.smoothScrollToPosition(i + 1);
        // Follow-up actions run only for a found post; a commentID extra takes precedence over the
        // ticTacToe flag.
        if(flag)
            if(parent.parent.activity.pendingIntent.getStringExtra("commentID") != null)
            {
                (new Handler()).postDelayed(new CommentDialogRunnable(this, i), 1000L);
            } else
            {
                boolean flag1 = parent.parent.activity.pendingIntent.getBooleanExtra("ticTacToe", false);
                if(flag1)
                    (new Handler()).postDelayed(new TicTacToeRunnable(this, i), 1000L);
            }
    }
}
