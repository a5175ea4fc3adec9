/*
 * Share button of the share dialog. After the storage check, it rejects text containing '#' and
 * does nothing but warn while airplane mode is on. It then records the share choices on the
 * adapter and takes one of four paths: a single JPEG goes to chooseSendMethod, and otherwise the
 * parts are sent by MMS, shareMedia runs, or sharePost asks for confirmation.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import github.ankushsachdeva.emojicon.EmojiconEditText;

final class ShareClickListener implements View.OnClickListener {
	private final EmojiconEditText input;
	private final AttachmentItem publication;
	private final Spinner spinner;
	private final RadioButton radioButton;

	private PublicationAdapter3 owner;
	
	ShareClickListener(PublicationAdapter3 owner, EmojiconEditText input,
			AttachmentItem publication, Spinner spinner,
			RadioButton radioButton) {
		this.owner = owner;
		this.input = input;
		this.publication = publication;
		this.spinner = spinner;
		this.radioButton = radioButton;
	}

	@Override
	public final void onClick(View v) {
		if (AppUtils.checkExternalStorage(owner.activity, true)) {
			if (!input.getText().toString().contains("#")) {
				if (!Chat.isAirplaneModeOn(owner.activity)) {
					// Copies the publication and stores the label, spinner index and radio state
					// on the adapter for the send steps that follow.
					owner.selectedPost = new AttachmentItem(publication);
					owner.label = input.getText().toString();
					owner.shareMode = spinner.getSelectedItemPosition();
					owner.isSharing = radioButton.isChecked();

					// The method chooser is used only when the radio is checked, the post has
					// exactly one part, that part is image/jpeg, and no service send is running.
					// The part's media id is passed on as a string.
					if (radioButton.isChecked()
							&& publication.parts != null
							&& publication.getParts().size() == 1
							&& ((MediaAttachment) publication.getParts().get(0)).mimeType
							.equals("image/jpeg")
							&& !WeezyService.sendInProgress)
						owner.chooseSendMethod(String
								.valueOf(
										((MediaAttachment) publication.getParts().get(0)).mediaId));
					else {
						// With confirmation off, a checked radio plus at least one part sends the
						// part paths by MMS, and anything else runs shareMedia with null content.
						// With confirmation on, sharePost(null) takes over.
						if (!AppDataStore.getBoolean("confirmation", false)) {
							if (radioButton.isChecked()
									&& publication.getParts().size() > 0)
								owner.activity.publisher
								.sendMmsWithAttachments(
										false,
										null,
										"share",
										owner.selectedPost
										.getPartPaths(null),
										true, false);
							else
								owner.shareMedia(null);
						} else
							owner.sharePost(null);
					}
				} else
					Toast.makeText(
							owner.activity,
							owner.activity
									.getString(R.string.airplane_mode_enabled),
									Toast.LENGTH_LONG).show();

			} else
				Toast.makeText(
						owner.activity,
						owner.activity
								.getString(R.string.message_contain_sharp),
								Toast.LENGTH_SHORT).show();
		}
	}
}
