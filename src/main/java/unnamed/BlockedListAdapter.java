/*
 * Shows the blocked numbers in a list, one two-line row each with the number and a label followed
 * by its blocked-message count. The entries are loaded from AppDataStore once, in the constructor.
 * The Blocker dialog listeners later change that same in-memory list through getBlockedList and
 * then call notifyDataSetChanged, so storage and list have to be updated together.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sms.social.weezy.Blocker;
import com.sms.social.weezy.R;

import java.util.List;

public final class BlockedListAdapter extends BaseAdapter {

	/**
	 * Raw list whose elements are BlockedEntry objects; getView casts each one.
	 */
	private List         blockedList;
	private LayoutInflater      inflater;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound during that call.
	 */
	private BlockedListViewHolder         holder;

	private Blocker blocker;


	public BlockedListAdapter(Blocker blocker, Context context) {
		this.blocker = blocker;
		
		blockedList = AppDataStore.loadBlocked(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public final View getView(final int i, final View convertView, final ViewGroup viewGroup) {
		View resultView = convertView;
		if (resultView == null) {
			// The parent is passed for layout parameters but not attached, because the ListView
			// adds the row itself.
			resultView = inflater.inflate(android.R.layout.simple_list_item_2, viewGroup, false);
			holder = new BlockedListViewHolder(this);
			holder.title = (TextView)resultView.findViewById(android.R.id.text1);
			holder.subtitle = (TextView)resultView.findViewById(android.R.id.text2);
			resultView.setTag(holder);
		} else {
			holder = (BlockedListViewHolder)resultView.getTag();
		}

		holder.title.setText(((BlockedEntry) blockedList.get(i)).number);
		// The count is appended straight after the label with no separator, e.g. the label
		// followed by "3".
		holder.subtitle.setText(blocker.getString(R.string.blocked_messages) + ((BlockedEntry) blockedList.get(i)).count);
		return resultView;
	}


	@Override
	public final int getCount() {
		return blockedList.size();
	}


	@Override
	public final Object getItem(final int position) {
		// Returns the position itself, boxed, not the BlockedEntry; code that needs the entry
		// reads the list.
		return position;
	}


	@Override
	public final long getItemId(final int position) {
		return (long)position;
	}

	/**
	 * Hands out the adapter's own list, so changes made through it appear after
	 * notifyDataSetChanged.
	 */
	public static List getBlockedList(BlockedListAdapter blockerAdapter) {
		return blockerAdapter.blockedList;
	}
	
}
