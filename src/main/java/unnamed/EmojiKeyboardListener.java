package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;

// When the smiley popup is dismissed: restores the normal smiley icon and
// makes Main's dialog cancelable again.
public final class EmojiKeyboardListener implements PopupWindow.OnDismissListener
{
    private Main main;
    private final ImageView imageView;
    private final int size;

    public EmojiKeyboardListener(Main main, ImageView view, int size)
    {
        this.main = main;

        imageView = view;
        this.size = size;
    }

    public final void onDismiss()
    {
        // Undoes SmileyButtonClickListener: the normal icon at the same size, and the dialog
        // cancelable again. Runs on any dismiss, including the Back key path in
        // BackKeyDismissListener.
        imageView.setImageBitmap(AppUtils.loadTintedBitmap((Context) main, R.drawable.smiley, size));
        main.publicationDialog.setCancelable(true);
    }

}
