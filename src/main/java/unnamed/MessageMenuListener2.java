/*
 * Handles the long-press menu for one message: item 0 copies the message's sender text to the
 * clipboard, and item 1 opens a delete confirmation. The position and anchor row are fixed at
 * construction and passed on to DeleteConfirmListener. The menu dialog is dismissed in both cases,
 * and other items do nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.sms.social.weezy.R;

public final class MessageMenuListener2 implements
		AdapterView.OnItemClickListener {
	ChatAdapter2 adapter;
	private final View anchor;
	private final Dialog dialog;
	private final int position;
	
	public MessageMenuListener2(ChatAdapter2 adapter, final int position, final Dialog dialog, final View anchor) {
		this.adapter = adapter;
		this.position = position;
		this.dialog = dialog;
		this.anchor = anchor;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, final int pos, long id) {
		if (pos == 0) {
			this.adapter.clipboard.setText(((ScheduledMessage)this.adapter.messages.get(this.position)).sender); //Copie le texte dans le presse-papier
			this.dialog.dismiss();
		}
		else if (pos == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.reply); //DELETE
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(this.adapter.reply.getString(R.string.remove_msg));
			builder.setMessage(this.adapter.reply.getString(R.string.remove_the_msg));
			// Cancel has no listener, so nothing changes; Remove passes the anchor row so the
			// slide-out can run on it.
			builder.setPositiveButton(this.adapter.reply.getString(R.string.remove), new DeleteConfirmListener(this, this.position, this.anchor)).setNegativeButton(this.adapter.reply.getString(R.string.cancel), null);
			builder.show();
			this.dialog.dismiss();
		}
	}
}
