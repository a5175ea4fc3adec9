/*
 * Records which font the user picked in a radio group on the chat list customisation screen.
 */
package unnamed;

import android.widget.RadioGroup;

import com.sms.social.weezy.CustomizeChatList;

public final class ChatListRadioListener2 implements RadioGroup.OnCheckedChangeListener
{
    private CustomizeChatList activity;

    public ChatListRadioListener2(CustomizeChatList customizeChatList)
    {
        activity = customizeChatList;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // The checked button's view id is stored as the font index, not the button's position in
        // the group.
        activity.fontIndex = checkedId;
    }
}
