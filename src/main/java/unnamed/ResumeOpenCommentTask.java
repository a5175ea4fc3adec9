package unnamed;

// Opens the comment dialog of the post at the given position, passing the
// comment id on to the dialog.
final class ResumeOpenCommentTask
implements Runnable
{
    private DelayedPostRunnable2 task;
    private final int position;
    private final String commentId;
    
    ResumeOpenCommentTask(DelayedPostRunnable2 scrollTask, int position, String commentId)
    {
        task = scrollTask;
        this.position = position;
        this.commentId = commentId;
    }

    public final void run()
    {
        // The entry is read again when the task runs, one second later, so the index must still be
        // valid then. The new dialog replaces main.commentDialog.
        task.main.viewController = new CommentDialog((AttachmentItem)XmlStore.loadPostData().items.get(position), task.main.feedAdapter, null, commentId);
        task.main.viewController.show(task.main.fragmentManager, "Comment");
    }
}
