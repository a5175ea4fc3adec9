/*
 * Loads a tinted bitmap for a resource at a given size on a background thread via
 * AppUtils.loadTintedBitmap. It sets the bitmap on the ImageView afterwards, provided both the
 * bitmap and the view still exist.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.sms.social.weezy.R;

import java.lang.ref.WeakReference;

public final class ThumbnailLoadTask extends AsyncTask<Void, Void, Bitmap> {
	private final WeakReference<ImageView> viewRef;
	private Context context;
	private int resId, size;

	public ThumbnailLoadTask(Context context, ImageView imageView, int id, int iconSize) {
		this.context = context;
		// The view is held weakly so that one gone before loading ends can be collected; a cleared
		// reference skips the update.
		viewRef = new WeakReference<ImageView>(imageView);
		resId = id;
		size = iconSize;
	}

	@Override
	protected final Bitmap doInBackground(Void... params) {
		return AppUtils.loadTintedBitmap(context, resId, size);
	}

	@Override
	protected final void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			ImageView imageView = viewRef.get();
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
