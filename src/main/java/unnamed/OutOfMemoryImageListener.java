/*
 * Shows the out-of-memory dialog on the failing view's context only when an image load fails for
 * lack of memory. Other failures and all other load events do nothing.
 */
package unnamed;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class OutOfMemoryImageListener extends SimpleImageLoadingListener {
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if(failReason.getType() == FailReason.FailType.OUT_OF_MEMORY) {
            AppUtils.showOutOfMemoryDialog(view.getContext());
        }

    }
}
