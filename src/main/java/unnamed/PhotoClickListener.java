package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sms.social.weezy.WeezyService;

import java.io.File;

final class PhotoClickListener implements View.OnClickListener {
    private PublicationAdapter owner;
    private final int position;

    PhotoClickListener(PublicationAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The path is socialDir/userId/mediaId.jpg, so user id 42 with media id 7 ends in
        // "/42/7.jpg".
        File file = new File(WeezyService.getSocialDir() + "/" + this.owner.userId + "/" + String.valueOf(((MediaAttachment) ((AttachmentItem) FriendStore.profile.messages.get(this.position)).getParts().get(0)).mediaId) + ".jpg");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        this.owner.friendPage.startActivity(intent);
    }
}
