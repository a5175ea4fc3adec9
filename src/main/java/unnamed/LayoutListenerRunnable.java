/*
 * Defers measuring a layout. While the adapter's thumbnailWidth is still 0, it registers a
 * LayoutWidthListener2 on the layout's view tree observer, keeps that observer in the adapter, and
 * posts a LayoutRequester to the layout.
 */
package unnamed;

import android.widget.LinearLayout;

final class LayoutListenerRunnable implements Runnable {
    
    PublicationAdapter3 outer;
    private final LinearLayout layout;
    
    LayoutListenerRunnable(PublicationAdapter3 outer, LinearLayout layout) {
        this.outer = outer;
        this.layout = layout;
    }
    
    public final void run() {
        // Once a width is known the runnable does nothing, so running it again after that adds no
        // further listeners.
        if (this.outer.thumbnailWidth == 0) {
            this.outer.layoutListener = this.layout.getViewTreeObserver();
            this.outer.layoutListener.addOnGlobalLayoutListener(new LayoutWidthListener2(this, this.layout));
            this.layout.post(new LayoutRequester(this, this.layout));
        }
    }
}
