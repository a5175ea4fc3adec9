/*
 * When run, asks the given LinearLayout to be measured and laid out again.
 */
package unnamed;

import android.widget.LinearLayout;

final class LayoutRequester implements Runnable {
    private final LinearLayout layout;

    LayoutRequester(Runnable owner, LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        layout.requestLayout();
    }
}
