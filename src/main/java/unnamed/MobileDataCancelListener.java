/*
 * Cancel handler for the mobile-data dialog built by MobileDataPrompt: dismissing the dialog
 * without choosing sends the message as plain text through the prompt's owner sender, using the
 * recipients, body and timestamp captured when the dialog was built.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

final class MobileDataCancelListener
  implements DialogInterface.OnCancelListener
{

    private MobileDataPrompt    parent;
    private final Context    context;
    private final Handler       handler;
    private final String        recipients;
    private final String        body;
    private final long timestamp;

    MobileDataCancelListener(MobileDataPrompt prompt, Context context, Handler handler, String recipients, String body, long timestamp)
    {
        parent = prompt;
        this.context = context;
        this.handler = handler;
        this.recipients = recipients;
        this.body = body;
        this.timestamp = timestamp;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // Recipients are one semicolon-separated string; "a;b" gives two numbers, and String.split
        // drops trailing empties, so "a;b;" also gives two.
        parent.owner.sendTextMessage(context, handler, recipients.split(";"), body, timestamp);
    }
}
