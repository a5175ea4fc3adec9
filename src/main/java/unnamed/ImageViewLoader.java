/*
 * Loads an image on a background thread and shows it, cropped round, in a given ImageView. The
 * string is tried as an image URI and then as a contact id. A loaded bitmap is cropped with a size
 * chosen from the screen density. A failed load returns null and the view keeps its current image.
 * The ImageView is held directly, not through a weak reference.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class ImageViewLoader extends AsyncTask {

    private final ImageView imageView;
    private Context context;
    private String imageUri;

    public ImageViewLoader(final Context context, final ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }

    private Bitmap decodeImage(final String... uris) {
        imageUri = uris[0];
        Bitmap avatar = null;

        // A null value, the empty string and the text "null" skip loading entirely and give null.
        if (imageUri != null && !imageUri.equals("null") && !imageUri.equals("")) {
            try {
                // load full-size uri
                avatar = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(imageUri));
            } catch (FileNotFoundException e) {
                try {
                    // contact id
                    final long contactId = Long.parseLong(imageUri);
                    // load thumbnail
                    avatar = AppUtils.decodeContactPhoto(context.getContentResolver(), contactId);
                } catch (Exception E) {
                    E.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (avatar != null) {
            // convert avatar to round bitmap
            int targetAvatarResId = 48;
            // scale follow dpi
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_MEDIUM:
                    targetAvatarResId = 47;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    targetAvatarResId = 68;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                case DisplayMetrics.DENSITY_XXHIGH:
                case DisplayMetrics.DENSITY_XXXHIGH:
                    targetAvatarResId = 89;
                    break;
            }
            avatar = AppUtils.createCircleAvatar(avatar, targetAvatarResId, 0, false, 0);
        }

        return avatar;
    }

    @Override
    protected final Object doInBackground(final Object... uris) {
        // The array given to execute must be a String[] at runtime, and only its first element is
        // used.
        return decodeImage((String[]) uris);
    }

    @Override
    protected final void onPostExecute(final Object avatarObj) {
        final Bitmap avatar = (Bitmap) avatarObj;
        // A null result leaves the view unchanged.
        if (imageView != null && avatar != null) {
            imageView.setImageBitmap(avatar);
        }
    }
}
