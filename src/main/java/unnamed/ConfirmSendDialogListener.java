/*
 * Dialog button handler that continues an MMS send when clicked. It passes the captured context,
 * key, parts and label to MmsSmsSender.sendMms along with fixed trailing arguments.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

final class ConfirmSendDialogListener implements DialogInterface.OnClickListener {
    private MmsSmsSender owner;
    private final Context context;
    private final String key;
    private final MmsPart[] items;
    private final String label;

    ConfirmSendDialogListener(MmsSmsSender mmsSmsSender, Context context, String key, MmsPart[] items, String label) {
        this.owner = mmsSmsSender;
        this.context = context;
        this.key = key;
        this.items = items;
        this.label = label;
    }

    @Override
    public final void onClick(DialogInterface d, final int which) {
        // The which argument is ignored, so whichever dialog button this listener is attached to
        // triggers the send.
        owner.sendMms(context, key, items, label, null, -31, true);
    }
}
