/*
 * Runs on the UI thread and puts the bitmap built by BackgroundHeaderLoader into the header image
 * view of the Assistant activity.
 */
package unnamed;

import android.graphics.Bitmap;

import com.sms.social.weezy.Assistant;

final class HeaderImageApplier implements Runnable {
    private BackgroundHeaderLoader owner;
    private final Bitmap header;

    HeaderImageApplier(BackgroundHeaderLoader backgroundHeaderLoader, Bitmap header) {
        this.owner = backgroundHeaderLoader;
        this.header = header;
    }

    @Override
    public final void run() {
        // Assumes the fragment's activity is an Assistant. A detached fragment yields null, and
        // nothing is set.
        final Assistant assistant = (Assistant) owner.fragment.getActivity();
        if (assistant == null) return;
        assistant.headerImage.setImageBitmap(header);
    }
}
