/*
 * On click, moves focus to the activity's subject field. Only if that focus request succeeds does
 * it force the soft keyboard open for the field through the input method service.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sms.social.weezy.NotiMessageList;

public final class InputFocusClickListener3 implements View.OnClickListener 
{
	private NotiMessageList activity;

	public InputFocusClickListener3(final NotiMessageList activity) 
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) 
	{
		if (activity.subjectInput.requestFocus()) 
		{
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(activity.subjectInput, InputMethodManager.SHOW_FORCED);
		}
	}

}
