/*
 * Runnable that inserts a new AttachmentItem at the head of the owning MessageStore's messages
 * list, built from the address, body, subject and attachments captured at construction;
 * MessageStore.addMessage posts it to the UI thread when called off the main thread.
 */
package unnamed;

import java.util.ArrayList;

final class AddMessageRunnable
  implements Runnable
{

    private MessageStore         owner;
    private final String        address;
    private final String        body;
    private final String        subject;
    private final ArrayList     attachments;

    AddMessageRunnable(MessageStore store, String address, String body, String subject, ArrayList attachments)
    {
        owner = store;
        this.address = address;
        this.body = body;
        this.subject = subject;
        this.attachments = attachments;
    }

    @Override
    public final void run()
    {
        // Index 0 puts the newest entry first; the same argument set is built in
        // MessageStore.addMessage's direct branch, so both paths give the same item.
        owner.messages.add(0, new AttachmentItem("", address, body, AppDataStore.getProfileName(), subject, null, "", attachments, new ArrayList()));
    }
}
