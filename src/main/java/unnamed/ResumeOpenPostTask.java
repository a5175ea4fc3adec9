/*
 * Runnable that shows the tic-tac-toe result for the stored post position on the Main reached
 * through the DelayedPostRunnable2 task.
 */
package unnamed;

// Opens the result of the post at the given position.
final class ResumeOpenPostTask
implements Runnable
{
    private DelayedPostRunnable2 task;
    private final int position;
    
    ResumeOpenPostTask(DelayedPostRunnable2 scrollTask, int position)
    {
        task = scrollTask;
        this.position = position;
    }

    public final void run()
    {
        // The post data is loaded once per field read, and the position must be valid in that
        // list.
        PublicationAdapter3.showTicTacToeResult(task.main, ((AttachmentItem)XmlStore.loadPostData().items.get(position)).address, ((AttachmentItem)XmlStore.loadPostData().items.get(position)).contentType, XmlStore.loadProfileData().ids[0]);
    }
}
