/*
 * Shows a given message as a long toast when run, so text can be shown through a Handler post.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    private final Context context;
    private final String message;

    ToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public final void run() {
        Toast.makeText(this.context, this.message, 1).show();
    }
}
