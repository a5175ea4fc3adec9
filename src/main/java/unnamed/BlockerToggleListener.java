/*
 * Stores the blocker switch state as the boolean "numero_blocker", true when checked and false
 * when unchecked.
 */
package unnamed;

import android.widget.CompoundButton;

import com.sms.social.weezy.Blocker;

public final class BlockerToggleListener implements CompoundButton.OnCheckedChangeListener {
	

	public BlockerToggleListener(Blocker blocker) {
	}
	
	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		if (isChecked == false) {
			AppDataStore.putBoolean2( "numero_blocker", false);
		} else {
			AppDataStore.putBoolean2( "numero_blocker", true);
		}
	}
	
}
