/*
 * On any focus change, gained or lost, passes the chat's current Configuration to
 * toolbarHelper.hideOnRotate.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.Chat;

public final class ChatFocusListener
    implements android.view.View.OnFocusChangeListener
{

    private Chat chat;

    public ChatFocusListener(Chat chat1)
    {
        chat = chat1;
    }

    public final void onFocusChange(View view, boolean flag)
    {
        chat.toolbarHelper.hideOnRotate(chat.getResources().getConfiguration());
    }
}
