/*
 * Decodes a Base64 string into a bitmap on a background thread and can turn it into a circle
 * avatar. It sets the result on an ImageView that is held only weakly, so a view that has been
 * discarded in the meantime is not kept alive by the task.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public final class Base64BitmapTask extends AsyncTask {

    private String encodedData;
    private final WeakReference imageRef;
    /**
     * When true, the decoded bitmap goes through createCircleAvatar instead of being used as is.
     */
    private boolean scaled;

    public Base64BitmapTask(ImageView image, boolean scaledImage) {
        this.imageRef = new WeakReference<>(image);
        this.scaled = scaledImage;
    }

    private Bitmap decode(String... params) {
        encodedData = params[0];
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is logged and
        // leads to a null result.
        if (encodedData != null) try {
            final byte[] imgBytesData = Base64.decode(encodedData, Base64.NO_WRAP);
            return !scaled ? BitmapFactory.decodeByteArray(imgBytesData, 0, imgBytesData.length) :
                    AppUtils.createCircleAvatar(BitmapFactory.decodeByteArray(imgBytesData, 0,
                            imgBytesData.length), 150, 5, false, 0);
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return decode((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object image) {
        final Bitmap bitmap = (Bitmap) image;
        // A null result, from a null string or a failed decode, leaves the view unchanged.
        if (bitmap != null) {
            final ImageView view = (ImageView) imageRef.get();
            if (view != null) {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
