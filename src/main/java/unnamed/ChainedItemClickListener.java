/*
 * Runs two item-click listeners in turn for one list click; CustomDialogBuilder uses it to call
 * the caller's listener and then dismiss the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class ChainedItemClickListener implements AdapterView.OnItemClickListener {
    private final AdapterView.OnItemClickListener first;
    private final AdapterView.OnItemClickListener second;

    ChainedItemClickListener(CustomDialogBuilder customDialogBuilder, AdapterView.OnItemClickListener first, AdapterView.OnItemClickListener second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // first runs before second, so the caller's handler sees the click before the dialog is
        // dismissed.
        this.first.onItemClick(parent, view, position, id);
        this.second.onItemClick(parent, view, position, id);
    }
}
