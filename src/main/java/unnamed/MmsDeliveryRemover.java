/*
 * Runnable that removes the first entry of the service's shared pending-send list, then prints to
 * standard output how many entries remain.
 */
package unnamed;

import com.sms.social.weezy.WeezyService;
import com.sms.social.weezy.broadcast.MmsReceiver;

public final class MmsDeliveryRemover implements Runnable {
    public MmsDeliveryRemover(MmsReceiver receiver) {
    }

    public final void run() {
        WeezyService.pendingSends.remove(0);
        StringBuilder builder = new StringBuilder("Chat - mmsDeliveryId.size(): ");
        System.out.println(builder.append(WeezyService.pendingSends.size()).toString());
    }
}
