/*
 * Records each change to a row's checkbox in ContactAdapter.checked at the position the row was
 * bound to, so the selection survives view recycling.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

final class ContactCheckListener implements OnCheckedChangeListener {
    private ContactAdapter adapter;
    private final int position;

    ContactCheckListener(ContactAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.adapter.checked[this.position] = isChecked;
    }
}
