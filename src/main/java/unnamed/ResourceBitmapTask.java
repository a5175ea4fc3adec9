/*
 * Decodes a drawable resource off the main thread and sets the result on an ImageView in
 * onPostExecute. When scaled is set, the decoded bitmap is passed through
 * AppUtils.createCircleAvatar with the fixed arguments 150, 5, false and 0.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public final class ResourceBitmapTask extends AsyncTask<Void, Void, Bitmap> {
	private final WeakReference<ImageView> viewRef;
	private Context context;
	private int resId;
	private boolean scaled;

	public ResourceBitmapTask(Context context, ImageView imageView, int resource, boolean scale) {
		this.context = context;
		// The weak reference lets the view be collected if it goes away before decoding ends;
		// onPostExecute then skips it.
		viewRef = new WeakReference<ImageView>(imageView);
		resId = resource;
		scaled = scale;
	}

	@Override
	protected final Bitmap doInBackground(Void... params) {
		if (!scaled) {
			return BitmapFactory.decodeResource(context.getResources(),resId);
		} else {
			return AppUtils.createCircleAvatar(BitmapFactory.decodeResource(context.getResources(),resId), 150, 5, false,0);
		}
	}

	@Override
	protected final void onPostExecute(Bitmap bitmap) {
		// A null result leaves the view untouched.
		if (bitmap != null) {
			ImageView imageView = viewRef.get();
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
