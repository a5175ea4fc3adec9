/*
 * Opens the emoji popup from its smiley icon: if the popup is not showing, the icon switches to
 * its hover image, the popup's style is applied and the popup is shown at the bottom.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.sms.social.weezy.R;
import com.sms.social.weezy.SharePublication;

public final class EmojiPopupClickListener implements View.OnClickListener {
    private SharePublication publication;
    private final ImageView view;

    public EmojiPopupClickListener(SharePublication publication, ImageView view) {
        this.publication = publication;
        this.view = view;
    }

    public void onClick(View v) {
        // A tap while the popup is open does nothing; PopupDismissListener2 restores the plain
        // icon when the popup closes.
        if (!this.publication.emojiPopup.popup.isShowing()) {
            this.view.setImageResource(R.drawable.smiley_hover);
            this.publication.emojiPopup.applyStyle();
            this.publication.emojiPopup.popup.showAtBottom();
        }
    }
}
