/*
 * On any focus change, gained or lost, passes the current resource configuration to the theme
 * helper's hideOnRotate.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.NotiMessageList;

public final class LocaleFocusListener implements View.OnFocusChangeListener {

	private NotiMessageList callback;

    public LocaleFocusListener(NotiMessageList callback) {
		this.callback = callback;
    }

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		callback.themeHelper.hideOnRotate(callback.getResources().getConfiguration());
	}
}
