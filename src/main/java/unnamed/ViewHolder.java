/*
 * Holds the two text views of a tools row, kept as the row view's tag.
 */
package unnamed;

import android.widget.TextView;

public final class ViewHolder {
    TextView title;
    TextView description;

    public ViewHolder(ToolsMenuAdapter adapter) {
    }
}
