/*
 * Handles focus changes on the recipient field. Losing focus hides the recipient buttons and
 * commits any typed number, using the same checks and three-per-row buttons as
 * RecipientClickListener. It then rebuilds the window title and hint from the visible buttons.
 * Gaining focus shows the buttons and resets the hint.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.R;

public final class RecipientFocusListener implements View.OnFocusChangeListener {
	
	private Chat chat;
	
	public RecipientFocusListener(Chat chat) {
		this.chat = chat;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Called on both gaining and losing focus, with the current configuration.
		chat.toolbarHelper.hideOnRotate(chat.getResources().getConfiguration());

		if(!hasFocus) {
			/*
			 * Losing focus hides the recipient buttons and adds the
			 * manually entered recipient to the recipients list.
			 */
			chat.recipientButtons.setVisibility(View.GONE);
			
			String entry = chat.recipientEdit.getText().toString();

			/*
			 * Add the button to the UI and recipient array if it's not empty.
			 */
			if(entry.length() > 0) {
				/*
				 * Check if it contains an illegal entry (like a name) and
				 * disallow it as a recipient.
				 */
				if(
						!AppUtils.containsLetter(entry) &&
						!Chat.isDuplicateRecipient(chat, entry, chat.recipients)
						) {
					// Same row cycling as RecipientClickListener: rowIndex 0 opens a new row, 1
					// appends, and 2 appends and wraps back to 0.
					if(chat.rowIndex == 0) {
						chat.recipientRow = new LinearLayout(chat);
						chat.recipientRow.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

						Button recipientButton = new Button(
								chat);

						recipientButton.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

						recipientButton.setText(entry);
						// The id must not clash with other views, since findViewById below must
						// return this button to attach the chat as its listener.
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
					} else if(
							chat.rowIndex > 0 &&
							chat.rowIndex < 2
							) {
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
					// Cleared only after a successful add, so a refused entry stays visible.
					chat.recipientEdit.getText().clear();
				} else {
					// Duplicates without letters reach this branch and get no message.
					if(AppUtils.containsLetter(entry)) {
						Toast.makeText(
								chat,
								chat.
								getString(R.string.invalid_recipient),
								Toast.LENGTH_SHORT
								).show();
					}
				}
			}

			/*
			 * Change the hint and set the window title based on the added
			 * recipient or recipients.
			 */
			String window = "";
			// Walks ids from the newest button down to 1, so the title lists recipients newest
			// first: buttons 1 "555" and 2 "777", both visible, give "777, 555". Every id in that
			// range is expected to resolve to a Button in the chat's layout.
			for(
					int j = (chat.nextButtonId-1);
					j > 0;
					j--
					) {
				// Buttons that are not visible are skipped, so their recipients drop out of the
				// title and hint.
				if(((Button) chat.findViewById(j)).getVisibility() ==
					View.VISIBLE
					) {
					if(window.equals("")) {
						window = ((Button) chat
								.findViewById(j)).getText().toString();
					} else {
						window = window +
								", "+
								((Button) chat
								.findViewById(j)).getText().toString();
					}
				}
			}

			// With no visible buttons, the title falls back to the new-message string.
			if(!window.equals("")) {
				chat.setTitle(window);
			} else {
				chat.setTitle(chat.getString(R.string.new_msg));
			}

			// The hint is the "to" string followed by the same comma list, so it summarizes the
			// recipients while their buttons are hidden.
			chat.recipientEdit.
			setHint(chat.getString(R.string.to) + window);
		} else {
			// On gaining focus the buttons reappear and list the recipients, so the hint goes back
			// to the bare "to" string.
			chat.recipientButtons.setVisibility(View.VISIBLE);
			chat.recipientEdit.setHint(chat.getString(R.string.to));
		}
	}
}
