/*
 * Searches the items from XmlStore.loadPostData, matching the date against each item's body. The
 * delayed open goes to ResumeOpenCommentTask or ResumeOpenPostTask, which get this runnable, the
 * position and the comment id.
 */
package unnamed;

import android.os.Handler;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.SelectPost;

// Looks up the post with the given date, scrolls Main's feed to it and,
// after one second, opens its comments or its result.
public final class DelayedPostRunnable2 implements Runnable {
    final Main main;
    private final String date;
    private final String commentId;
    private final boolean openPost;

    public DelayedPostRunnable2(Main main, String date, String commentId, boolean openPost)
    {
        this.main = main;
        this.date = date;
        this.commentId = commentId;
        this.openPost = openPost;
    }

    public final void run()
    {
        AppUtils.logMessage((new StringBuilder("RESUME - Date: ")).append(date).toString());

        int i;
        int position;
        // When nothing matches, the loop ends with i equal to the item count. For example, 5 items
        // and no match leave i = 5, so position becomes -1.
        for(i=0; i<XmlStore.loadPostData().items.size(); i++)
        {
            AppUtils.logMessage((new StringBuilder("RESUME - Recherche date: ")).append(((AttachmentItem)XmlStore.loadPostData().items.get(i)).body).toString());

            if(((AttachmentItem)XmlStore.loadPostData().items.get(i)).body.equals(date))
            {
                AppUtils.logMessage("RESUME - Date trouvée ! ");
                break;
            }
        }

        // -1 when no post has this date
        position = i < XmlStore.loadPostData().items.size() ? i : -1;
        // The redirect flag is cleared whether or not the post was found.
        SelectPost.redirected = false;
        AppUtils.logMessage((new StringBuilder("RESUME - Position: ")).append(position).toString());
        // The list row is one past the item index; for example, item 2 is scrolled to as row 3.
        if(position != -1)
            main.postList.smoothScrollToPosition(position + 1);

        // A comment id takes precedence over openPost. With neither, or when no post matched,
        // nothing is opened.
        if(commentId != null && position != -1)
        {
            // new Handler() binds to the calling thread's Looper, so run must be called on a
            // thread that has one.
            Handler handler = new Handler();
            ResumeOpenCommentTask commentTask = new ResumeOpenCommentTask(this, position, commentId);
            handler.postDelayed(commentTask, 1000L);
        } else
        if(openPost && position != -1)
        {
            Handler handler1 = new Handler();
            ResumeOpenPostTask openPostTask = new ResumeOpenPostTask(this, position);
            handler1.postDelayed(openPostTask, 1000L);
        }
    }
}
