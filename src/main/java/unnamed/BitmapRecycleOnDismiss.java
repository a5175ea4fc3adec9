/*
 * Releases a dialog's images when it closes. The listener is built with nine image views and up to
 * two bitmaps. On dismiss it first detaches every view from its bitmap, then recycles the bitmaps,
 * so no view is left drawing a recycled bitmap.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.ImageView;

final class BitmapRecycleOnDismiss implements DialogInterface.OnDismissListener {

    private final ImageView carousel9;

    private final ImageView carousel8;

    private final ImageView carousel7;

    private final ImageView carousel6;

    private final ImageView carousel5;

    private final ImageView carousel4;

    private final ImageView carousel3;

    private final ImageView carousel2;

    private final ImageView carousel;

    /**
     * Either bitmap may be null. Only a non-null one is recycled in onDismiss.
     */
    private final Bitmap firstBitmap;

    private final Bitmap secondBitmap;

  BitmapRecycleOnDismiss( ImageView carousel_9, ImageView carousel_8, ImageView carousel_7,
                         ImageView carousel_6, ImageView carousel_5, ImageView carousel_4,
                         ImageView carousel_3, ImageView carousel_2, ImageView carousel_1,
                         Bitmap bitmap1, Bitmap bitmap2) {
    super();
    carousel9 = carousel_9;
    carousel8 = carousel_8;
    carousel7 = carousel_7;
    carousel6 = carousel_6;
    carousel5 = carousel_5;
    carousel4 = carousel_4;
    carousel3 = carousel_3;
    carousel2 = carousel_2;
    carousel = carousel_1;
    firstBitmap = bitmap1;
    secondBitmap = bitmap2;
  }

  /**
   * The views are cleared before the bitmaps are recycled. Drawing a recycled bitmap throws, so
   * reversing these two steps could crash the next draw of any view that still showed one.
   */
  public final void onDismiss(DialogInterface dialog) {
    carousel9.setImageBitmap(null);
    carousel8.setImageBitmap(null);
    carousel7.setImageBitmap(null);
    carousel6.setImageBitmap(null);
    carousel5.setImageBitmap(null);
    carousel4.setImageBitmap(null);
    carousel3.setImageBitmap(null);
    carousel2.setImageBitmap(null);
    carousel.setImageBitmap(null);
    if (this.firstBitmap != null) {
      this.firstBitmap.recycle();
    }

    if (this.secondBitmap != null) {
      this.secondBitmap.recycle();
    }

  }
}
