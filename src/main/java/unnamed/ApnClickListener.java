package unnamed;

import android.content.Intent;
import android.view.View;

import com.sms.social.weezy.APNList;
import com.sms.social.weezy.PrefActivity;

public final class ApnClickListener implements View.OnClickListener {
	private PrefActivity activity;

	private final String countryCode;

	public ApnClickListener(final PrefActivity activity,
			final String countryCode) {
		this.activity = activity;
		this.countryCode = countryCode;
	}

	@Override
	public final void onClick(View v) {
		// A null country code takes the APN list path, as does any code other than "fr"; only "fr"
		// shows the carrier presets.
		if (this.countryCode != null && this.countryCode.equals("fr")) {
			// If the country is France, we show a list of carrier presets
			PrefActivity.showCarrierPresets(this.activity);
		} else {
			// Or, we redirect to APNList to manage APN available on the phone
			this.activity.startActivityForResult(new Intent(this.activity,
					APNList.class), 101);
		}
	}
}
