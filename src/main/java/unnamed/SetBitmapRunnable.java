/*
 * Shows decoded image bytes in a view on the UI thread, clearing the previous bitmap first. Bytes
 * that cannot be decoded give null, which leaves the view empty.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

final class SetBitmapRunnable implements Runnable {
	private final ImageView image;
	private final byte[] data;
	
	SetBitmapRunnable(MmsSmsSender sender, ImageView image, byte[] data) {
		this.image = image;
		this.data = data;
	}
	
	@Override
	public final void run() {
		this.image.setImageBitmap(null);
		this.image.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
	}
}
