/*
 * On the UI thread, removes each selected id from ChatAdapter.messages, and also from the host's
 * filteredMessages when a filter is active. It then rewrites the conversation summary, clears the
 * selection and closes the chat once no messages remain. An error while handling one id is
 * printed, and the next id is tried.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

final class RemoveMessagesUiTask implements Runnable {
	RemoveMessagesUiTask(RemoveMessagesTask removeMessagesTask, List idL) {
		task = removeMessagesTask;
		idList = idL;
	}

	@Override
	public final void run() {
		// This first search, from the end, only decides whether the id is present; ids not found
		// are skipped.
		for(int j = 0; j < idList.size(); j++) {
			int fullIndex = -9999;
			int i = ChatAdapter.messages.size() - 1;
			while(i >= 0) {
				if((ChatAdapter.messages.get(i)).title.equals(idList.get(j))) {
					fullIndex = i;
					break;
				}

				i--;
			}

			if(fullIndex != -9999) {
				try {
					// When unfiltered, the index found in messages is removed directly. When
					// filtered, the id is found by title in messages and in filteredMessages and
					// removed from both lists.
					if(!task.host.filtered) {
						(ChatAdapter.messages).remove(fullIndex);
						// After a removal, the entry before the gap is also dropped when its
						// repeat is 0 and the next entry also has repeat 0 or no entry follows.
						// For example, repeats [0,2,0,2] with index 1 removed become [0,0,2];
						// index 0 has repeat 0 and index 1 now has 0, so index 0 goes, leaving
						// [0,2].
						if(task.host.getCount() > 0 && ((ChatAdapter.messages.get(fullIndex - 1)).repeat == 0 && (ChatAdapter.messages.get(fullIndex - 1)).repeat == 0)) {
							if(task.host.getCount() > fullIndex) {
								if((ChatAdapter.messages.get(fullIndex)).repeat == 0) {
									(ChatAdapter.messages).remove(fullIndex - 1);
								}
							} else {
								(ChatAdapter.messages).remove(fullIndex - 1);
							}
						}
					} else {
						// The filtered path searches messages again from the start, removes the
						// first match and applies the same neighbour rule, then stops.
						i = 0;
						while(i < ChatAdapter.messages.size()) {
							if((ChatAdapter.messages.get(i)).title.equals(idList.get(j))) {
								(ChatAdapter.messages).remove(i);
								if(ChatAdapter.messages.size() > 0 && ((ChatAdapter.messages.get(i - 1)).repeat == 0 && (ChatAdapter.messages.get(i - 1)).repeat == 0)) {
									if(ChatAdapter.messages.size() > i) {
										if((ChatAdapter.messages.get(i)).repeat == 0) {
											(ChatAdapter.messages).remove(i - 1);
										}
									} else {
										(ChatAdapter.messages).remove(i - 1);
                                    }
								}
								break;
							}
							i++;
						}
						// filteredMessages is searched from the end for the same title, and the
						// same neighbour rule is applied there.
						fullIndex = task.host.filteredMessages.size() - 1;
						while(fullIndex >= 0 && !(task.host.filteredMessages.get(fullIndex)).title.equals(idList.get(j))) {
							fullIndex--;
						}
						(task.host.filteredMessages).remove(fullIndex);
						if(task.host.filteredMessages.size() > 0 &&
								((task.host.filteredMessages.get(fullIndex - 1)).repeat == 0 && (task.host.filteredMessages.get(fullIndex - 1)).repeat == 0)) {
							if(task.host.filteredMessages.size() > fullIndex) {
								if ((task.host.filteredMessages.get(fullIndex)).repeat == 0)
									(task.host.filteredMessages).remove(fullIndex - 1);
							} else {
								(task.host.filteredMessages).remove(fullIndex - 1);
							}
						}
					}

                    // The summary is the last message's sender field, unless that is empty or the
                    // message has repeat 7. In that case the second-to-last one's sender is used,
                    // or "MMS" if that is empty or has repeat 7. With one message or none left the
                    // summary is empty.
                    String tmpCurrentBody = "";
                    if(ChatAdapter.messages.size() > 0) {
                        tmpCurrentBody = (ChatAdapter.messages.get(ChatAdapter.messages.size() - 1)).sender;
                    }
					// With an empty list the first test fails before any index is read, so the
					// else branch stores an empty summary.
					if(!tmpCurrentBody.equals("") && (ChatAdapter.messages.get(ChatAdapter.messages.size() - 1)).repeat !=  7) {
						AppDataStore.setConversationBody(task.host.chat, task.host.chat.threadId, tmpCurrentBody);
					} else {
                        tmpCurrentBody = "";
                        if(ChatAdapter.messages.size() > 1) {
                            tmpCurrentBody = (ChatAdapter.messages.get(ChatAdapter.messages.size() - 2)).sender;
                            if(tmpCurrentBody.equals("") || (ChatAdapter.messages.get(ChatAdapter.messages.size() - 2)).repeat ==  7) {
                                tmpCurrentBody = "MMS";
                            }
                        }
						AppDataStore.setConversationBody(task.host.chat, task.host.chat.threadId, tmpCurrentBody);
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The selection is cleared once, after every id is handled, and the screen closes when the
		// list is empty.
		task.host.chat.clearSelection();
		if(ChatAdapter.messages.size() == 0) {
			task.host.chat.finish();
		}
	}

	private RemoveMessagesTask task;
	private final List idList;
}
