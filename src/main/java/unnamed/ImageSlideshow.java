/*
 * A background Runnable that walks a list of grid cell keys and waits one second before each one.
 * For each key it posts an ImageUpdater to the activity's UI thread to set that cell's image. The
 * bitmap alternates between the two at every key, starting from useFirstBitmap. The context must
 * be an Activity, because run casts it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.List;

final class ImageSlideshow implements Runnable {
	
	private final boolean useFirstBitmap;
	private final Bitmap firstBitmap;
	private final Bitmap secondBitmap;
	private final List cellKeys;
	private final ImageView cellA1;
	private final ImageView cellA2;
	private final ImageView cellA3;
	private final ImageView cellB1;
	private final ImageView cellB2;
	private final ImageView cellB3;
	private final ImageView cellC1;
	private final ImageView cellC2;
	private final ImageView cellC3;
	private final Context context;
	
	ImageSlideshow(
			boolean useFirstBitmap,
			List cellKeys,
			Context context,
			ImageView cellA1,
			Bitmap firstBitmap,
			Bitmap secondBitmap,
			ImageView cellA2,
			ImageView cellA3,
			ImageView cellB1,
			ImageView cellB2,
			ImageView cellB3,
			ImageView cellC1,
			ImageView cellC2,
			ImageView cellC3) {
		this.useFirstBitmap = useFirstBitmap;
		this.cellKeys = cellKeys;
		this.context = context;
		this.cellA1 = cellA1;
		this.firstBitmap = firstBitmap;
		this.secondBitmap = secondBitmap;
		this.cellA2 = cellA2;
		this.cellA3 = cellA3;
		this.cellB1 = cellB1;
		this.cellB2 = cellB2;
		this.cellB3 = cellB3;
		this.cellC1 = cellC1;
		this.cellC2 = cellC2;
		this.cellC3 = cellC3;
	}
	
	public final void run() {
		// A local copy is used so the field keeps its starting value.
		boolean first = useFirstBitmap;
		// Example: keys [a1, b2, c3] with the flag true give a1 the first bitmap at about 1 s, b2
		// the second at 2 s, and c3 the first at 3 s.
		for(String s : ((List<String>)cellKeys)) {
			try {
				// An interrupt only prints the trace. The loop still posts this step without the
				// full pause and goes on.
				Thread.sleep(1000L);
			} catch(InterruptedException ie) {
				ie.printStackTrace();
			}
			((Activity)context).runOnUiThread(new ImageUpdater(this, s, first, cellA1, firstBitmap, secondBitmap, cellA2, cellA3, cellB1, cellB2, cellB3, cellC1, cellC2, cellC3));
			// the bitmap alternates with each step
			if(first) {
				first = false;
			} else {
				first = true;
			}
		}
	}
}
