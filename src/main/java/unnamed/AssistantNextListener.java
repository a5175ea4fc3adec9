/*
 * Advances the profile assistant's pager on each Next tap. Pages 0 to 2 move to the following
 * page. Page 3 opens a confirmation dialog whose Finish button hands off to SaveProfileListener.
 * Any other index does nothing.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.sms.social.weezy.Assistant;
import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.R;

public final class AssistantNextListener implements View.OnClickListener {
	Assistant assistant;

	//Objects used in the Assistant class
	private final ViewPager pager;

	public AssistantNextListener(Assistant ass, ViewPager pager) {
		assistant = ass;
		this.pager = pager;
	}

	@Override
	public final void onClick(View v) {
		switch(assistant.pageIndex) {
		case 3: //last page
			final CustomDialogBuilder l = new CustomDialogBuilder(assistant,assistant.getString(R.string.finish), assistant.getString(R.string.finish_profile), ChatList.accentColor);
			l.setPositiveButton(assistant.getString(R.string.finish), new SaveProfileListener(this,pager));
			l.setNegativeButton(assistant.getString(R.string.cancel), null);
			l.showDialog();
			break;
		case 0:
		case 1:
		case 2:
			// The index is kept by AssistantPageListener, so it must match the pager's current
			// page for this step to land on the right page.
			pager.setCurrentItem(assistant.pageIndex + 1);
			break;
		}
	}
}
