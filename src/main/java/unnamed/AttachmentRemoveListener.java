/*
 * Handles a tap on an attachment in the grid. A non-JPEG file's size is given back to the
 * activity's byte budget. The entry at that position is dropped from both the adapter items and
 * the attachment list, and the grid is hidden once nothing is left.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.sms.social.weezy.NotiMessageList;

import java.io.File;

/**
    Removes attachment.
 */
public final class AttachmentRemoveListener implements AdapterView.OnItemClickListener 
{
	private NotiMessageList activity;

	public AttachmentRemoveListener(final NotiMessageList activity) 
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) 
	{
		// Each attachment entry is a String array holding the file path and then the MIME type.
		// Only non-JPEG entries return their file length to the budget.
		if(!((String[]) activity.attachments.get(position))[1].equals("image/jpeg"))
		{
			activity.maxAttachmentBytes += (int) new File(((String[]) activity.attachments.get(position))[0]).length();
		}
		AppUtils.noop(activity.maxAttachmentBytes);
		// Both lists are indexed by the same position, so they must be trimmed together to stay
		// aligned.
		activity.photoAdapter.items.remove(position);
		activity.attachments.remove(position);
		activity.photoAdapter.notifyDataSetChanged();

		if (activity.photoAdapter.items.size() == 0) 
		{
			activity.photoGrid.setVisibility(View.GONE);
		}
	}
}
