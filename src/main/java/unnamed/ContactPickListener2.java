/*
 * Adds a contact tapped in the suggestion list as a scheduled recipient. Unless its number is
 * already listed, a button labelled with the contact's name is appended to the recipient header,
 * and the number is recorded with that button's id. Buttons fill rows of three, tracked by the
 * list's shared buttonsInRow counter. Ids come from nextButtonId, so recipient button ids run
 * consecutively.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.ScheduledMessageList;

import java.util.Map;

public final class ContactPickListener2 implements AdapterView.OnItemClickListener {
    private ScheduledMessageList list;

    public ContactPickListener2(ScheduledMessageList list) {
        this.list = list;
    }

    public final void onItemClick(AdapterView adapterView, View v, int position, long id) {
        // Each item is a map with "Name" and "Phone" keys; the phone number is used for the
        // duplicate check and the stored entry, and the name only labels the button.
        Map<String, String> map = (Map) adapterView.getItemAtPosition(position);
        String name = (String) map.get("Name");
        String phone = (String) map.get("Phone");
        if (!Chat.isDuplicateRecipient(this.list, phone, this.list.scheduledRecipients)) {
            Button button;
            String[] recipient;
            // buttonsInRow is the number of buttons in the current row. At 0 a new full-width
            // row is started (-1 is MATCH_PARENT, -2 is WRAP_CONTENT).
            if (this.list.buttonsInRow == 0) {
                this.list.buttonRow = new LinearLayout(this.list);
                this.list.buttonRow.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                button = new Button(this.list);
                button.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                button.setText(name);
                button.setId(this.list.nextButtonId);
                this.list.buttonRow.addView(button);
                // Only a fresh row is attached here; later buttons join this same buttonRow
                // object.
                this.list.headerButtonLayout.addView(this.list.buttonRow);
                ((Button) this.list.findViewById(this.list.nextButtonId)).setOnClickListener(this.list);
                // The entry pairs the number with its button's id as a string, for example
                // {"5551234", "5"}.
                recipient = new String[]{phone, String.valueOf(this.list.nextButtonId)};
                this.list.scheduledRecipients.add(recipient);
                ScheduledMessageList scheduledMessageList = this.list;
                scheduledMessageList.buttonsInRow++;
                this.list.nextButtonId++;
            } else if (this.list.buttonsInRow <= 0 || this.list.buttonsInRow >= 2) {
                button = new Button(this.list);
                button.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                button.setText(name);
                button.setId(this.list.nextButtonId);
                this.list.buttonRow.addView(button);
                // addView throws if the row already has a parent, so the row is detached first;
                // re-adding places it as the last child of the header.
                this.list.headerButtonLayout.removeView(this.list.buttonRow);
                this.list.headerButtonLayout.addView(this.list.buttonRow);
                ((Button) this.list.findViewById(this.list.nextButtonId)).setOnClickListener(this.list);
                recipient = new String[]{phone, String.valueOf(this.list.nextButtonId)};
                this.list.scheduledRecipients.add(recipient);
                this.list.buttonsInRow = 0;
                this.list.nextButtonId++;
            } else {
                button = new Button(this.list);
                button.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                button.setText(name);
                button.setId(this.list.nextButtonId);
                this.list.buttonRow.addView(button);
                this.list.headerButtonLayout.removeView(this.list.buttonRow);
                this.list.headerButtonLayout.addView(this.list.buttonRow);
                ((Button) this.list.findViewById(this.list.nextButtonId)).setOnClickListener(this.list);
                recipient = new String[]{phone, String.valueOf(this.list.nextButtonId)};
                this.list.scheduledRecipients.add(recipient);
                ScheduledMessageList scheduledMessageList2 = this.list;
                scheduledMessageList2.buttonsInRow++;
                this.list.nextButtonId++;
            }
        }
        // Runs after both outcomes, so a duplicate pick still empties the field.
        this.list.recipientEdit.getText().clear();
    }
}
