/*
 * Stores the checked radio button's view id, as RadioGroup reports it, in the chat list's
 * themeIndex, without mapping it to a position.
 */
package unnamed;

import android.widget.RadioGroup;

import com.sms.social.weezy.ChatList;

public final class ChatListRadioListener
implements RadioGroup.OnCheckedChangeListener
{
    private ChatList cList;
    public ChatListRadioListener(final ChatList cList) { this.cList = cList; }
    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
        cList.themeIndex = checkedId;
    }
}
