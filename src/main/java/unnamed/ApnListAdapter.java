/*
 * Array adapter that draws each string in the platform one-line list layout with light grey text.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sms.social.weezy.PrefActivity;

public final class ApnListAdapter extends ArrayAdapter {

	public ApnListAdapter(final PrefActivity activity, Context context,
			int textViewResourceId, String[] objects) {
		// The row layout is always simple_list_item_1, so getView can rely on the row holding
		// android.R.id.text1.
		super(context, android.R.layout.simple_list_item_1, objects);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final View view = super.getView(position, convertView, parent);

		// Recolours the view the superclass builds or recycles, so a recycled row still gets the
		// grey text.
		final TextView textView = ((TextView) view
				.findViewById(android.R.id.text1));
		textView.setTextColor(CustomDialogBuilder.LIGHT_GREY);

		return view;
	}
}
