/*
 * Loads wallpaper_chat_all.jpg from the messaging directory, recompresses it as JPEG at quality
 * 50, and stores the Base64 text under "chat_wallpaper". If the image cannot be loaded, nothing is
 * stored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Base64;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sms.social.weezy.WeezyService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/*
 * Compress the chat wallpaper and store it as Base64.
 */
public final class WallpaperSaveRunnable implements Runnable {

	@Override
	public final void run() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
				"file://"+WeezyService.getMessagingDir()+
				"/wallpaper_chat_all.jpg");
		if(bitmap != null) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteStream);
			// NO_WRAP leaves out line breaks, so the whole image is stored as one unbroken string.
			AppDataStore.putString2("chat_wallpaper", Base64.encodeToString(byteStream.toByteArray(), Base64.NO_WRAP));
			
			try {
				byteStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Recycled only after its compressed bytes are in the stream, so the stored text no
			// longer depends on it.
			bitmap.recycle();
		}
	}
}
