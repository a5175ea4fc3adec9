/*
 * Builds the profile header image. It loads a tinted star bitmap and the saved temporary header
 * photo, overlays the stars on the photo, frees both source bitmaps, and hands the combined bitmap
 * to the UI thread for display.
 */
package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sms.social.weezy.Assistant;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

public final class ProfileHeaderLoader implements Runnable {
	
	final Assistant assistant;
	
	
	public ProfileHeaderLoader(Assistant assistant) {
		this.assistant = assistant;
	}


	@Override
	public final void run() {
		// Tinted to the size in Assistant.cropSizes[1].
		final Bitmap starMap = AppUtils.loadTintedBitmap(assistant, R.drawable.stars, Assistant.cropSizes[1]);
	    // loadImageSync blocks until decoding ends and returns null on failure, which is why the
	    // recycle steps below check for null.
	    final Bitmap bm = ImageLoader.getInstance().loadImageSync("file://" + WeezyService.getSocialDir() + "/Profile/temp_header.jpg",
				new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build());
        final Bitmap combined = AppUtils.overlayBitmap(bm, starMap);
        
        // Both inputs are recycled once overlayBitmap has returned; only the combined bitmap is
        // used after this.
        if (starMap != null) {
        	starMap.recycle();
        }
        if (bm != null) {
        	bm.recycle();
        }
        // Views may only be changed on the UI thread, so the result is posted there.
        assistant.runOnUiThread(new ProfileHeaderApplier(this, combined));
        
	}
	
}
