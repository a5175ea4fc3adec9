/*
 * Image-loading callback that hides a layout while a picture loads and shows it again when loading
 * ends, whether it succeeded or failed. On failure it shows a toast describing the failure type.
 * The exception is out of memory, which opens the app's out-of-memory dialog instead.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sms.social.weezy.R;

final class ImageLoadErrorListener extends SimpleImageLoadingListener {

    private final LinearLayout layout;

    private PublicationAdapter3 adapter;

  ImageLoadErrorListener(PublicationAdapter3 publicationAdapter3, LinearLayout linearLayout) {
    super();
    adapter = publicationAdapter3;
    layout = linearLayout;
  }

  public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    this.layout.setVisibility(View.VISIBLE);
  }

  public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    // Stays null for the out-of-memory case and for any failure type the switch does not list.
    String message = null;

    switch (failReason.getType()) {
      case IO_ERROR:
        message = adapter.activity.getString(R.string.cant_open_picture);
        break;
      case DECODING_ERROR:
        message = "Image can\'t be decoded";
        break;
      case NETWORK_DENIED:
        message = "Downloads are denied";
        break;
      case OUT_OF_MEMORY:
        AppUtils.showOutOfMemoryDialog(this.adapter.activity);
        break;
      case UNKNOWN:
        message = "Unknown error";
        break;
    }

    // Out of memory is left out here because that case already showed a dialog and set no message.
    if (failReason.getType() != FailReason.FailType.OUT_OF_MEMORY) {
      Toast.makeText(view.getContext(), message, 0).show();
    }

    this.layout.setVisibility(View.VISIBLE);
  }

  /**
   * INVISIBLE rather than GONE keeps the layout's space, so the screen does not reflow while the
   * picture loads.
   */
  public final void onLoadingStarted(String imageUri, View view) {
    this.layout.setVisibility(View.INVISIBLE);
  }
}
