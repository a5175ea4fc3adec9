/*
 * Dialog button handler that moves the given spinner back to its first option, position 0,
 * whichever button it is attached to.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Spinner;

final class SpinnerResetClickListener implements DialogInterface.OnClickListener {
    private final Spinner spinner;

    SpinnerResetClickListener(VisibilityItemSelectedListener listener, Spinner spinner) {
        this.spinner = spinner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.spinner.setSelection(0);
    }
}
