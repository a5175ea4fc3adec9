/*
 * On click, focuses the recipient field and opens the soft keyboard for it, but only when
 * requestFocus succeeds.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sms.social.weezy.Chat;

public final class InputFocusClickListener
    implements android.view.View.OnClickListener
{

    private Chat chat;

    public InputFocusClickListener(Chat chat1)
    {
        chat = chat1;
    }

    public final void onClick(View view)
    {
        if (chat.recipientEdit.requestFocus())
        {
            ((InputMethodManager)chat.getSystemService("input_method")).showSoftInput(chat.recipientEdit, 2);
        }
    }
}
