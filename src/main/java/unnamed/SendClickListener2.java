package unnamed;

import android.telephony.SmsManager;
import android.view.View;

import com.sms.social.weezy.QuickReply;

public final class SendClickListener2
    implements android.view.View.OnClickListener
{

    QuickReply reply;

    public SendClickListener2(QuickReply quickReply)
    {
        reply = quickReply;
    }

    public final void onClick(View view)
    {
        // Returns when there is nothing to send, no address, or ensureDefaultSmsApp returns false.
        if (QuickReply.getInputText(reply).getText().toString().length() <= 0 || reply.address == null || reply.address.length() <= 0 || !AppUtils.ensureDefaultSmsApp(reply))
        {
            return;
        }
        // A draft longer than smsLimit parts would need an MMS, which the quick reply can't send.
        if (reply.smsLimit <= 100 && SmsManager.getDefault().divideMessage(QuickReply.getInputText(reply).getText().toString()).size() > reply.smsLimit)
        {
            return;
        }
        QuickReply.sendReply(reply);
    }
}
