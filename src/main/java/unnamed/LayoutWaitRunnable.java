/*
 * Only while the adapter's thumbnailWidth is still 0, keeps the container's ViewTreeObserver on
 * the adapter, adds a LayoutWidthListener2 to it and posts a LayoutRequester to the container's
 * queue.
 */
package unnamed;

import android.widget.LinearLayout;

final class LayoutWaitRunnable implements Runnable {
    PublicationAdapter activity;
    private final LinearLayout container;

    LayoutWaitRunnable(PublicationAdapter activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public final void run() {
        if(this.activity.thumbnailWidth == 0) {
            this.activity.layoutObserver = this.container.getViewTreeObserver();
            this.activity.layoutObserver.addOnGlobalLayoutListener(new LayoutWidthListener2(this, this.container));
            this.container.post(new LayoutRequester(this, this.container));
        }
    }
}
