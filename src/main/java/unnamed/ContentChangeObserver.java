/*
 * Watches content changes and reacts to each notification by starting a new MmsMonitor2 built from
 * this observer.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Keeps the handler that was passed to super; ContentObserver delivers onChange through it.
 */
final class ContentChangeObserver extends ContentObserver
{
	/**
	 * Gives MmsMonitor2 a route back to the monitor that registered this observer.
	 */
	MmsMonitor owner;
	Handler handler = null;
	
	public ContentChangeObserver(MmsMonitor owner, Handler handler)
	{
		super(handler);
		this.owner = owner;
		this.handler = handler;
	}
	
	public final void onChange(boolean selfChange)
	{
		super.onChange(selfChange);
		new MmsMonitor2(this).start();
	}
}
