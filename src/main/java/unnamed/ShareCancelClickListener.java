/*
 * Cancel button of the share-with dialog: puts the mode spinner back on the choice stored in
 * PublicationAdapter.themeColorIndex, which opening that dialog does not overwrite.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Spinner;

final class ShareCancelClickListener implements DialogInterface.OnClickListener {
    private final Spinner spinner;

    ShareCancelClickListener(ShareModeSpinnerListener listener, Spinner spinner) {
        this.spinner = spinner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.spinner.setSelection(PublicationAdapter.themeColorIndex);
    }
}
