/*
 * A background thread that opens a conversation. It posts the loading dialog to the UI thread,
 * loads the thread's messages through the host adapter, then adds the stored pending messages for
 * this chat to the shared ChatAdapter.messages list. The list is then sorted, the chat is marked
 * read, sounds and a dynamic shortcut are set up, and ChatSetupRunnable is posted back to the UI
 * thread with the same dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.WeezyService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ConversationLoader extends Thread {
	ConversationLoader(ChatAdapter itsHost, ProgressDialog loadingDialog) {
		host = itsHost;
        dialog = loadingDialog;
	}

	@Override
	public final void run() {
		host.chat.runOnUiThread(new LoadingDialogShower2(this, dialog));
		host.loadMessages(host.chat.threadId);

		try {
			List pendingList = new ArrayList();
			// Pending entries are "|"-separated: field 0 is the address, field 1 serves as both id
			// and timestamp, fields 2 and 3 are passed through unchanged, field 4 lists attachment
			// names and field 5 is the kind.
			pendingList = host.pendingStore.getStringList("pending");
			for(int i = 0; i < pendingList.size(); i++) {
                String[] pendingItem = ((String) pendingList.get(i)).split("\\|");
				// Only SMS or MMS entries whose address equals the chat's address exactly are
				// taken; entries of any other kind are skipped.
				if((pendingItem[5].equals("SMS") || pendingItem[5].equals("MMS")) && pendingItem[0].equals(host.chat.address)) {
                    ArrayList attachLinks = null;
                    ArrayList attachContainers = null;
					if(!pendingItem[4].equals("")) {
                        attachLinks = new ArrayList();
                        attachContainers = new ArrayList();
                        // For example, "a.jpg+b.png" gives two paths under the Pending folder and
                        // their two MIME types.
                        String attachmentList[] = pendingItem[4].split("\\+");
						for(int fileCount = 0; fileCount < attachmentList.length; fileCount++) {
                            attachLinks.add(String.valueOf(new StringBuilder()
                                    .append(WeezyService.getMessagingDir()).append("/Pending/")
                                    .append(attachmentList[fileCount]).toString()));
                            attachContainers.add(host.mimeTypeOf(attachmentList[fileCount]));
						}

					}
					// The message type is 2 for SMS, 6 for MMS with attachments and 4 for MMS
					// without them.
					int pendingType;
					if(pendingItem[5].equals("SMS")) {
						pendingType = 2;
					} else if(attachLinks != null && attachLinks.size() > 0) {
						pendingType = 6;
					} else {
						pendingType = 4;
					}

					// A short entry or a field 1 that is not a number throws here; the catch below
					// stops the rest of the pending list, but entries already added stay.
					ChatAdapter.messages.add(new ScheduledMessage(pendingItem[1], host.chat.address, Long.parseLong(pendingItem[1]), pendingType, pendingItem[2], pendingItem[3], attachLinks, attachContainers, true, true, false, -1));
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Sorting by the elements' own compareTo places the pending entries among the loaded
		// messages.
		Collections.sort(ChatAdapter.messages);
		host.markRead();
		Chat.loadSounds((Context) host.chat);
		host.addDynamicShortcut();
		host.chat.runOnUiThread(new ChatSetupRunnable(this, dialog));
	}

	ChatAdapter host;
    private final ProgressDialog dialog;
}
