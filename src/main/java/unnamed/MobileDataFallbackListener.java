/*
 * Click handler for the dialog's "no" button from MobileDataPrompt: it sends the same content as
 * plain text through the prompt's owner sender instead of as an MMS, matching what cancelling the
 * dialog does.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

final class MobileDataFallbackListener
  implements DialogInterface.OnClickListener
{

    private MobileDataPrompt    parent;
    private final Context    context;
    private final Handler       handler;
    private final String        recipients;
    private final String        body;
    private final long timestamp;

    MobileDataFallbackListener(MobileDataPrompt prompt, Context context, Handler handler, String recipients, String body, long timestamp)
    {
        parent = prompt;
        this.context = context;
        this.handler = handler;
        this.recipients = recipients;
        this.body = body;
        this.timestamp = timestamp;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The recipient string is split on ";" into the number array sendTextMessage takes; "x;y"
        // yields ["x", "y"].
        parent.owner.sendTextMessage(context, handler, recipients.split(";"), body, timestamp);
    }
}
