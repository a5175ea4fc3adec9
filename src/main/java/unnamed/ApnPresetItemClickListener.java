/*
 * Handles a tap in the carrier preset list. It fills the PrefActivity MMSC, proxy and port fields
 * with fixed values, or opens the APN list screen. The dialog closes whatever the choice.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sms.social.weezy.APNList;
import com.sms.social.weezy.PrefActivity;

public final class ApnPresetItemClickListener implements
		AdapterView.OnItemClickListener {

	private PrefActivity activity;

	private final ThemedCustomDialog dialog;

	public ApnPresetItemClickListener(final PrefActivity activity,
			final ThemedCustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position,
			long id) {
		// Closes the dialog before any branch runs, so a position outside 0 to 4 still closes it
		// and changes nothing.
		this.dialog.dismiss();
		// Set infos according to selected Carrier
		switch (position) {
			// Positions 0 to 2 each fill all three fields; the user still has to save them with
			// the dialog's save button.
			case 0:
				// Orange
				this.activity.mmscInput.setText("http://mms.orange.fr");
				this.activity.proxyInput.setText("192.168.10.200");
				this.activity.portInput.setText("8080");
				this.dialog.dismiss();
				break;
	
			case 1:
				// Sfr
				this.activity.mmscInput.setText("http://mms1");
				this.activity.proxyInput.setText("10.151.0.1");
				this.activity.portInput.setText("8080");
				this.dialog.dismiss();
				break;
	
			case 2:
				// Bouygues Telecom
				this.activity.mmscInput
						.setText("http://mms.bouyguestelecom.fr/mms/wapenc");
				this.activity.proxyInput.setText("62.201.129.226");
				this.activity.portInput.setText("8080");
				this.dialog.dismiss();
				break;
	
			// This preset has an MMSC only, so proxy and port are set to empty strings. Clearing
			// them removes values left by an earlier preset.
			case 3:
				// Free
				this.activity.mmscInput.setText("http://mms.free.fr");
				this.activity.proxyInput.setText("");
				this.activity.portInput.setText("");
				this.dialog.dismiss();
				break;
	
			// Last entry: opens APNList with request code 101 so the user can pick an APN stored
			// on the phone.
			case 4:
				// Open APN list activity
				this.activity.startActivityForResult(new Intent(this.activity,
						APNList.class), 101);
				this.dialog.dismiss();
				break;
	
		}
	}
}
