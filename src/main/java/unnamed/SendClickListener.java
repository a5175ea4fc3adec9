/*
 * Handles the send button. It rebuilds chat.address from the recipients when present and checks
 * that there is content and an address. It then sends at once through Chat.sendMessageOf, or, when
 * conversation_confirm is on and not in MMS mode, shows a part-count dialog whose send button does
 * so through SendConfirmListener.
 */
package unnamed;

import android.telephony.SmsManager;
import android.view.View;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.R;

import java.util.Iterator;

public final class SendClickListener
    implements android.view.View.OnClickListener
{

    Chat chat;

    public SendClickListener(Chat chat1)
    {
        chat = chat1;
    }

    public final void onClick(View view)
    {
        if (chat.recipients != null)
        {
            chat.address = "";
            for (Iterator iterator = chat.recipients.iterator(); iterator.hasNext();)
            {
                String as[] = (String[])iterator.next();
                Chat chat1 = chat;
                // Joins the first entry of each recipient array with a trailing semicolon; for
                // example, entries starting 555 and 777 give 555;777;.
                chat1.address = (new StringBuilder(String.valueOf(chat1.address))).append(as[0]).append(";").toString();
            }

        }
        // Stops when there is no text and no MMS attachments, when the address is empty, or when
        // ensureDefaultSmsApp returns false.
        if ((Chat.getInputEdit(chat).getText().toString().length() <= 0 && (!Chat.isMmsMode(chat) || chat.attachments.size() <= 0)) || chat.address.length() <= 0 || !AppUtils.ensureDefaultSmsApp(chat))
        {
            return;
        }
        if (AppDataStore.getBoolean("conversation_confirm", false) && !Chat.isMmsMode(chat))
        {
            // Counts parts with SmsManager.divideMessage; 2 parts give sms_size, then 2, then the
            // parts string, while a single part uses the part string.
            int i = SmsManager.getDefault().divideMessage(Chat.getInputEdit(chat).getText().toString()).size();
            String s = (new StringBuilder(String.valueOf(chat.getString(R.string.sms_size)))).append(String.valueOf(i)).toString();
            if (i == 1)
            {
                s = (new StringBuilder(String.valueOf(s))).append(chat.getString(R.string.part)).toString();
            } else
            {
                s = (new StringBuilder(String.valueOf(s))).append(chat.getString(R.string.parts)).toString();
            }
            CustomDialogBuilder customdialogbuilder = new CustomDialogBuilder(chat, R.drawable.ic_msg, chat.getString(R.string.send_msg), s, chat.messageAdapter.theme.red, (byte)0);
            customdialogbuilder.setCancelable(false).setPositiveButton(chat.getString(R.string.send), new SendConfirmListener(this)).setNegativeButton(chat.getString(R.string.cancel), null);
            customdialogbuilder.show();
            return;
        } else
        {
            Chat.sendMessageOf(chat);
            return;
        }
    }
}
