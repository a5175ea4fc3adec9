/*
 * Removes a tapped attachment from the publication being edited. It reads the attachment's path
 * and type before deleting it from both the adapter and the publication's list, gives back the
 * size of files that are not JPEG to maxSize, and hides the photo grid once no attachments are
 * left.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.sms.social.weezy.EditPublication;

import java.io.File;

public final class AttachmentItemClickListener2 implements AdapterView.OnItemClickListener
{
	private EditPublication pub;
	
	public AttachmentItemClickListener2(EditPublication pub)
	{
		this.pub = pub;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id)
	{
		// Each list entry is a String array holding the file path at index 0 and the MIME type at
		// index 1. The entry is read here, before the removals below, because those removals shift
		// every later position down by one.
		if(!((String[]) EditPublication.getList(pub).get(position))[1].equals("image/jpeg"))
			pub.maxSize += new File(((String[]) EditPublication.getList(pub).get(position))[0]).length();
		
		AppUtils.noop(pub.maxSize);
		// The adapter's items and the publication's list are kept in step by position, so both
		// must drop the same index.
		pub.mediaAdapter.items.remove(position);
		EditPublication.removeFromList(pub, position);
		pub.mediaAdapter.notifyDataSetChanged();
		
		if(pub.mediaAdapter.items.size() == 0)
			pub.photoGrid.setVisibility(View.GONE);
	}
}
