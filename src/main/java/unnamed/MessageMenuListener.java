/*
 * Handles the message popup menu for one row: it can start a download, copy, delete or send.
 * Delete asks for confirmation first, and the other actions act at once.
 */
package unnamed;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.sms.social.weezy.R;

/*

 Listener of on menu item click

*/

final class MessageMenuListener implements PopupMenu.OnMenuItemClickListener {
	
	ChatAdapter adapter;
	private final int position;
	private final View view;
	
	MessageMenuListener(ChatAdapter adapter, int position, View view) {
		this.adapter = adapter;
		this.position = position;
		this.view = view;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		
		switch(item.getItemId()) {
		
			case R.id.overflow_download_mms:
				// confirmDownload gets only the position; it reads the message itself.
				this.adapter.confirmDownload(this.position);
				break;
			case R.id.overflow_copy:
				// Copies the message's sender field to the clipboard.
				this.adapter.clipboard.setText(((ScheduledMessage)this.adapter.getVisibleMessages().get(this.position)).sender);
				break;
			case R.id.overflow_delete:
				// Only asks for confirmation here. If the user chooses remove,
				// MessageDeleteClickListener does the removal, with this listener, the position
				// and the row view passed along.
				CustomDialogBuilder builder = new CustomDialogBuilder(this.adapter.chat, android.R.drawable.ic_dialog_alert, this.adapter.chat.getString(R.string.remove_msg), this.adapter.chat.getString(R.string.remove_the_msg), this.adapter.theme.red, (byte) 0);
				builder.setPositiveButton(this.adapter.chat.getString(R.string.remove), new MessageDeleteClickListener(this, position, view)).setNegativeButton(this.adapter.chat.getString(R.string.cancel), null);
				builder.show();
            	break;
			case R.id.overflow_send:
				adapter.chat.sendMessage(((ScheduledMessage)this.adapter.getVisibleMessages().get(position)), position);
				break;
		}

		// Every item, unknown ids included, is reported as handled.
		return true;
	}

}
