/*
 * Removes a tapped attachment from both the attachment list and its grid adapter, gives a non-JPEG
 * file's byte size back to the size budget, and hides the grid when it becomes empty.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.sms.social.weezy.ScheduledMessageList;

import java.io.File;

public final class AttachmentRemoveListener2 implements AdapterView.OnItemClickListener {
    private ScheduledMessageList list;

    public AttachmentRemoveListener2(ScheduledMessageList list) {
        this.list = list;
    }

    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        if (!((String[]) this.list.attachments.get(position))[1].equals("image/jpeg")) {
            ScheduledMessageList scheduledMessageList = this.list;
            // Non-JPEG attachments count against maxAttachmentSize by file length, so removing one
            // adds that length back; a 20000-byte file raises the budget by 20000.
            scheduledMessageList.maxAttachmentSize = ((int) new File(((String[]) this.list.attachments.get(position))[0]).length()) + scheduledMessageList.maxAttachmentSize;
        }
        AppUtils.noop(this.list.maxAttachmentSize);
        // Both lists are removed at the same position, so they must stay index-aligned with the
        // grid.
        this.list.attachmentAdapter.items.remove(position);
        this.list.attachments.remove(position);
        this.list.attachmentAdapter.notifyDataSetChanged();
        // The footer is hidden once no attachments remain.
        if (this.list.attachmentAdapter.items.size() == 0) {
            this.list.photoGrid.setVisibility(View.GONE);
        }
    }
}
