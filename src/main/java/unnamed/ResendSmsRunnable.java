package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sms.social.weezy.broadcast.SmsReceiver;

/**
 * After a failed send (generic failure or null PDU), finds the copy of the SMS that was written
 * to the sent box and marks it failed (type 5), so that it shows as to be sent again.
 */
public final class ResendSmsRunnable implements Runnable {
    private final SmsReceiver receiver;
    private final Context context;
    private final String address;
    private final String body;

    public ResendSmsRunnable(SmsReceiver receiver, Context context, String address, String body) {
        this.receiver = receiver;
        this.context = context;
        this.address = address;
        this.body = body;
    }

    @Override
    public final void run() {
        if (this.address == null || this.body == null) {
            return;
        }
        Cursor cur = this.context.getContentResolver().query(Uri.parse("content://sms/"), new String[]{ "_id", "address", "body" }, null, null, "date DESC");
        if (cur == null) {
            return;
        }
        String id = null;
        while (id == null && cur.moveToNext()) {
            id = SmsReceiver.lookupMessageId(this.receiver, cur, this.address, this.body);
        }
        cur.close();

        if (id != null) {
            ContentValues values = new ContentValues();
            values.put("type", 5);
            values.put("status", 64);
            this.context.getContentResolver().update(Uri.parse("content://sms/"), values, "_id = ?", new String[]{ id });
        } else {
            AppUtils.logMessage("SMS FAILED: ID du SMS non trouvé...");
        }
    }
}
