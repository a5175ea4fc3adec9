package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Night mode rows of the side menu's list dialog, in light grey text.
 */
public final class HelpListAdapter extends ArrayAdapter {

	public HelpListAdapter(final SideMenuHelper helper, Context context,
			int textViewResourceId, String[] objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final View view = super.getView(position, convertView, parent);

		final TextView textView = ((TextView) view
				.findViewById(android.R.id.text1));
		textView.setTextColor(CustomDialogBuilder.LIGHT_GREY);

		return view;
	}
}
