/*
 * On dialog confirm, turns two seek-bar positions into stored chat theme values and rebuilds the
 * preview list.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.sms.social.weezy.Customize;
import com.sms.social.weezy.CustomizeChat;

public final class ChatSeekBarConfirmListener implements DialogInterface.OnClickListener {

	private CustomizeChat chat;
	private final SeekBar firstSeekBar, secondSeekBar;
	
	public ChatSeekBarConfirmListener(CustomizeChat chat, SeekBar firstSeekBar, SeekBar secondSeekBar) {
		this.chat = chat;
		this.firstSeekBar = firstSeekBar;
		this.secondSeekBar = secondSeekBar;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Slot 9 scales the first bar's progress against 16 and slot 10 scales the second against
		// 24, both through Customize.scaleByPercent.
		chat.themeColors[9] = Customize.scaleByPercent(firstSeekBar.getProgress(), 16);
		chat.themeColors[10] = Customize.scaleByPercent(secondSeekBar.getProgress(), 24);
		chat.previewAdapter = null;
		// Replacing the adapter makes the preview read the new values, and themeChanged records
		// that the theme was edited.
		chat.listView.setAdapter(chat.previewAdapter = new ChatPreviewAdapter(chat));
		chat.themeChanged = true;
	}
}
