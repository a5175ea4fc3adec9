package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;

// Smiley button of Main's dialog: if the smiley popup is not showing, switches
// to the hover icon, shows the popup at the bottom and makes the dialog
// non-cancelable while it is open.
public final class SmileyButtonClickListener implements android.view.View.OnClickListener
{
    private Main main;
    private final ImageView imageView;
    private final int size;

    public SmileyButtonClickListener(Main main, ImageView view, int size)
    {
        this.main = main;
        imageView = view;
        this.size = size;
    }

    public final void onClick(View view)
    {
        // A tap while the popup is open does nothing, so the popup closes only through a dismiss.
        if(!main.emojiKeyboard.popup.isShowing())
        {
            imageView.setImageBitmap(AppUtils.loadTintedBitmap((Context) main, R.drawable.smiley_hover, size));

            // Prepared before each show.
            main.emojiKeyboard.applyStyle();

            main.emojiKeyboard.popup.showAtBottom();
            
            // Keeps Back and outside touches from closing the dialog while the popup is open.
            // SmileyPopupDismissListener restores this.
            main.publicationDialog.setCancelable(false);
        }
    }
}
