/*
 * Runnable that sends a multipart SMS through the static MmsSmsSender.sendMultipartSms. It passes
 * the captured key and the two lists, with null for the remaining arguments.
 */
package unnamed;

import java.util.ArrayList;

final class SendRunnable implements Runnable {
    private MmsSmsSender owner;
    private final String key;
    private final ArrayList list;
    private final ArrayList otherList;

    SendRunnable(MmsSmsSender owner, String key, ArrayList list, ArrayList otherList) {
        this.owner = owner;
        this.key = key;
        this.list = list;
        this.otherList = otherList;
    }

    @Override
    public final void run() {
        MmsSmsSender.sendMultipartSms(key, null, list, otherList, null);
    }
}
