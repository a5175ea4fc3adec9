/*
 * Only logs a debug line when the comment dialog is dismissed; the owner passed in is ignored.
 */
package unnamed;

import android.content.DialogInterface;

final class CommentDialogDismissListener implements DialogInterface.OnDismissListener {

	CommentDialogDismissListener(CommentDialog owner) {}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		AppUtils.logDebug("COMM", "getDialog() CommentDialog Dismiss");
	}
}
