/*
 * Loads a contact row's avatar on a background thread and puts it in the row's ImageView. The
 * string is tried as an image URI and, if that file can't be found, as a numeric contact id whose
 * photo is decoded. A loaded bitmap is made round, and every other outcome falls back to the
 * adapter's placeholder. The view is held weakly, so the task does not keep it alive.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class HolderAvatarLoadTask extends AsyncTask {
    private final WeakReference viewRef;
    private ContactAdapter holder;
    private String uriString;

    public HolderAvatarLoadTask(ContactAdapter contactAdapter, ImageView imageView) {
        holder = contactAdapter;
        this.viewRef = new WeakReference<ImageView>(imageView);
    }

    private Bitmap loadAvatar(final String... uris) {
        uriString = uris[0];
        Bitmap avatar = null;

        // A null value, the text "null" and the empty string all skip loading and get the
        // placeholder.
        if (uriString != null && !uriString.equals("null")
                && !uriString.equals("")) {
            try {
                // load full-size uri
                avatar = MediaStore.Images.Media.getBitmap(holder.context.getContentResolver(), Uri.parse(uriString));
            } catch (FileNotFoundException e) {
                // The contact-id fallback reads "42" as contact 42. A non-numeric string fails
                // here, is only logged, and leads to the placeholder.
                try {
                    // contact id
                    final long contactId = Long.parseLong(uriString);
                    // load thumbnail
                    avatar = AppUtils.decodeContactPhoto(holder.context.getContentResolver(), contactId);
                } catch (Exception E) {
                    E.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (avatar != null) {
            avatar = AppUtils.createCircleAvatar(avatar, 110, 0, false, 0);
        } else {
            // If placeholder is itself null, onPostExecute leaves the view unchanged.
            return holder.placeholder;
        }

        return avatar;
    }

    /**
     * The array given to execute must be a String[] at runtime for this cast to succeed.
     */
    @Override
    protected final Object doInBackground(final Object... uris) { return loadAvatar((String[]) uris); }

    @Override protected final void onPostExecute(final Object avatarObj) {
        final Bitmap avatar = (Bitmap) avatarObj;
        if (avatar != null) {
            final ImageView container = (ImageView) viewRef.get();
            if (container != null) {
                container.setImageBitmap(avatar);
            }
        }
    }
}
