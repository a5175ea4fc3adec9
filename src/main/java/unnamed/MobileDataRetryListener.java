/*
 * Click handler for the dialog's "yes" button. When a conversation is open, it finds the listed
 * message with the matching timestamp, marks it unsent and refreshes the list, then always resends
 * the MMS through the prompt's owner sender with the same number, parts, body and timestamp.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

final class MobileDataRetryListener
  implements DialogInterface.OnClickListener
{

    private MobileDataPrompt    parent;
    private final ChatAdapter   conversation;
    private final long          timestamp;
    private final Context    context;
    private final String        number;
    private final MmsPart[]  parts;
    private final String        body;

    MobileDataRetryListener(MobileDataPrompt prompt, ChatAdapter conversation, long timestamp, Context context, String number, MmsPart[] parts, String body)
    {
        parent = prompt;
        this.conversation = conversation;
        this.timestamp = timestamp;
        this.context = context;
        this.number = number;
        this.parts = parts;
        this.body = body;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (conversation != null)
        {
            // Scans the shared static list from the end, where the newest entries sit, and stops
            // at the first match; every element is cast to ScheduledMessage, so the list must hold
            // only that type.
            for (int i = ChatAdapter.messages.size() - 1; i >= 0; i--)
            {
                if (((ScheduledMessage)ChatAdapter.messages.get(i)).timestamp != timestamp)
                {
                    continue;
                }
                ((ScheduledMessage)ChatAdapter.messages.get(i)).sent = false;
                conversation.notifyDataSetChanged();
                AppUtils.logMessage("MMS non envoy\u00e9 trouv\u00e9");
                break;
            }

        }
        // Runs whether or not a matching message was found or a conversation exists; the final
        // true flag is passed through to sendMms unchanged.
        parent.owner.sendMms(context, number, parts, body, conversation, timestamp, true);
    }
}
