/*
 * Tints the shown dialog's buttons with the builder's color, reading both the AlertDialog and the
 * color from the CustomDialogBuilder it holds.
 */
package unnamed;

import android.content.DialogInterface;

final class ButtonColorShowListener implements DialogInterface.OnShowListener {
    private CustomDialogBuilder dialog;

    ButtonColorShowListener(CustomDialogBuilder customDialogBuilder) {
        this.dialog = customDialogBuilder;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // -1, -2 and -3 are the DialogInterface positive, negative and neutral buttons.
        this.dialog.dialog.getButton(-1).setTextColor(this.dialog.color);
        this.dialog.dialog.getButton(-2).setTextColor(this.dialog.color);
        this.dialog.dialog.getButton(-3).setTextColor(this.dialog.color);
    }
}
