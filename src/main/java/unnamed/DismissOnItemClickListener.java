/*
 * Dismisses the builder's dialog on any list item click; CustomDialogBuilder chains it after the
 * caller's listener, so lists close on selection.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class DismissOnItemClickListener implements AdapterView.OnItemClickListener {
    private CustomDialogBuilder dialog;

    DismissOnItemClickListener(CustomDialogBuilder dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.dialog.dismiss();
    }
}
