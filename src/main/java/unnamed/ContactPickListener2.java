package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.ScheduledMessageList;

import java.util.Map;

/**
 * Adds the picked contact as a recipient button. Rows hold up to three buttons each.
 */
public final class ContactPickListener2 implements AdapterView.OnItemClickListener {
    private ScheduledMessageList list;

    public ContactPickListener2(ScheduledMessageList list) {
        this.list = list;
    }

    public final void onItemClick(AdapterView adapterView, View v, int position, long id) {
        // The picked item is a map with "Name" and "Phone" keys. The phone number is what gets
        // stored and checked for duplicates.
        Map<String, String> map = (Map) adapterView.getItemAtPosition(position);
        String name = (String) map.get("Name");
        String phone = (String) map.get("Phone");
        if (!Chat.isDuplicateRecipient(this.list, phone, this.list.recipients)) {
            Button button;
            String[] recipient;
            // recipientCount is the number of buttons in the current row. At 0 a new full-width
            // row is started (-1 is MATCH_PARENT, -2 is WRAP_CONTENT).
            if (this.list.recipientCount == 0) {
                this.list.currentRow = new LinearLayout(this.list);
                this.list.currentRow.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                button = new Button(this.list);
                button.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                button.setText(name);
                button.setId(this.list.nextButtonId);
                this.list.currentRow.addView(button);
                this.list.recipientContainer.addView(this.list.currentRow);
                ((Button) this.list.findViewById(this.list.nextButtonId)).setOnClickListener(this.list);
                // Each recipient is stored as {phone, button id}, which ties the entry to its
                // button.
                recipient = new String[]{phone, String.valueOf(this.list.nextButtonId)};
                this.list.recipients.add(recipient);
                ScheduledMessageList scheduledMessageList = this.list;
                scheduledMessageList.recipientCount++;
                // Ids are handed out in sequence, and the hint and send code walk them back down
                // to 1.
                this.list.nextButtonId++;
            } else if (this.list.recipientCount <= 0 || this.list.recipientCount >= 2) {
                button = new Button(this.list);
                button.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                button.setText(name);
                button.setId(this.list.nextButtonId);
                this.list.currentRow.addView(button);
                // Removing and re-adding the row makes it the container's last child again.
                this.list.recipientContainer.removeView(this.list.currentRow);
                this.list.recipientContainer.addView(this.list.currentRow);
                ((Button) this.list.findViewById(this.list.nextButtonId)).setOnClickListener(this.list);
                recipient = new String[]{phone, String.valueOf(this.list.nextButtonId)};
                this.list.recipients.add(recipient);
                this.list.recipientCount = 0;
                this.list.nextButtonId++;
            } else {
                // Count 1: the second button goes into the current row.
                button = new Button(this.list);
                button.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                button.setText(name);
                button.setId(this.list.nextButtonId);
                this.list.currentRow.addView(button);
                this.list.recipientContainer.removeView(this.list.currentRow);
                this.list.recipientContainer.addView(this.list.currentRow);
                ((Button) this.list.findViewById(this.list.nextButtonId)).setOnClickListener(this.list);
                recipient = new String[]{phone, String.valueOf(this.list.nextButtonId)};
                this.list.recipients.add(recipient);
                ScheduledMessageList scheduledMessageList2 = this.list;
                scheduledMessageList2.recipientCount++;
                this.list.nextButtonId++;
            }
        }
        // The input is cleared even when the contact was a duplicate and nothing was added.
        this.list.recipientEdit.getText().clear();
    }
}
