/*
 * Runnable that shows a themed dialog with three outcomes: "yes" retries the MMS through
 * MobileDataRetryListener, while "no" and cancel both send the text as SMS. All three listeners
 * reach the sender through the owner field. If the dialog cannot be shown, the send is handed back
 * to the sender on the given handler through one of two runnables, depending on the exception
 * type.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;

// Asks the user to enable mobile data before sending an MMS.
final class MobileDataPrompt implements Runnable
{

    final MmsSmsSender owner;
    private final ChatAdapter conversation;
    private final Context context;
    private final Handler handler;
    private final long timestamp;
    private final String number;
    private final MmsPart[] parts;
    private final String body;

    MobileDataPrompt(MmsSmsSender sender, ChatAdapter conversation, Context context, Handler handler, long timestamp, String number, MmsPart[] parts, 
            String body)
    {
        owner = sender;
        this.conversation = conversation;
        this.context = context;
        this.handler = handler;
        this.timestamp = timestamp;
        this.number = number;
        this.parts = parts;
        this.body = body;
    }

    @Override
    public final void run()
    {
        try
        {
            // Dialog colour defaults to the app accent and switches to the conversation theme only
            // when a conversation is attached.
            int i = Main.accentBlue;
            if (conversation != null)
            {
                i = conversation.theme.red;
            }
            CustomDialogBuilder dialog = new CustomDialogBuilder(context, android.R.drawable.ic_dialog_alert, context.getString(R.string.mobile_data), context.getString(R.string.allow_enable_data), i, (byte)0);
            // Each listener gets a copy of the captured values, so the outcome does not depend on
            // this object's state after the dialog shows.
            dialog.setPositiveButton(context.getString(R.string.yes), new MobileDataRetryListener(this, conversation, timestamp, context, number, parts, body))
                    .setNegativeButton(context.getString(R.string.no), new MobileDataFallbackListener(this, context, handler, number, body, timestamp))
                    .setOnCancelListener(new MobileDataCancelListener(this, context, handler, number, body, timestamp));
            dialog.showDialog();
        }
        catch (IllegalStateException ex)
        {
            // An IllegalStateException while building or showing the dialog leads to
            // SharedFileRunnable being posted on the handler with the same number, parts and body.
            owner.postRunnable(handler, new SharedFileRunnable(this, context, number, parts, body));
        }
        catch (WindowManager.BadTokenException ex)
        {
            // A BadTokenException, thrown when the window token is no longer valid, leads instead
            // to RetryPreloadRunnable with the same arguments.
            owner.postRunnable(handler, new RetryPreloadRunnable(this, context, number, parts, body));
        }
    }
}
