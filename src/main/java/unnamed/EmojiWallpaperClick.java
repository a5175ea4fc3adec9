/*
 * Handles a click on the emoji wallpaper preference according to its stored value. When the value
 * is true, it opens an image picker. When it is false, it removes the saved wallpaper image.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.WeezyService;

import java.io.File;

public final class EmojiWallpaperClick implements Preference.OnPreferenceClickListener {

    private PrefActivity activity;

    public EmojiWallpaperClick(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (AppDataStore.getBoolean("emoji_wallpaper", false)) {
            AppUtils.pickImage(activity, 100);
        } else {
            // The file removed is wallpaper_emoji.jpg in the messaging directory. If it is absent,
            // nothing happens.
            File file = new File(WeezyService.getMessagingDir(), "wallpaper_emoji.jpg");
            if (file.exists()) {
                file.delete();
            }
        }
        // Returning false marks the click as not handled by this listener.
        return false;
    }
}
