/*
 * A plain holder for one chat group: its id, an optional name and bitmap, and an untyped item
 * list.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public final class ChatGroupItem {
    public int groupId;
    public Bitmap bitmap;
    public String groupName;
    public List items;

    /**
     * Only this constructor creates the item list; after the named constructor, items stays null.
     */
    public ChatGroupItem(final int groupId) {
        this.items = new ArrayList<>();
        this.groupId = groupId;
    }
    public ChatGroupItem(final String headerText, final int groupId) {
        this.groupName = headerText;
        this.groupId = groupId;
    }
    /**
     * Does nothing when no bitmap was set.
     */
    public final void recycleBitmap() {
        if (bitmap != null) bitmap.recycle();
    }
}
