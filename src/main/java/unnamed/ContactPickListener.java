/*
 * Fills the phone field when a contact suggestion is picked. The list items must be maps holding a
 * "Phone" entry.
 */
package unnamed;

import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.sms.social.weezy.Blocker;

import java.util.Map;

public final class ContactPickListener implements AdapterView.OnItemClickListener {

	private final AppCompatAutoCompleteTextView phoneField;
	private final LinearLayout layout;


	public ContactPickListener(Blocker blocker, AppCompatAutoCompleteTextView number, LinearLayout contact_layout) {
		phoneField = number;
		layout = contact_layout;
	}


	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view , final int position, final long id) {
        final Map<String,String> contactInfo = (Map<String, String>) parent.getItemAtPosition(position);  
    	final String num = contactInfo.get("Phone");
    	// Puts the number in the field and moves the cursor to its end.
    	phoneField.setText(num);
		phoneField.setSelection(num.length());
		// Asks the contact layout to take focus once the field is filled.
		layout.requestFocus(); 
	}
	
}
