/*
 * Image-loading callbacks that hide a given layout while a picture loads and show it again when
 * loading ends, whether it succeeded or failed. On failure the callback picks a message from the
 * fail type and shows it as a toast. Out-of-memory failures open the app's out-of-memory dialog
 * instead of a toast.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sms.social.weezy.R;

final class PictureLoadingListener extends SimpleImageLoadingListener {
    private PublicationAdapter activity;
    private final LinearLayout progressLayout;

    PictureLoadingListener(PublicationAdapter ownerActivity, LinearLayout progressLayout) {
        this.activity = ownerActivity;
        this.progressLayout = progressLayout;
    }

    public final void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
        this.progressLayout.setVisibility(View.VISIBLE);
    }

    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        String message = null;
        // Only the IO error message comes from string resources; the other texts are fixed English
        // strings.
        switch(failReason.getType()) {
            case IO_ERROR: {
                message = this.activity.friendPage.getString(R.string.cant_open_picture);
                break;
            }
            case DECODING_ERROR: {
                message = "Image can\'t be decoded";
                break;
            }
            case NETWORK_DENIED: {
                message = "Downloads are denied";
                break;
            }
            case OUT_OF_MEMORY: {
                AppUtils.showOutOfMemoryDialog(this.activity.friendPage);
                break;
            }
            case UNKNOWN: {
                message = "Unknown error";
                break;
            }
        }

        // OUT_OF_MEMORY leaves message null and has already shown its dialog, so the toast is
        // skipped for it.
        if(failReason.getType() != FailReason.FailType.OUT_OF_MEMORY) {
            Toast.makeText(view.getContext(), message, 0).show();
        }

        // The layout is made visible again after any failure, matching the success path, so it
        // never stays hidden once loading stops.
        this.progressLayout.setVisibility(View.VISIBLE);
    }

    public final void onLoadingStarted(String imageUri, View view) {
        this.progressLayout.setVisibility(View.INVISIBLE);
    }
}
