/*
 * Keeps an ordered list of AttachmentItem messages, newest first, plus flags, counters and
 * timestamps read and written by callers. New messages always go in at index 0, either directly or
 * on the UI thread through AddMessageRunnable. Comments attached to a message are added or removed
 * by matching the message's body field, and collectIds flattens the media ids of all parts.
 * timeStamps is replaced wholesale by setTimeStamps and its first slot is bumped by
 * incrementCounter.
 */
package unnamed;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class MessageStore
{

    public boolean      profileOnly;
    public boolean      nameChanged;
    public boolean      animEnabled;
    public int          status;
    public int          lastMediaId;
    public ArrayList<AttachmentItem> messages;
    public String       carrier;
    public int          counts[];
    public int          sizes[];
    public long         timeStamps[];

    public MessageStore()
    {
        messages = new ArrayList<AttachmentItem>();
        counts = new int[6];
        sizes = new int[3];
        timeStamps = new long[3];
    }

    /**
     * Walks messages in list order and, for each message whose parts is non-null, appends every
     * part's mediaId; e.g. two messages with parts [3,7] and none give [3,7].
     */
    public final List collectIds()
    {
        List list = new ArrayList();
        for (int i = 0; i < messages.size(); i++)
        {
            if (((AttachmentItem) messages.get(i)).parts != null)
            {
                for (int j = 0; j < ((AttachmentItem) messages.get(i)).getParts().size(); j++)
                {
                    list.add(Integer.valueOf((( MediaAttachment) ((AttachmentItem) messages.get(i)).getParts().get(j)).mediaId));
                }
            }
        }
        return list;
    }

    public final void removeAt(int i)
    {
        messages.remove(i);
    }

    /**
     * On the main thread the item is inserted now; otherwise AddMessageRunnable inserts it later
     * on the UI thread, so the list may not yet contain it when this returns.
     */
    public final void addMessage(Activity activity, String s, String s1, String s2, ArrayList arraylist)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            messages.add(0, new AttachmentItem("", s, s1, AppDataStore.getProfileName(), s2, null, "", arraylist, new ArrayList()));
        } else
        {
            activity.runOnUiThread(new AddMessageRunnable(this, s, s1, s2, arraylist));
        }
    }

    /**
     * Searches only the first message whose body equals s, removes the first comment whose date
     * equals s1, then stops; a later message with the same body is never checked. s must not be
     * null.
     */
    public final void removeAttachment(String s, String s1)
    {
        for (int i = 0; i < messages.size(); i++)
        {
            if (!s.equals((( AttachmentItem) messages.get(i)).body))
            {
                continue;
            }
            for (int j = 0; j < ((AttachmentItem) messages.get(i)).extraParts.size(); j++)
            {
                if (!(( Comment) ((AttachmentItem) messages.get(i)).extraParts.get(j)).date.equals(s1))
                {
                    continue;
                }
                ((AttachmentItem) messages.get(i)).extraParts.remove(j);
                break;
            }

            break;
        }

    }

    /**
     * Adds the comment to the first message whose body equals s; if none matches, nothing is
     * added.
     */
    public final void addAttachment(String s, String s1, String s2, String s3, String s4)
    {
        for (int i = 0; i < messages.size(); i++)
        {
            if (!s.equals((( AttachmentItem) messages.get(i)).body))
            {
                continue;
            }
            (( AttachmentItem) messages.get(i)).extraParts.add(new Comment(s1, s2, s3, s4));
            break;
        }

    }

    /**
     * When flag is set, the item carries one placeholder part with media id 0 and the text
     * "pending"; otherwise its parts stay null, which collectIds skips. The carrier field is used
     * here where addMessage uses the profile name.
     */
    public final void addConversation(String s, String s1, String s2, String s3, boolean flag)
    {
        ArrayList arraylist = null;
        if (flag)
        {
            arraylist = new ArrayList();
            MediaAttachment parts = new MediaAttachment(0, "pending", 0, 0);
            arraylist.add(parts);
        }
        messages.add(0, new  AttachmentItem(s, s1, s2, carrier, s3, null, "", arraylist, new ArrayList()));
    }

    public final void setTimeStamps(long al[])
    {
        // Stores the caller's array by reference, so later increments are visible to the caller.
        timeStamps = al;
    }

    public final void incrementCounter()
    {
        // Assumes timeStamps has at least one slot; the three-slot default covers that.
        timeStamps[0] = 1L + timeStamps[0];
    }
}
