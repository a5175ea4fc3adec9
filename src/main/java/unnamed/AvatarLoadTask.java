/*
 * Loads the avatar for one chat list row on a background thread and sets it on that row's
 * ImageView. The input string is first read as an image URI and then as a numeric contact id, and
 * a loaded bitmap is cropped round. The value "group" instead returns a bitmap built once and
 * cached on the adapter. Any failure returns the adapter's defaultBitmap. The view is held weakly,
 * so a row view that has already been released gets no image.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.sms.social.weezy.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Loads a round avatar for a chat list row; groups get the default bitmap with a friends icon.
 */
public final class AvatarLoadTask extends AsyncTask {
    private final WeakReference viewRef;
    private ChatListAdapter source;
    private String uriString;

    public AvatarLoadTask(ChatListAdapter chatListAdapter, ImageView imageView) {
        source = chatListAdapter;
        viewRef = new WeakReference<ImageView>(imageView);
    }

    private Bitmap loadAvatar(final String... uris) {
        uriString = uris[0];
        Bitmap avatar = null;

        // The literal text "null" and the empty string count as missing, and they end up as
        // defaultBitmap.
        if (uriString != null && !uriString.equals("null")
                && !uriString.equals("")) {
            if (uriString.equals("group")) {
                // The group bitmap is built only on first use, by laying the ic_friends drawable
                // over the centre of defaultBitmap, and later group rows reuse it.
                if (source.placeholderBitmap == null) {
                    source.placeholderBitmap
                            = AppUtils.overlayCenteredBitmap(source.defaultBitmap, BitmapFactory.decodeResource(source.chatList.getResources(), R.drawable.ic_friends), true, false);
                }

                return source.placeholderBitmap != null ? source.placeholderBitmap : source.defaultBitmap;
            } else {
                try {
                    // load full-size uri
                    avatar = MediaStore.Images.Media.getBitmap(source.chatList.getContentResolver(), Uri.parse(uriString));
                } catch (FileNotFoundException e) {
                    // A URI that can't be found is retried as a contact id, so "42" is read as
                    // contact 42. A non-numeric string throws here, is only logged, and ends as
                    // defaultBitmap.
                    try {
                        // contact id
                        final long contactId = Long.parseLong(uriString);
                        // load thumbnail
                        avatar = AppUtils.decodeContactPhoto(source.chatList.getContentResolver(), contactId);
                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (avatar != null) {
            avatar = AppUtils.createCircleAvatar(avatar, 110, 0, false, 0);
        } else {
            return source.defaultBitmap;
        }

        return avatar;
    }

    @Override
    protected final Object doInBackground(final Object... uris) {
        // The cast needs the array given to execute to be a String[] itself. Only its first
        // element is read.
        return loadAvatar((String[]) uris);
    }

    @Override protected final void onPostExecute(final Object avatarObj) {
        final Bitmap avatar = (Bitmap) avatarObj;
        if (avatar != null) {
            // get() returns null once the view has been collected, and then the bitmap is dropped.
            final ImageView container = (ImageView) viewRef.get();
            if (container != null) {
                container.setImageBitmap(avatar);
            }
        }
    }
}
