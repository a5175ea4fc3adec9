/*
 * Shows a seek bar's progress as a percentage label offset by 50 and, when the user lets go, hands
 * the bar and label to Customize.syncSeekBarToValue with the value 17.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.sms.social.weezy.Customize;
import com.sms.social.weezy.CustomizeChatList;

public final class ChatBubbleSizeSeekListener implements SeekBar.OnSeekBarChangeListener
{
    private final SeekBar seekBar;
    private final TextView label;

    public ChatBubbleSizeSeekListener(CustomizeChatList customizeChatList, SeekBar seekBar, TextView label)
    {
        this.seekBar = seekBar;
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
    {
        // The label is always 50 above the raw progress, so progress 0 reads "50%" and progress 50
        // reads "100%".
        label.setText(String.valueOf(progress + 50) + "%");
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar)
    {
        // Runs only when the touch ends, so dragging updates the label alone.
        Customize.syncSeekBarToValue(seekBar, label, 17);
    }
}
