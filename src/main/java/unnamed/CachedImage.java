/*
 * Pairs an avatar path with its thumbnail bitmap, which is loaded when the object is constructed.
 */
package unnamed;

import android.graphics.Bitmap;

public final class CachedImage {

    public String path;
    public Bitmap bitmap;

    public CachedImage(String path) {
        this.path = path;
        bitmap = AppUtils.loadAvatarThumbnail(path);
    }
}
