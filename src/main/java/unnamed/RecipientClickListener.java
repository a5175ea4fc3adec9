/*
 * Turns the typed number into a recipient button that uses chat.nextButtonId as its view id and
 * chat as its click listener, and appends {entry, id} to chat.recipients. Buttons fill rows of
 * three, tracked by chat.rowIndex. Entries containing a letter are refused with a toast, and
 * duplicates are dropped without a message.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.ContactList;
import com.sms.social.weezy.R;

/**
 * Adds the typed recipient, or opens the contact list when the field is empty.
 */
public final class RecipientClickListener
	implements View.OnClickListener {
	
	private Chat chat;
		
	public RecipientClickListener(Chat chat) {
		this.chat = chat;
	}
	
	@Override
	public final void onClick(View v) {
		String entry = chat.recipientEdit.getText().toString();
		
		if(entry.equals("")) {
			Intent intent = new Intent(chat, ContactList.class);
			intent.putExtra(
					"color",
					chat.messageAdapter.theme.red
					);
			// Request code 1 marks this launch for the chat's result handling, with the theme's
			// red value as the color extra.
			chat.startActivityForResult(intent, 1);
		} else {
			/*
			 * Check if it contains an illegal entry (like a name)
			 * and disallow it as a recipient.
			 */
			if(!AppUtils.containsLetter(entry) &&
					!Chat.isDuplicateRecipient(chat, entry, chat.recipients)
					) {
				// rowIndex cycles 0, 1, 2. At 0 a new row is created and added, at 1 the button
				// joins the current row, and at 2 it joins and rowIndex wraps to 0, so the fourth
				// recipient starts a second row.
				if(chat.rowIndex == 0) {
					chat.recipientRow = new LinearLayout(
							chat);
					chat.recipientRow.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

					Button recipientButton = new Button(
							chat);

					recipientButton.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

					recipientButton.setText(entry);
					// The id must be unique: the button is fetched back by findViewById to attach
					// the listener, and chat.recipients stores it as text beside the number.
					recipientButton.setId(chat.nextButtonId);

					chat.recipientRow.addView(recipientButton);

					chat.recipientButtons.addView(chat.recipientRow);

					((Button) chat.findViewById(chat.nextButtonId))
							.setOnClickListener(chat);

					String[] temp = { entry,
							String.valueOf(chat.nextButtonId)
					};

					chat.recipients.add(temp);

					/*
					 * Increase row index and button ID.
					 */
					chat.rowIndex++;
					chat.nextButtonId++;
				} else if(chat.rowIndex > 0 && chat.rowIndex < 2) {
					Button recipientButton = new Button(
							chat);

					recipientButton.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					recipientButton.setText(entry);
					recipientButton.setId(chat.nextButtonId);

					chat.recipientRow.addView(recipientButton);

					// Removing and re-adding the row moves it to the end of recipientButtons.
					chat.recipientButtons.removeView(chat.recipientRow);

					chat.recipientButtons.addView(chat.recipientRow);

					((Button) chat.findViewById(chat.nextButtonId))
							.setOnClickListener(chat);

					String[] temp = { entry,
							String.valueOf(chat.nextButtonId)
					};

					chat.recipients.add(temp);

					chat.rowIndex++;
					chat.nextButtonId++;
				} else {
					Button recipientButton = new Button(chat);

					recipientButton.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					recipientButton.setText(entry);
					recipientButton.setId(chat.nextButtonId);

					chat.recipientRow.addView(recipientButton);

					chat.recipientButtons.removeView(chat.recipientRow);

					chat.recipientButtons.addView(chat.recipientRow);
					((Button) chat.findViewById(chat.nextButtonId))
							.setOnClickListener(chat);

					String[] temp = { entry,
							String.valueOf(chat.nextButtonId)
					};
					chat.recipients.add(temp);

					chat.rowIndex = 0;
					chat.nextButtonId++;
				}
				// Cleared only after a successful add; refused entries stay in the field for
				// editing.
				chat.recipientEdit.getText().clear();
			} else {
				// Duplicates without letters reach this branch and get no message.
				if(AppUtils.containsLetter(entry)) {
					Toast.makeText(chat, chat
							.getString(R.string.invalid_recipient),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
