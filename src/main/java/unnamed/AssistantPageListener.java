/*
 * Keeps the assistant's page index in step with the pager and relabels the Next button: Finish on
 * page 3 and Next elsewhere. The first time a page other than 0 is selected, it shows a
 * non-cancelable caution dialog, using the assistant's loaded flag as a one-time guard.
 */
package unnamed;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.Button;

import com.sms.social.weezy.Assistant;
import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.R;

public final class AssistantPageListener implements OnPageChangeListener {
	private Assistant assistant;

	//Objects used in the Assistant class
	private final Button nextButton;

	public AssistantPageListener(Assistant ass, Button btn) {
		assistant = ass;
		nextButton = btn;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	//Invoked when the selected page changes.
	@Override
	public final void onPageSelected(int position) {
		// AssistantNextListener reads this index to decide whether to advance or finish.
		assistant.pageIndex = position;
		if(position != 0) {
			if (!assistant.loaded) {
				// The flag is set before the dialog is built, so later page changes never show it
				// again.
				assistant.loaded = true;
				CustomDialogBuilder l = new CustomDialogBuilder(assistant, android.R.drawable.ic_dialog_alert, assistant.getString(R.string.caution), assistant.getString(R.string.caution_mobile_contract),ChatList.accentColor, (byte) 0);
				l.setCancelable(false);
				l.setPositiveButton(assistant.getString(R.string.ok), null);
				l.showDialog();
			}
		}
		switch(position) {
		case 3: //last page
			nextButton.setText(assistant.getString(R.string.finish));
			break;
		default:
			nextButton.setText(assistant.getString(R.string.next));
			break;
		}
	}
}
