/*
 * A content observer that, on each change notification, starts a new thread running
 * ContactChangeNotifier, so the flag write happens off the notifying thread.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.sms.social.weezy.WeezyService;

public final class ContactChangeObserver extends ContentObserver {
    public ContactChangeObserver(WeezyService service, Handler handler) {
		super(null);
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		(new Thread(new ContactChangeNotifier(this))).start();
	}
}
