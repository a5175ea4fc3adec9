/*
 * Closes the confirmation dialog and opens the bubble color dialog of CustomizeChat with the flag
 * false; ConfirmTrueClickListener does the same with true.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.CustomizeChat;

public final class ConfirmFalseClickListener implements View.OnClickListener {
    private CustomizeChat chat;
    private final ThemedCustomDialog dialog;

    public ConfirmFalseClickListener(CustomizeChat chat, ThemedCustomDialog dialog) {
        this.chat = chat;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        this.dialog.dismiss();
        CustomizeChat.showBubbleColorDialog(this.chat, false);
    }
}
