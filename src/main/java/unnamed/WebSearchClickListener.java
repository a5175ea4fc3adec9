/*
 * Dialog button handler that starts a web search for "APN" followed by the text the user entered.
 */
package unnamed;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.sms.social.weezy.PrefActivity;

public final class WebSearchClickListener implements
		DialogInterface.OnClickListener {

	private PrefActivity activity;

	private final EditText queryField;

	public WebSearchClickListener(final PrefActivity activity,
			final EditText queryField) {
		this.activity = activity;
		this.queryField = queryField;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// A field holding "my carrier" gives the query "APN my carrier". Any exception from
		// starting the search is caught and printed, so the dialog's click never throws.
		try {
			// Build and send intent
			final Intent webSearchIntent = new Intent(
					Intent.ACTION_WEB_SEARCH);
			webSearchIntent.putExtra(SearchManager.QUERY, "APN "
					+ this.queryField.getText().toString());
			this.activity.startActivity(webSearchIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
