/*
 * Sets the progress dialog to an indeterminate, non-cancelable opening_conversation message and
 * shows it. ConversationLoader posts it to the UI thread before loading the messages.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.R;

final class LoadingDialogShower2 implements Runnable {

	private final ProgressDialog dialog; LoadingDialogShower2(ConversationLoader c, ProgressDialog dialog) {
        this.dialog = dialog;
		loader = c;
	}

	@Override
	public final void run() {
        dialog.setMessage(loader.host.chat.getString(R.string.opening_conversation));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
	}

	private ConversationLoader loader;
}
