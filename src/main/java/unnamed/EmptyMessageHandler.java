/*
 * Handler whose handleMessage does nothing, so any message posted to it is dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class EmptyMessageHandler extends Handler
{
	EmptyMessageHandler(MmsMonitor owner) { }
	
	public final void handleMessage(Message msg) { }
}
