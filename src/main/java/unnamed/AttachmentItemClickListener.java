/*
 * Removes the tapped attachment from the chat's path/type list and from the grid adapter at the
 * same position. A non-JPEG file's byte length is added back to chat.sizeLimit, and the grid is
 * hidden once no items remain.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.sms.social.weezy.Chat;

import java.io.File;

public final class AttachmentItemClickListener implements AdapterView.OnItemClickListener {

	private Chat chat;
	
	public AttachmentItemClickListener(Chat chat) {
		this.chat = chat;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View v,
			int position, long id) {
		// Element 0 is the file path and element 1 its MIME type; JPEGs get nothing back because
		// MmsCompressor splits the limit among them.
		if(!chat.attachments.get(position)[1].equals("image/jpeg")) {
			chat.sizeLimit = chat.sizeLimit+
					(int) new File(chat.attachments.get(position)[0]).length();
		}
		
		AppUtils.noop(chat.sizeLimit);
		chat.attachmentAdapter.items.remove(position);
		chat.attachments.remove(position);
		chat.attachmentAdapter.notifyDataSetChanged();
		if(
				chat.attachmentAdapter.items.size() == 0
				) {
			chat.photoGrid.setVisibility(View.GONE);
		}
	}
}
