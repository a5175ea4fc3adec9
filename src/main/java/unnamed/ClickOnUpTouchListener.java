/*
 * Turns a finger lift on the view into a click.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.sms.social.weezy.Preview;

public final class ClickOnUpTouchListener implements View.OnTouchListener
{
	public ClickOnUpTouchListener(final Preview anonymous)
	{
	}
	
	@Override
	public final boolean onTouch(final View view, final MotionEvent motionEvent)
	{
		// Action 1 is MotionEvent.ACTION_UP; returning false leaves the event unconsumed, so the
		// view still handles it.
		if (motionEvent.getAction() == 1)
		{
			view.performClick();
		}
		return false;
	}
}
