/*
 * Builds the right-hand sliding menu for a chat screen and handles taps on its entries, opening
 * the notification-message or scheduled-message list for the chat's address. Search state also
 * lives here. SearchTextWatcher reads and writes the static searchQuery and the searching flag,
 * and the helper runnables reach the chat through the chat field.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sms.social.weezy.Chat;
import com.sms.social.weezy.NotiMessageList;
import com.sms.social.weezy.R;
import com.sms.social.weezy.ScheduledMessageList;

public final class ChatSearchMenu
implements View.OnClickListener
{
    Chat chat;
    EditText searchInput;
    public LinearLayout searchLayout;

    /**
     * A second menu, separate from sideMenu; MenuOpenedListener and MenuClosedListener switch its
     * touch mode.
     */
    SlidingMenu slidingMenu;
    public SlidingMenu sideMenu;
    /**
     * Static, so one query is shared by every instance; it is reset to empty when the search field
     * is cleared.
     */
    public static String searchQuery = "";
    public ImageView menuIcon;
    /**
     * Lets SearchTextWatcher swap the icon only when the field moves between empty and non-empty.
     */
    boolean searching;

    public ChatSearchMenu(final Chat chat, final SlidingMenu slidingMenu) {
        this.chat = chat;
        this.slidingMenu = slidingMenu;

        sideMenu = new SlidingMenu(chat);
        sideMenu.setMode(SlidingMenu.RIGHT);
        sideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        sideMenu.setShadowWidthRes(R.dimen.shadow_width);
        sideMenu.setShadowDrawable(R.drawable.shadowright);
        sideMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sideMenu.setFadeDegree(0.35f);

        // Attached to the chat activity, then filled from chat_menu, whose entries carry the ids
        // handled in onClick.
        sideMenu.attachToActivity(chat, SlidingMenu.SLIDING_CONTENT);
        sideMenu.setMenu(R.layout.chat_menu);
    }

    @Override
    public final void onClick(
        final View v
    ) {
        // The menu is closed for every tap, including ids that neither case handles.
        sideMenu.showContent();
        switch (v.getId()) {
            case R.id.layout_menu_notimessage:
                chat.startActivity(
                    new Intent(chat, NotiMessageList.class)
                    .putExtra("to", chat.address)
                );
                break;
            case R.id.layout_menu_scheduled:
                chat.startActivity(
                    new Intent(chat, ScheduledMessageList.class)
                    .putExtra("to", chat.address)
                );
                break;
        }
    }

}
