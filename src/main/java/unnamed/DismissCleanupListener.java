/*
 * Cleans up when the image preview dialog closes: the preview view drops its bitmap, and for the
 * avatar and header actions the matching temporary files are deleted one second later on the
 * thread that created the Handler.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.ImageView;

final class DismissCleanupListener implements DialogInterface.OnDismissListener {
	private final ImageView preview;
	private final String action;
	
	DismissCleanupListener(MmsSmsSender sender, ImageView preview, String action) {
		this.preview = preview;
		this.action = action;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		preview.setImageBitmap(null);
		// Any other action only clears the preview, and no file is removed.
		if (action.equals("avatar")) {
			new Handler().postDelayed(new DeleteAvatarTempRunnable(DismissCleanupListener.this), 1000);
		} else if (action.equals("header")) {
			new Handler().postDelayed(new DeleteHeaderTempRunnable(DismissCleanupListener.this), 1000);
		}
	}
}
