package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sms.social.weezy.ShowAnim;

import java.io.File;

/**
 * A click on the header behind the stars opens the header picture in the image viewer.
 */
public final class ShowAnimClickListener implements View.OnClickListener {

    private ShowAnim anim;
    private final String headerPath;

    public ShowAnimClickListener(ShowAnim anim, String headerPath) {
        this.anim = anim;
        this.headerPath = headerPath;
    }

    @Override
    public final void onClick(View v) {
        File file = new File(this.headerPath);
        // A missing file does nothing, so no viewer is launched with a dead path.
        if (file.exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // setDataAndType sets both values in one call, because setting the data and the type
            // separately would clear the other.
            intent.setDataAndType(Uri.fromFile(file), "image/*");
            this.anim.startActivity(intent);
        }
    }
}
