/*
 * Delayed task posted after a radio-off or no-service failure. It reads the pending list stored
 * for the chat and copies the id field of a matching entry into the failed row's title. An entry
 * matches when its address equals the chat's address and its last field equals the given value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

final class PendingIdUpdater implements Runnable {

	private final String address;
	private final int index;

	private SmsStatusReceiver receiver;

	PendingIdUpdater(final SmsStatusReceiver ssr, final String addr, final int position) {

		receiver = ssr;
		address = addr;
		index = position;
	}

	@Override
	public final void run() {

		PreferenceListStore pls = new PreferenceListStore(receiver.chat);
		List<String> pending = new ArrayList<String>();
		pending = pls.getStringList("pending");
		String[] parts;

		// entries are "address|id|body"
		for (int i = pending.size() - 1; i >= 0; i--) {

			parts = pending.get(i).split("\\|");

			if (parts[0].equals(receiver.chat.address) && parts[2].equals(address)) {

				ChatAdapter.messages.get(index).title = parts[1];
			}

		}
	}
}
