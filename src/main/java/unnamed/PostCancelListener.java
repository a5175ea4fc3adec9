/*
 * Cancel handler for the post-target multi-select dialog: puts the spinner back on the last
 * confirmed target, which is kept in game.postTarget.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Spinner;

final class PostCancelListener implements DialogInterface.OnClickListener {
	private final Spinner spinner;
	private PostSpinnerListener owner;
	
	PostCancelListener(PostSpinnerListener psl, final Spinner sp){
		owner=psl;
		spinner=sp;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		spinner.setSelection(owner.game.postTarget);
	}
}
