/*
 * Stores the checked radio id in chat.themeIndex. ThemeChoiceListener and ThemeApplyListener later
 * use that value directly as an index into the theme names.
 */
package unnamed;

import android.widget.RadioGroup;

import com.sms.social.weezy.Chat;

public final class ChatRadioListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{

    private Chat chat;

    public ChatRadioListener(Chat chat1)
    {
        chat = chat1;
    }

    public final void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        chat.themeIndex = i;
    }
}
