/*
 * Draws one frame of the starfield view that CustomizeChatList holds when this runs, not when this
 * object was created.
 */
package unnamed;

import com.sms.social.weezy.CustomizeChatList;

public final class StarfieldRestartRunnable implements Runnable {
    private CustomizeChatList chatList;

    public StarfieldRestartRunnable(CustomizeChatList chatList) {
        this.chatList = chatList;
    }

    public final void run() {
        this.chatList.starfieldView.drawFrame();
    }
}
