/*
 * Adds a tapped contact suggestion to the chat's recipients unless its phone number is already
 * among them, then clears the recipient text box either way. Each accepted contact becomes a
 * button labelled with its name, given chat.nextButtonId as its view id and the chat as its click
 * listener. A {phone, id} pair is added to chat.recipients. Buttons are laid into a horizontal row
 * held in chat.recipientRow; rowIndex counts the buttons in that row and goes 0, 1, 2 and back to
 * 0, so each row takes three buttons before a new one starts.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sms.social.weezy.Chat;

import java.util.Map;

public final class ContactPickerListener
        implements
            AdapterView.OnItemClickListener
{
    
    private Chat chat;
    
    public ContactPickerListener(Chat chatActivity)
    {
        chat = chatActivity;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id)
    {
        
        // Adapter items are maps with "Name" and "Phone" keys; the cast is unchecked, so an item
        // of another type fails here.
        @SuppressWarnings("unchecked")
        Map<String, String> map = (Map<String, String>) parent
                .getItemAtPosition(position);
        String name = map.get("Name");
        String phone = map.get("Phone");
        // The check compares the phone against chat.recipients; a duplicate adds nothing, but the
        // text box is still cleared below.
        boolean isDupli = Chat.isDuplicateRecipient(chat, phone,
                chat.recipients);
        
        if ( !isDupli )
        {
            
            // rowIndex 0 starts a new row: a full-width, wrap-height LinearLayout is created,
            // given the first button and appended to recipientButtons.
            if ( chat.rowIndex == 0 )
            {
                
                chat.recipientRow = new LinearLayout(chat);
                chat.recipientRow.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                Button contactButton = new Button(chat);
                contactButton.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                contactButton.setText(name);
                // The id lets findViewById fetch the button back below, and nextButtonId is
                // incremented after each add so the next contact gets the next id.
                contactButton.setId(chat.nextButtonId);
                chat.recipientRow.addView(contactButton);
                chat.recipientButtons.addView(chat.recipientRow);
                // findViewById searches the activity's views, which is why the row is added to
                // recipientButtons before this lookup.
                Button addedButton = (Button) chat
                        .findViewById(chat.nextButtonId);
                addedButton.setOnClickListener(chat);
                // Each recipient is stored as the phone plus the button id as text, e.g. {phone,
                // "7"} for button id 7, which ties the entry to its button.
                String[] recipientData =
                {
                        phone,
                        String.valueOf(chat.nextButtonId)
                };
                chat.recipients.add(recipientData);
                chat.rowIndex++;
                chat.nextButtonId++;
                
            } else if ( (chat.rowIndex > 0) && (chat.rowIndex < 2) )
            {
                
                // rowIndex 1 adds a second button to the current row; removing and re-adding the
                // row moves it to the end of recipientButtons.
                Button contactButton = new Button(chat);
                contactButton.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                contactButton.setText(name);
                contactButton.setId(chat.nextButtonId);
                chat.recipientRow.addView(contactButton);
                chat.recipientButtons.removeView(chat.recipientRow);
                chat.recipientButtons.addView(chat.recipientRow);
                Button addedButton = (Button) chat
                        .findViewById(chat.nextButtonId);
                addedButton.setOnClickListener(chat);
                String[] recipientData =
                {
                        phone,
                        String.valueOf(chat.nextButtonId)
                };
                chat.recipients.add(recipientData);
                chat.rowIndex++;
                chat.nextButtonId++;
                
            } else
            {
                
                // With rowIndex 2 the row gets its third button and rowIndex resets to 0, so the
                // next contact opens a new row; values below 0 or above 2 also land here.
                Button contactButton = new Button(chat);
                contactButton.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                contactButton.setText(name);
                contactButton.setId(chat.nextButtonId);
                chat.recipientRow.addView(contactButton);
                chat.recipientButtons.removeView(chat.recipientRow);
                chat.recipientButtons.addView(chat.recipientRow);
                Button addedButton = (Button) chat
                        .findViewById(chat.nextButtonId);
                addedButton.setOnClickListener(chat);
                String[] recipientData =
                {
                        phone,
                        String.valueOf(chat.nextButtonId)
                };
                chat.recipients.add(recipientData);
                chat.rowIndex = 0;
                chat.nextButtonId++;
                
            }
            
        }
        
        // Clearing runs for duplicates too, so the typed text is dropped whether or not a
        // recipient was added.
        chat.recipientEdit.getText().clear();
        
    }
    
}
