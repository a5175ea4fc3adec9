/*
 * Holds one chat list row's views; ChatListAdapter.getView fills them once on inflate and keeps
 * the holder as the row's tag.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public final class ChatRowViewHolder
{
    TextView titleView;
    EmojiconTextView messageView;
    TextView letterView;
    CheckBox checkBox;
    public ImageView overlayImage;
}
