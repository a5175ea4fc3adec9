/*
 * Calls performClick when the finger lifts and returns false, so the touch is not consumed and the
 * view's own handling still runs.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.sms.social.weezy.Main;

public final class PerformClickOnTouchListener implements View.OnTouchListener {

    public PerformClickOnTouchListener(Main main) {}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.performClick();
		}
		return false;
	}
}
