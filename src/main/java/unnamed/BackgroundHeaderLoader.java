/*
 * Builds the assistant header bitmap off the UI thread, then hands it to HeaderImageApplier on the
 * UI thread. It tints the stars drawable to the first crop size and loads the saved temp header
 * file synchronously as RGB_565 with exact scaling. It overlays the two bitmaps into the header.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sms.social.weezy.Assistant;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

final class BackgroundHeaderLoader implements Runnable {
    final AssistantPageFragment fragment;

    BackgroundHeaderLoader(AssistantPageFragment owner) {
        this.fragment = owner;
    }

    @Override
    public final void run() {
        final Activity context = fragment.getActivity();
        // The fragment may already be detached, in which case nothing is loaded.
        if (context == null) return;
        final Bitmap animatedHeader = AppUtils.loadTintedBitmap(context, R.drawable.stars,
                Assistant.cropSizes[1]);
        final Bitmap temp = ImageLoader.getInstance().loadImageSync("file://" + WeezyService.getSocialDir() +
                "/Profile/temp_header.jpg", new DisplayImageOptions.Builder().bitmapConfig(
                Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build());
        final Bitmap header = AppUtils.overlayBitmap(temp, animatedHeader);
        // Both sources are recycled right after overlaying, so the header passed on must be a
        // bitmap distinct from either of them.
        if (animatedHeader != null) animatedHeader.recycle();
        if (temp != null) temp.recycle();
        // The activity is read again because the fragment can detach during the blocking image
        // load.
        final Activity activity = fragment.getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new HeaderImageApplier(this, header));
    }
}
