/*
 * Runnable that shows the mobile-data dialog through the owner of its MobileDataPrompt, forwarding
 * the captured context, key, parts and label as they are.
 */
package unnamed;

import android.content.Context;

final class SharedFileRunnable implements Runnable {
    private MobileDataPrompt owner;
    private final Context context;
    private final String key;
    private final MmsPart[] items;
    private final String label;

    SharedFileRunnable(MobileDataPrompt mobileDataPrompt, Context context, String key, MmsPart[] items, String label) {
        this.owner = mobileDataPrompt;
        this.context = context;
        this.key = key;
        this.items = items;
        this.label = label;
    }

    @Override
    public final void run() {
        owner.owner.showMobileDataDialog(context, key, items, label);
    }
}
