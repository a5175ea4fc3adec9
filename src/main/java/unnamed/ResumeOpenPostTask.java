package unnamed;

// Opens the result of the post at the given position.
final class ResumeOpenPostTask
implements Runnable
{
    private ResumeScrollTask task;
    private final int position;
    
    ResumeOpenPostTask(ResumeScrollTask scrollTask, int position)
    {
        task = scrollTask;
        this.position = position;
    }

    public final void run()
    {
        // Content and sender name are read from the post data when the task runs. colors[0] is the
        // profile's primary color.
        PublicationAdapter3.showTicTacToeResult(task.main, ((MessageEntry)XmlStore.loadPostData().entries.get(position)).content, ((MessageEntry)XmlStore.loadPostData().entries.get(position)).senderName, XmlStore.loadProfileData().colors[0]);
    }
}
