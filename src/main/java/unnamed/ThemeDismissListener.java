/*
 * Redraws the smiley icon tinted with the stored color when the emoji popup closes. CommentDialog
 * passes its bar color, so the icon matches the dialog's theme again.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sms.social.weezy.R;

final class ThemeDismissListener implements PopupWindow.OnDismissListener
{
    private CommentDialog fragment;
    private final ImageView icon;
    private final int theme;

    ThemeDismissListener(CommentDialog fragment, ImageView icon, int theme)
    {
        this.fragment = fragment;
        this.icon = icon;
        this.theme = theme;
    }

    @Override
    public final void onDismiss()
    {
        this.icon.setImageBitmap(AppUtils.loadTintedBitmap(this.fragment.context, R.drawable.smiley, this.theme));
    }
}
