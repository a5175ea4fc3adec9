package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loads an avatar and shows it as the action bar's home-as-up indicator.
 *
 * 1. Loads a bitmap from a URI, or from a contact id.
 * 2. Resizes the bitmap to a round avatar.
 * 3. Displays the avatar in the action bar if there is one.
 */
public final class ActionBarIconLoader extends AsyncTask {

    private final ActionBar actionBar;
    private Context context;
    private String imageUri;

    public ActionBarIconLoader(final Context context, final ActionBar actionBar) {
        this.context = context;
        this.actionBar = actionBar;
    }

    /**
     * Loads from a content URI first, then tries the string as a contact id. Returns null when
     * both fail or the input is null, "null" or empty.
     */
    private Bitmap loadBitmap(final String... uris) {
        imageUri = uris[0];
        Bitmap avatar = null;

        // The literal string "null" is treated the same as a missing value.
        if (imageUri != null && !imageUri.equals("null") && !imageUri.equals("")) {
            try {
                // load full-size image
                avatar = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(imageUri));
            } catch (FileNotFoundException e) {
                // A failed URI open falls back to the contact photo. A non-numeric string throws
                // here and is caught below, leaving no avatar.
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
            // convert image to circle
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
                    targetAvatarResId = 89;
                    break;
            }
            avatar = AppUtils.createCircleAvatar(avatar, targetAvatarResId, 0, false, 0);
        }

        return avatar;
    }

    @Override
    protected final Object doInBackground(final Object... uris) {
        // Only the first string passed to execute is used.
        return loadBitmap((String[]) uris);
    }

    @Override
    protected final void onPostExecute(final Object avatarObj) {
        final Bitmap avatar = (Bitmap) avatarObj;
        // Nothing changes when there is no action bar or no avatar was loaded.
        if (actionBar != null && avatar != null) {
            actionBar.setHomeAsUpIndicator(new BitmapDrawable(context.getResources(), avatar));
        }
    }
}
