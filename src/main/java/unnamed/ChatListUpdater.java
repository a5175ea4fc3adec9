/*
 * Each run draws a single starfield frame on the chat list, the same as ChatListRefresher.
 */
package unnamed;

import com.sms.social.weezy.ChatList;

public final class ChatListUpdater
implements Runnable
{
    private ChatList cList;

    public ChatListUpdater(final ChatList cList) { this.cList = cList; }

    @Override
    public final void run() {
        cList.starfield.drawFrame();
    }
}
