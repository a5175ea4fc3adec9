/*
 * Dialog confirm handler that turns the two size seek bars into text sizes, stores them in the
 * activity's themeColors slots 4 and 5, resizes the preview views and flags the theme as changed.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.sms.social.weezy.Customize;
import com.sms.social.weezy.CustomizeChatList;

public final class ChatTextSizeDialogListener implements DialogInterface.OnClickListener
{
    private CustomizeChatList activity;
    private final SeekBar sizeBar;
    private final SeekBar titleBar;

    public ChatTextSizeDialogListener(CustomizeChatList customizeChatList, SeekBar sizeBar, SeekBar titleBar)
    {
        activity = customizeChatList;
        this.sizeBar = sizeBar;
        this.titleBar = titleBar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Each progress is scaled against its own value, 17 for slot 4 and 24 for slot 5, before
        // being stored.
        activity.themeColors[4] = Customize.scaleByPercent(sizeBar.getProgress(), 17);
        activity.themeColors[5] = Customize.scaleByPercent(titleBar.getProgress(), 24);
        // The views are resized only after slot 4 is written, because both read their size from
        // it.
        activity.friendNameView.setTextSize(activity.themeColors[4]);
        // The message preview is always two units smaller than the name, so a slot 4 of 17 gives
        // 15.
        activity.messageView.setTextSize(activity.themeColors[4] - 2);
        CustomizeChatList.markThemeChanged(activity,true);
    }
}
