/*
 * Reports the outcome of the weez SMS sent by WeezConfirmListener. On a social_sent broadcast it
 * reads the result code, requires the sent body's token 2 to be "weez", shows a success or failure
 * toast and then unregisters itself, so at most one outcome is shown per registration.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

// Receiver registered by WeezConfirmListener for R.string.social_sent.
// Shows whether the weez was sent and then unregisters itself.
final class WeezySentReceiver extends BroadcastReceiver
{
    private WeezConfirmListener listener;

    WeezySentReceiver(WeezConfirmListener confirmListener)
    {
        super();
        listener = confirmListener;
    }

    public final void onReceive(Context context, Intent intent)
    {
        String body;
        String words[];
        if(intent.getAction() == null)
            return;
        if(intent.getAction().equals(context.getString(R.string.social_sent)))
        {
            switch(getResultCode())
            {
            // Result codes other than success and the four failures leave the receiver registered.
            default:
                break;

            // A successful part counts only when the broadcast is not grouped, or is grouped while
            // WeezyService.notifyId is 0, and idPart equals nbParts; with the defaults 0 and 1 a
            // broadcast lacking part extras never matches.
            case Activity.RESULT_OK:
                // only react to the last part of the message
                if(!intent.getBooleanExtra("group", false) || intent.getBooleanExtra("group", false) && WeezyService.notifyId == 0)
                    if(intent.getIntExtra("idPart", 0) == intent.getIntExtra("nbParts", 1))
                    {
                        body = intent.getStringExtra("body");
                        words = body.split(" ");
                        // Other messages' sent results use the same action, so the receiver stays
                        // registered until a body like "#Weezy 3 weez ..." arrives.
                        if(words.length > 2 && words[2].equals("weez"))
                        {
                            Toast.makeText(context, listener.friendPage.getString(R.string.weez_sent), 0).show();
                            // Unregistering on the given context assumes it is the one the
                            // receiver was registered on.
                            context.unregisterReceiver(WeezySentReceiver.this);
                        }
                    }
                break;

            // Failures skip the part check, so the first failed part of a weez ends the wait with
            // the failure toast.
            case SmsManager.RESULT_ERROR_NO_SERVICE:
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
            case SmsManager.RESULT_ERROR_RADIO_OFF:
            case SmsManager.RESULT_ERROR_NULL_PDU:
                body = intent.getStringExtra("body");
                words = body.split(" ");
                if(words.length > 2 && words[2].equals("weez"))
                {
                    Toast.makeText(context, listener.friendPage.getString(R.string.weez_not_sent), 0).show();
                    context.unregisterReceiver(WeezySentReceiver.this);
                }
                break;
            }
        }
    }
}
