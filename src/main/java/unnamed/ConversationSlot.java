/*
 * Holds six ids, three counts, a label and an enabled flag.
 */
package unnamed;

public final class ConversationSlot
{

    public int  ids[];
    public int  counts[];
    public String       label;
    public boolean      enabled;

    public ConversationSlot(PostFeed feed)
    {
        ids = new int[6];
        counts = new int[3];
    }
}
