/*
 * Commits two color pickers into the chat theme array when the confirm view is clicked. It then
 * rebuilds the preview list, refreshes the sliding menu theme and returns to the bubble dialog.
 */
package unnamed;

import android.view.View;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.sms.social.weezy.CustomizeChat;

public final class ChatColorConfirmListener implements View.OnClickListener {

	private CustomizeChat chat;
	private final boolean useFirstPicker;
	private final ColorPicker firstPicker, secondPicker;
	private final ThemedCustomDialog dialog;
	
	public ChatColorConfirmListener(CustomizeChat chat, boolean useFirstPicker, ColorPicker firstPicker, ColorPicker secondPicker, ThemedCustomDialog dialog) {
		this.chat = chat;
		this.useFirstPicker = useFirstPicker;
		this.firstPicker = firstPicker;
		this.secondPicker = secondPicker;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		// A true flag writes slots 6 and 3 and a false flag writes slots 7 and 4; the first picker
		// feeds the higher slot in both cases.
		if (useFirstPicker) {
			chat.themeColors[6] = firstPicker.getColor();
			chat.themeColors[3] = secondPicker.getColor();
		} else {
			chat.themeColors[7] = firstPicker.getColor();
			chat.themeColors[4] = secondPicker.getColor();
		}
		
		chat.previewAdapter = null;
		// A new adapter is built from the chat, so the preview redraws from the updated theme
		// array.
		chat.listView.setAdapter(chat.previewAdapter = new ChatPreviewAdapter(chat));
		chat.slidingMenu.updateTheme();
		chat.themeChanged = true;
		dialog.dismiss();
		// The color dialog is dismissed first, so only the reopened bubble dialog stays on screen.
		CustomizeChat.openBubbleDialog(chat);
	}
}
