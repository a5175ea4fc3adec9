/*
 * Supplies the four pages of the Assistant pager. Each page is a fragment built by
 * AssistantPageFragment.newInstance from its position, and its tab title comes from a string array
 * filled once from resources when the adapter is created.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sms.social.weezy.Assistant;
import com.sms.social.weezy.R;

public final class AssistantPagerAdapter extends FragmentPagerAdapter {


	private final String[] titles;


	public AssistantPagerAdapter(Assistant ownerassistant, FragmentManager fm) {
		super(fm);
		titles = new String[] { ownerassistant.getString(R.string.welcome_2), ownerassistant.getString(R.string.profile),
				ownerassistant.getString(R.string.pictures),
				ownerassistant.getString(R.string.theme) };
	}
	@Override
	public final int getCount() {
		// Fixed at four to match the four titles; getPageTitle indexes that array directly, so
		// positions must stay in 0..3.
		return 4;
	}


	@Override
	public final Fragment getItem(final int position) {
		return AssistantPageFragment.newInstance(position);
	}


	@Override
	public final CharSequence getPageTitle(final int position) {
		return titles[position];
	}

	
}
