/*
 * Caches one row's label TextView for DialogItemAdapter's recycled rows.
 */
package unnamed;

import android.widget.TextView;

public final class ItemViewHolder {
    TextView label;

    public ItemViewHolder(DialogItemAdapter adapter) {
    }
}
