/*
 * Binder subclass that adds no fields or methods; its constructor takes a WeezyService and keeps
 * nothing.
 */
package unnamed;

import android.os.Binder;

import com.sms.social.weezy.WeezyService;

public final class WeezyServiceBinder extends Binder {
	public WeezyServiceBinder(WeezyService weezyService) {}
}
