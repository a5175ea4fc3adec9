/*
 * Draws one frame of the starfield view that CustomizeChatList holds at the time this runs.
 */
package unnamed;

import com.sms.social.weezy.CustomizeChatList;

public final class StarfieldPauseRunnable implements Runnable {
    private CustomizeChatList list;

    public StarfieldPauseRunnable(CustomizeChatList list) {
        this.list = list;
    }

    public final void run() {
        this.list.starfieldView.drawFrame();
    }
}
