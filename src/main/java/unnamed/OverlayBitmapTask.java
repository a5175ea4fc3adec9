/*
 * Builds a round 150×150 swatch on a background thread. A bitmap filled with overlayColor gets the
 * overlay_alpha drawable laid over it, scaled to 150 pixels wide, and the result is cropped to a
 * circle. The swatch is then shown in the weakly held ImageView. Any exception yields null and
 * leaves the view unchanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.sms.social.weezy.Cropper;
import com.sms.social.weezy.R;

import java.lang.ref.WeakReference;

public final class OverlayBitmapTask extends AsyncTask {

	private final WeakReference viewRef;
	private Context context;
	private int overlayResId;
	private int overlayColor;

	public OverlayBitmapTask(Context context, ImageView imageView, int resId, int color) {
		this.context = context;
		viewRef = new WeakReference<ImageView>(imageView);
		overlayResId = R.drawable.overlay_alpha;
		overlayColor = color;
	}

	private Bitmap buildOverlay() {
		Bitmap overlay = null;

		try {
			// RGB_565 has no alpha channel, so the base colour is drawn opaque.
			final Bitmap baseBmp = Bitmap.createBitmap(150, 150, Bitmap.Config.RGB_565);
			baseBmp.eraseColor(overlayColor);
			final Bitmap overlayOrigin = BitmapFactory.decodeResource(context.getResources(), overlayResId);
			final Bitmap overlayBmp = Cropper.scaleToWidth(overlayOrigin, 150);
			overlay = AppUtils.overlayBitmap(baseBmp, overlayBmp);
			overlay = AppUtils.createCircleAvatar(overlay, 150, 5, false, 0);
			// The base and the scaled overlay are recycled only after the composite and the circle
			// have been built from them.
			if (baseBmp != null) baseBmp.recycle();
			if (overlayBmp != null) overlayBmp.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			overlay = null;
		}

		return overlay;
	}

	/**
	 * The task arguments are ignored, and every input comes from constructor fields.
	 */
	@Override protected final Object doInBackground(final Object... uris) { return buildOverlay(); }

	@Override protected final void onPostExecute(final Object overlayObj) {
		final Bitmap avatar = (Bitmap) overlayObj;
		if (avatar != null) {
			final ImageView container = (ImageView) viewRef.get();
			if (container != null) {
				container.setImageBitmap(avatar);
			}
		}
	}
}
