/*
 * Reports the outcome of a sent invitation SMS. It acts only on the social-sent action and checks
 * the send result code. When the message body's second word starts with "invitation", it shows a
 * sent or not-sent toast and unregisters itself.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.sms.social.weezy.R;

final class SmsSentReceiver3 extends BroadcastReceiver {
  SmsSentReceiver3(SendClickListener7 listener) {
  }

  public final void onReceive(Context context, Intent intent) {
    if (intent.getAction() != null && intent.getAction().equals(context.getString(R.string.social_sent))) {
      String[] stringArray;
      String word;
      switch (getResultCode()) {
        // All four send errors share one branch. Any other result code, apart from RESULT_OK, does
        // nothing.
        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
        case SmsManager.RESULT_ERROR_RADIO_OFF:
        case SmsManager.RESULT_ERROR_NULL_PDU:
        case SmsManager.RESULT_ERROR_NO_SERVICE:
          // Example: the body "Hi invitation123" splits into two words, and the second starts with
          // "invitation", so the failure toast shows. A one-word body is ignored.
          stringArray = intent.getStringExtra("body").split(" ");
          if (stringArray.length > 1) {
            word = stringArray[1];
            // The length check over 9 guards substring(0, 10), which would throw on a shorter
            // word.
            if (word.length() > 9 && stringArray[1].substring(0, 10).equals("invitation")) {
              Toast.makeText(context, context.getString(R.string.invitation_not_sent), 0).show();
              // For bodies that are not invitations the receiver stays registered, so it keeps
              // hearing later sends.
              context.unregisterReceiver(this);
            }
          }

          break;
        case Activity.RESULT_OK:
          // only react once the last part of a multipart message was sent
          if (intent.getIntExtra("idPart", 0) == intent.getIntExtra("nbParts", 1)) {
            stringArray = intent.getStringExtra("body").split(" ");
            if (stringArray.length > 1) {
              word = stringArray[1];
              if (word.length() > 9 && stringArray[1].substring(0, 10).equals("invitation")) {
                Toast.makeText(context, context.getString(R.string.invitation_sent), 0).show();
                context.unregisterReceiver(this);
              }
            }
          }
          break;
      }
    }
  }
}
