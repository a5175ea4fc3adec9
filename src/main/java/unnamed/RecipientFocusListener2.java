/*
 * Reacts to focus changes on the recipient field. On losing focus it hides the chip container and
 * commits any typed number as a chip, with the same rules and three-per-row layout as the add
 * button. It then writes the labels of the visible chips into the field's hint after the 'to'
 * text. On gaining focus it shows the container again and resets the hint to the bare 'to' text.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.NotiMessageList;
import com.sms.social.weezy.R;

public final class RecipientFocusListener2 implements View.OnFocusChangeListener {

	private NotiMessageList activity;
	
	public RecipientFocusListener2(final NotiMessageList activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		// Runs on every focus change, before either branch.
		activity.themeHelper.hideOnRotate(activity.getResources().getConfiguration());
		
		if(!hasFocus)
		{
			activity.buttonContainer.setVisibility(View.GONE);
			String text = activity.recipientInput.getText().toString();
			
			// Creates new chip for the recipient view's contents if they are not a duplicate
			// Show error if the phone number is invalid
			if(text.length() > 0)
			{
				// A duplicate with no letters is ignored without a message and stays typed in the
				// field.
				if(!AppUtils.containsLetter(text) && !Chat.isDuplicateRecipient(activity, text, activity.recipients) )
				{
					// The same row rule applies: count 0 opens a row, 1 adds the second chip, and
					// 2 adds the third and resets to 0.
					if(activity.buttonRowCount == 0)
					{
						activity.currentButtonRow = new LinearLayout(activity);
						LayoutParams layout_params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						activity.currentButtonRow.setLayoutParams(layout_params);
						
						// Create button for this selection
						final Button button = new Button(activity);
						LayoutParams button_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						button.setLayoutParams(button_params);
						button.setText(text);
						button.setId(activity.nextButtonId);
						activity.currentButtonRow.addView(button);
						activity.buttonContainer.addView(activity.currentButtonRow);
						((Button) activity.findViewById(activity.nextButtonId)).setOnClickListener(activity);
						final String[] temp3 = {text, String.valueOf(activity.nextButtonId)};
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
						// Resetting to 0 makes the next chip open a new row.
						activity.buttonRowCount = 0;
						activity.nextButtonId++;
					}
					activity.recipientInput.getText().clear();
				}
				// Invalid character was entered
				else if(AppUtils.containsLetter(text))
				{
					Toast.makeText(activity, activity.getString(R.string.invalid_recipient), Toast.LENGTH_SHORT).show();
				}
			}
			
			// Ids are walked from nextButtonId-1 down to 1, so the newest chip comes first. For
			// example, chips 1 'A', 2 'B' and 3 'C' with 2 hidden give 'C, A'. Hidden chips are
			// skipped.
			String temp2 = "";
				
			// Build the hint from the recipient buttons
			for(int i = activity.nextButtonId-1; i > 0; i--)
			{
				// Make sure the Button we are looking at is visible
				// The 'hidden' buttons should not be shown as they are no longer relevant
				if (((Button) activity.findViewById(i)).getVisibility() == View.VISIBLE)
				{
					// The first label found is taken alone, and each later one is appended after a
					// comma.
					if(temp2.equals(""))
					{
						temp2 = ((Button) activity.findViewById(i)).getText().toString();
					}
					else
					{
						temp2 += ", " + ((Button) activity.findViewById(i)).getText().toString();
					}
				}
			}
				
			// The 'to' text and the labels are joined with nothing between them.
			activity.recipientInput.setHint(activity.getString(R.string.to) + temp2);
		}
		else
		{
			activity.buttonContainer.setVisibility(View.VISIBLE);
			// When focused, the chips are visible, so the hint drops the label list.
			activity.recipientInput.setHint(activity.getString(R.string.to));
		}
	}

}
