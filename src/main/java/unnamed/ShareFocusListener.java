/*
 * Calls the publication's themeHelper.hideOnRotate with the current configuration whenever the
 * watched view gains or loses focus; the focus state itself is not checked.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.SharePublication;

public final class ShareFocusListener implements View.OnFocusChangeListener {
    private SharePublication publication;

    public ShareFocusListener(SharePublication publication) {
        this.publication = publication;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        this.publication.themeHelper.hideOnRotate(this.publication.getResources().getConfiguration());
    }
}
