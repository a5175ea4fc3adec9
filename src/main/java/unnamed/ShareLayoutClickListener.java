/*
 * On any click of the view it is attached to, calls the publication's themeHelper.hideOnRotate
 * with the current resource configuration.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.SharePublication;

public final class ShareLayoutClickListener implements View.OnClickListener {
    private SharePublication publication;

    public ShareLayoutClickListener(SharePublication publication) {
        this.publication = publication;
    }

    public void onClick(View view) {
        this.publication.themeHelper.hideOnRotate(this.publication.getResources().getConfiguration());
    }
}
