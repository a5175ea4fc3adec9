/*
 * Runnable that inserts a new AttachmentItem at the head of the owning PostFeed's items list,
 * built from the captured address, body, subject, sent time and attachments, with the profile name
 * and an empty second list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

final class PendingMessageAdder
  implements Runnable
{

    private PostFeed    owner;
    private final String address;
    private final String body;
    private final String subject;
    private final String sentTime;
    private final ArrayList attachments;

    PendingMessageAdder(PostFeed feed, String address, String body, String subject, String sentTime, ArrayList attachments)
    {
        owner = feed;
        this.address = address;
        this.body = body;
        this.subject = subject;
        this.sentTime = sentTime;
        this.attachments = attachments;
    }

    @Override
    public final void run()
    {
        List list = owner.items;
        // Differs from AddMessageRunnable only in passing sentTime in the sixth slot where that
        // class passes null, and in the target list.
        AttachmentItem attachmentitem = new AttachmentItem("", address, body, AppDataStore.getProfileName(), subject, sentTime, "", attachments, new ArrayList());
        list.add(0, attachmentitem);
    }
}
