/*
 * When the emoji popup closes, switches the smiley icon back from the hover image that
 * EmojiPopupClickListener sets on opening.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sms.social.weezy.R;
import com.sms.social.weezy.SharePublication;

public final class PopupDismissListener2 implements PopupWindow.OnDismissListener {
    private final ImageView view;

    public PopupDismissListener2(SharePublication publication, ImageView view) {
        this.view = view;
    }

    public void onDismiss() {
        this.view.setImageResource(R.drawable.smiley);
    }
}
