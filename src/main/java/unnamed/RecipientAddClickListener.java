/*
 * Handles the add-recipient button. Typed text without letters that is not already a recipient
 * becomes a chip button, laid out three per row; the number is stored with the button's id and the
 * field is cleared. Text with letters shows an invalid-recipient toast instead. An empty field
 * opens the contact list for a result, passing the theme color.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.ContactList;
import com.sms.social.weezy.NotiMessageList;
import com.sms.social.weezy.R;

public final class RecipientAddClickListener implements View.OnClickListener{

	private NotiMessageList activity;
	
	public RecipientAddClickListener(final NotiMessageList activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		final String text = activity.recipientInput.getText().toString();
		// Creates new chip for the recipient view's contents if they are not a duplicate
		// Show error if the phone number is invalid
		if(text.length() > 0)
		{
			// A duplicate with no letters fails both tests silently, so its text stays in the
			// field.
			if(!AppUtils.containsLetter(text) && !Chat.isDuplicateRecipient(activity, text, activity.recipients))
			{
				// Add a new LinearLayout for this new set of buttons to be created
				if(activity.buttonRowCount == 0)
				{
					// buttonRowCount counts the chips in the current row. At 0 a new row starts,
					// at 1 a second chip is added, and otherwise the third is added and the count
					// resets. Five numbers therefore give rows of 3 and 2.
					activity.currentButtonRow = new LinearLayout(activity);
					LayoutParams layout_params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					activity.currentButtonRow.setLayoutParams(layout_params);
					
					// Create button for this selection
					final Button button = new Button(activity);
					LayoutParams button_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					button.setLayoutParams(button_params);
					button.setText(text);
					// Chip ids come from nextButtonId, which only increases. Other listeners walk
					// the ids from nextButtonId-1 down to 1 and look each one up.
					button.setId(activity.nextButtonId);
					activity.currentButtonRow.addView(button);
					activity.buttonContainer.addView(activity.currentButtonRow);
					((Button) activity.findViewById(activity.nextButtonId)).setOnClickListener(activity);
					// Each recipient entry is {number, button id as text}. Send code reads index 0
					// as the number and index 1 to find the chip.
					final String[] temp3 = {text, String.valueOf(activity.nextButtonId)};
					activity.recipients.add(temp3);
					activity.buttonRowCount++;
					activity.nextButtonId++;
				}
				// Add the second button to the current row
				else if(activity.buttonRowCount > 0 && activity.buttonRowCount < 2)
				{
					// Create button for this selection
					final Button button = new Button(activity);
					LayoutParams button_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					button.setLayoutParams(button_params);
					button.setText(text);
					button.setId(activity.nextButtonId);
					activity.currentButtonRow.addView(button);
					// Removing and re-adding the row moves it to the end of the container.
					activity.buttonContainer.removeView(activity.currentButtonRow);
					activity.buttonContainer.addView(activity.currentButtonRow);
					((Button) activity.findViewById(activity.nextButtonId)).setOnClickListener(activity);
					final String[] temp3 = {text, String.valueOf(activity.nextButtonId)};
					activity.recipients.add(temp3);
					activity.buttonRowCount++;
					activity.nextButtonId++;
				}
				// Add the third button, the next one starts a new row
				else
				{
					// Create button for this selection
					final Button button = new Button(activity);
					LayoutParams button_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					button.setLayoutParams(button_params);
					button.setText(text);
					button.setId(activity.nextButtonId);
					activity.currentButtonRow.addView(button);
					activity.buttonContainer.removeView(activity.currentButtonRow);
					activity.buttonContainer.addView(activity.currentButtonRow);
					((Button) activity.findViewById(activity.nextButtonId)).setOnClickListener(activity);
					final String[] temp3 = {text, String.valueOf(activity.nextButtonId)};
					activity.recipients.add(temp3);
					// Resetting the count to 0 makes the next chip start a new LinearLayout row.
					activity.buttonRowCount = 0;
					activity.nextButtonId++;
				}
				
				// The field is cleared only after a chip has been added, so rejected text stays
				// for editing.
				activity.recipientInput.getText().clear();
			}
			// Invalid character was entered
			else if(AppUtils.containsLetter(text))
			{
				Toast.makeText(activity, activity.getString(R.string.invalid_recipient), Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			// Request code 0 marks the contact list result.
			Intent intent = new Intent(activity, ContactList.class);
			intent.putExtra("color", activity.themeColor);
			activity.startActivityForResult(intent, 0);
		}
	}

}
