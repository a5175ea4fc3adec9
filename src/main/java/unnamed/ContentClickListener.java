/*
 * Opens the first picture of a tapped post in an external image viewer, for a position fixed when
 * the listener is made.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sms.social.weezy.WeezyService;

import java.io.File;

final class ContentClickListener implements View.OnClickListener {
    private PublicationAdapter3 owner;
    private final int position;

    ContentClickListener(PublicationAdapter3 owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    /**
     * The item is read from XmlStore again at tap time, and its first part must be a
     * MediaAttachment for the path to be built.
     */
    @Override
    public final void onClick(View view) {
        // Path is social dir / Profile / mediaId.jpg of the post's first part.
        File file = new File(WeezyService.getSocialDir() + "/Profile/" + String.valueOf(((MediaAttachment) ((AttachmentItem) XmlStore.loadPostData().items.get(this.position)).getParts().get(0)).mediaId) + ".jpg");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        this.owner.activity.startActivity(intent);
    }
}
