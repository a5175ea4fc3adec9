/*
 * Caches a comment row's text and date views, so recycled rows skip findViewById.
 */
package unnamed;

import android.widget.TextView;

public final class CommentHolder {
    TextView date;
    TextView text;
}
