/*
 * Handles a pick from the recipient suggestions by reading the Name and Phone values from the
 * item's map. If the number is not already a recipient, it adds a chip labelled with the name,
 * stored with the number and button id, in the same three-per-row layout as the other recipient
 * listeners. The input field is cleared whether or not a chip was added.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.NotiMessageList;

import java.util.Map;

public final class RecipientPickListener implements AdapterView.OnItemClickListener 
{
	private NotiMessageList activity;
	
	public RecipientPickListener(final NotiMessageList activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		// Add a button for the picked contact unless it is already a recipient
		final Map map = (Map) parent.getItemAtPosition(position);
		final String name = (String) map.get("Name");
		final String number = (String) map.get("Phone");
		// Unlike typed input, no letter check is made here; only duplicates are rejected.
		if(!Chat.isDuplicateRecipient(activity, number, activity.recipients))
		{
			if(activity.buttonRowCount == 0)
			{
				activity.currentButtonRow = new LinearLayout(activity);
				LayoutParams layout_params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				activity.currentButtonRow.setLayoutParams(layout_params);
				
				// Create button for this selection
				final Button button = new Button(activity);
				LayoutParams button_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				button.setLayoutParams(button_params);
				// The chip shows the contact name, while the recipient entry keeps the number for
				// sending.
				button.setText(name);
				button.setId(activity.nextButtonId);
				activity.currentButtonRow.addView(button);
				activity.buttonContainer.addView(activity.currentButtonRow);
				((Button) activity.findViewById(activity.nextButtonId)).setOnClickListener(activity);
				final String[] temp3 = {number, String.valueOf(activity.nextButtonId)};
				activity.recipients.add(temp3);
				activity.buttonRowCount++;
				activity.nextButtonId++;
			}
			else if(activity.buttonRowCount > 0 && activity.buttonRowCount < 2)
			{
				// Create button for this selection
				final Button button = new Button(activity);
				LayoutParams button_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				button.setLayoutParams(button_params);
				button.setText(name);
				button.setId(activity.nextButtonId);
				activity.currentButtonRow.addView(button);
				activity.buttonContainer.removeView(activity.currentButtonRow);
				activity.buttonContainer.addView(activity.currentButtonRow);
				((Button) activity.findViewById(activity.nextButtonId)).setOnClickListener(activity);
				final String[] temp3 = {number, String.valueOf(activity.nextButtonId)};
				activity.recipients.add(temp3);
				activity.buttonRowCount++;
				activity.nextButtonId++;
			}
			else
			{
				// Create button for this selection
				final Button button = new Button(activity);
				LayoutParams button_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				button.setLayoutParams(button_params);
				button.setText(name);
				button.setId(activity.nextButtonId);
				activity.currentButtonRow.addView(button);
				activity.buttonContainer.removeView(activity.currentButtonRow);
				activity.buttonContainer.addView(activity.currentButtonRow);
				((Button) activity.findViewById(activity.nextButtonId)).setOnClickListener(activity);
				final String[] temp3 = {number, String.valueOf(activity.nextButtonId)};
				activity.recipients.add(temp3);
				// The third chip fills the row, so the count resets and the next pick opens a new
				// row.
				activity.buttonRowCount = 0;
				activity.nextButtonId++;
			}
		}
		// Runs even for a duplicate, so the picked text never stays in the field.
		activity.recipientInput.getText().clear();
	}
}
