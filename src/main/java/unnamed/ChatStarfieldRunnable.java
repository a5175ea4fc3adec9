/*
 * Builds a Starfield the size of the default display in pixels and adds it to starfieldLayout with
 * chat.starfieldParams. Before that, it clears the starfield flag and sets the message list
 * background to fully transparent (argb 0,0,0,0).
 */
package unnamed;

import android.graphics.Color;
import android.util.DisplayMetrics;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.Starfield;

public final class ChatStarfieldRunnable
    implements Runnable
{

    /**
     * Package-visible so StarfieldAnimationRunnable can reach chat.starfield.
     */
    final Chat chat;

    public ChatStarfieldRunnable(Chat chat1)
    {
        chat = chat1;
    }

    public final void run()
    {
        Chat.setStarfieldVisible(chat, false);
        chat.messageList.setBackgroundColor(Color.argb(0, 0, 0, 0));
        DisplayMetrics displaymetrics = new DisplayMetrics();
        chat.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        chat.starfield = new Starfield(chat, displaymetrics.widthPixels, displaymetrics.heightPixels);
        chat.starfield.frameCallback = new StarfieldAnimationRunnable(this);
        chat.starfieldLayout.addView(chat.starfield, chat.starfieldParams);
    }
}
