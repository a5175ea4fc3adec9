/*
 * Saves the chosen SIM slot and updates the preference summary to match, then closes the dialog. A
 * slot summary shows the carrier name only when one is available.
 */
package unnamed;

import android.preference.Preference;
import android.widget.RadioGroup;

import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.R;

public final class SimSlotCheckedListener implements
		RadioGroup.OnCheckedChangeListener {

	private PrefActivity activity;

	private final Preference summaryPreference;

	private final CustomDialogBuilder dialog;

	public SimSlotCheckedListener(final PrefActivity activity,
			final Preference summaryPreference,
			final CustomDialogBuilder dialog) {
		this.activity = activity;
		this.summaryPreference = summaryPreference;
		this.dialog = dialog;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids 0, 1 and 2 save dualSIM as 0, 1 and 2. Any other id saves nothing, but the dialog
		// still closes.
		switch (checkedId) {
			case 0:
				// Auto
				AppDataStore.putInt2("dualSIM", 0);
				this.summaryPreference.setSummary(this.activity
						.getString(R.string.automatic));
				break;
	
			case 1:
				// SIM Card 1
				AppDataStore.putInt2("dualSIM", 1);
	
				// An empty carrier name gives a summary of the slot label plus " 1". Otherwise the
				// name is added in brackets, such as label " 1 (Name)".
				final String carrierNameCard1 = AppDataStore
						.getCarrierName(this.activity);
				if (carrierNameCard1.equals("")) {
					this.summaryPreference.setSummary(this.activity
							.getString(R.string.sim_slot)
							+ " 1");
				} else {
					this.summaryPreference.setSummary(this.activity
							.getString(R.string.sim_slot)
							+ " 1 (" + carrierNameCard1 + ")");
				}
				break;
	
			case 2:
				// SIM Card 2
				AppDataStore.putInt2("dualSIM", 2);
	
				// Same rule for slot 2: the slot label plus " 2", with the carrier name in
				// brackets only when it is not empty.
				final String carrierNameCard2 = AppDataStore
						.getCarrierName(this.activity);
				if (carrierNameCard2.equals("")) {
					this.summaryPreference.setSummary(this.activity
							.getString(R.string.sim_slot)
							+ " 2");
				} else {
					this.summaryPreference.setSummary(this.activity
							.getString(R.string.sim_slot)
							+ " 2 (" + carrierNameCard2 + ")");
				}
				break;
	
		}
	
		// Close dialog
		this.dialog.dismiss();
	}

}
