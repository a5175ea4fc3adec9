/*
 * Marks the customization as previewed and opens the Preview activity, adding extras only when the
 * screen was opened from the assistant.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.sms.social.weezy.Assistant;
import com.sms.social.weezy.Customize;
import com.sms.social.weezy.Preview;

public final class PreviewClickListener implements DialogInterface.OnClickListener {

	private Customize customize;

	public PreviewClickListener(Customize customize) {
		this.customize = customize;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		customize.previewed = true;
		Intent preview = new Intent(customize, Preview.class);
		// Outside the assistant, the plain intent is started and the method returns. Inside it,
		// the assistant flag is added, and if a GIF was chosen, the anim flag and
		// Assistant.cropSizes are added too.
		if (customize.fromAssistant)
			preview.putExtra("assistant", true);
		else {
			customize.startActivity(preview);
			return;
		}
		if (Assistant.gifSelected) {
			preview.putExtra("anim", true);
			preview.putExtra("animTheme", Assistant.cropSizes);
		}
		customize.startActivity(preview);
	}
}
