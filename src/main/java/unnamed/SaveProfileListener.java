/*
 * Validates the assistant's fields when Finish is confirmed. It then either starts
 * ProfileCreateThread or shows a toast and moves the pager back. The checks run in a fixed order:
 * no # in the full name, then non-empty single-word names and a phone number, then a sending
 * protocol, then a chosen theme.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.sms.social.weezy.Assistant;
import com.sms.social.weezy.R;

final class SaveProfileListener implements DialogInterface.OnClickListener {
	AssistantNextListener parent;
	private final ViewPager pager;

	SaveProfileListener(AssistantNextListener parent, ViewPager pager) {
		this.parent = parent;
		this.pager = pager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(!(Assistant.firstName + " " + Assistant.lastName).contains("#")) {
			boolean b1 = true, b2 = true, b3 = true;
			// Each name must be one non-empty word, because ProfileCreateThread splits the joined
			// name on spaces to recover first and last name.
			if(Assistant.firstName.contains(" ") || Assistant.firstName.equals("")) b1 = false;
			if(Assistant.lastName.contains(" ") || Assistant.lastName.equals("")) b2 = false;
			if(Assistant.phoneNumber.equals(""))  b3 = false;
			//Validate the profile fields
			if (b1 && b2 && b3) {
				if (!Assistant.sendingProtocol.equals("")) {
					// A previewMode of -1 means no theme was chosen. The progress dialog is only
					// constructed here, and ProfileCreateThread shows it.
					if(Assistant.previewMode != -1) {
						//Since the profile has been accepted, we can go on
						final ProgressDialog progressDialog = new ProgressDialog(parent.assistant);
						//Create the directories and the XML Page
						new ProfileCreateThread(this,progressDialog).start();
					} else Toast.makeText(parent.assistant, parent.assistant.getString(R.string.theme_not_chosen), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(parent.assistant, parent.assistant.getString(R.string.sending_protocol_not_defined), Toast.LENGTH_LONG).show();
					// A missing protocol sends the user to page 2 and scrolls to the bottom. Name
					// and phone errors below return to page 1 instead.
					pager.setCurrentItem(2);
					//Scroll down the scroll view
					if (parent.assistant.scrollView != null)
						parent.assistant.scrollView.scrollTo(0, parent.assistant.scrollView.getBottom());
				}
			} else {
				if (!b1 || !b2) {
					//one of the names is empty or contains spaces
					Toast.makeText(parent.assistant, parent.assistant.getString(R.string.names_empty_or_contain_spaces), Toast.LENGTH_LONG).show();
				} else {
					//phone number is empty
					if (!b3) {
						Toast.makeText(parent.assistant, parent.assistant.getString(R.string.phone_number_empty),
								Toast.LENGTH_LONG).show();
					}
				}
				pager.setCurrentItem(1);
			}
		} else {
			Toast.makeText(parent.assistant, parent.assistant.getString(R.string.names_contain_sharp), Toast.LENGTH_SHORT).show();
			pager.setCurrentItem(1);
		}
	}
}
