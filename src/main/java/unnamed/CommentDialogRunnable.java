/*
 * Opens the comment dialog for the publication at the stored list position, using the feed adapter
 * and the commentID extra of the activity's pending intent, and keeps the dialog as the activity's
 * viewController.
 */
package unnamed;

final class CommentDialogRunnable
implements Runnable
{

    private PublicationScrollRunnable parent;
    private final int position;

    CommentDialogRunnable(PublicationScrollRunnable publicationscrollrunnable, int i)
    {
        parent = publicationscrollrunnable;
        position = i;
    }

    @Override
    public final void run()
    {
        parent.parent.parent.activity.viewController = new CommentDialog((AttachmentItem)XmlStore.loadPostData().items.get(position), parent.parent.parent.activity.feedAdapter, null, parent.parent.parent.activity.pendingIntent.getStringExtra("commentID"));
        parent.parent.parent.activity.viewController.show(parent.parent.parent.activity.fragmentManager, "Comment");
    }
}
