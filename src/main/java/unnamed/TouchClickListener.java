/*
 * Touch listener that calls performClick when the finger is lifted and returns false, so the view
 * still gets its normal touch handling.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.sms.social.weezy.FriendPage;

public final class TouchClickListener implements View.OnTouchListener
{
	public TouchClickListener(FriendPage owner)
	{
	}

	public final boolean onTouch(View view, MotionEvent evt)
	{
		if (evt.getAction() == MotionEvent.ACTION_UP)
			view.performClick();

		return false;
	}
}
