/*
 * Dialog click handler that creates a progress dialog on the list screen and starts a new thread
 * running a ConversationRemover over the given entries.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.sms.social.weezy.ChatList;

import java.util.List;

public final class ImportClickListener implements DialogInterface.OnClickListener {
	ChatList chatList;
	private final List entries;

	public ImportClickListener(ChatList caller, List list) {
		chatList = caller;
		entries = list;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		ProgressDialog pd = new ProgressDialog(chatList);

		new Thread(new ConversationRemover(this, entries, pd)).start();
	}

}
