/*
 * Each run draws one frame of the chat list's starfield.
 */
package unnamed;

import com.sms.social.weezy.ChatList;

public final class ChatListRefresher
implements Runnable
{
    private ChatList cList;
    public ChatListRefresher(final ChatList cList) { this.cList = cList; }
    @Override
    public final void run() {
        cList.starfield.drawFrame();
    }
}
