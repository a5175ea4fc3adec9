/*
 * Handles both clicks of the image send button. The first click, while the sender's dialogShown
 * flag is off, starts a PreviewThread that builds the message into sender.lastImageMessage.
 * UpdatePreviewRunnable then sets the flag, so the next click sends that message. How it is sent
 * depends on the hosting screen and the action. Publishing and sharing go through the screen's own
 * methods, with or without a confirmation step; the other cases send it as SMS to the number and
 * show a sending progress. After sending, the stored message is cleared, the dialog is closed and
 * a one-time help dialog is shown.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.CustomizeStarfield;
import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

final class SendClickListener3 implements View.OnClickListener {
	private final String action;
	private final String number;
	private final String firstTag;
	private final String body;
	private final ThemedCustomDialog dialog;
	private final int accentColor;
	private final RadioButton smallButton;
	private final RadioButton mediumButton;
	private final RadioButton largeButton;
	private final ImageView preview;
	private final String resourceName;
	private final SeekBar qualityBar;
	private final TextView infoText;
	private final Button sendButton;
	
	MmsSmsSender sender;
	
	SendClickListener3(MmsSmsSender sender,
			String action, String number,
			String firstTag, String body, ThemedCustomDialog dialog, int accentColor,
			RadioButton smallButton, RadioButton mediumButton, RadioButton largeButton, ImageView preview, String resourceName, 
			SeekBar qualityBar, TextView infoText, Button sendButton) {
		this.sender = sender;
		this.action = action;
		this.number = number;
		this.firstTag = firstTag;
		this.body = body;
		this.dialog = dialog;
		this.accentColor = accentColor;
		this.smallButton = smallButton;
		this.mediumButton = mediumButton;
		this.largeButton = largeButton;
		this.preview = preview;
		this.resourceName = resourceName;
		this.qualityBar = qualityBar;
		this.infoText = infoText;
		this.sendButton = sendButton;
	}
	
	@Override
	public final void onClick(View v) {
		if (sender.dialogShown) {
			// With airplane mode on, nothing is sent and the dialog stays open; only a toast is
			// shown.
			if (!Chat.isAirplaneModeOn(sender.context)) {
				if (sender.context instanceof Main || sender.context instanceof PrefActivity) {
					if (action.equals("post")) {
						// The confirmation preference defaults to off, so the message is published
						// at once unless it has been turned on.
						if (!AppDataStore.getBoolean("confirmation", false)) {
							((Main) sender.context).startPublishing(sender.lastImageMessage);
						} else {
							((Main) sender.context).showPostConfirm(sender.lastImageMessage);
						}
					} else if (action.equals("share") || action.equals("share_you")) {
						if (!AppDataStore.getBoolean("confirmation", false)) {
							((Main) sender.context).feedAdapter.shareMedia(sender.lastImageMessage);
						} else {
							((Main) sender.context).feedAdapter.sharePost(sender.lastImageMessage);
						}
					} else if (action.equals("avatar")) {
						// The main screen applies the temporary avatar, or the preferences screen
						// moves it, before the message goes out by SMS.
						if (sender.context instanceof Main) {
							((Main) sender.context).applyTempAvatar();
						} else if (sender.context instanceof PrefActivity) {
							PrefActivity.moveTempAvatars();
						}
						// The progress is given the number of SMS parts that SmsManager splits the
						// message into.
						WeezyService.showSendingProgress(sender.context, number, SmsManager.getDefault().divideMessage(sender.lastImageMessage).size());
						sender.sendSmsText(number, sender.lastImageMessage);
					} else if (action.equals("header")) {
						if (sender.context instanceof Main) {
							((Main) sender.context).applyTempHeader();
						} else if (sender.context instanceof PrefActivity) {
							PrefActivity.moveTempHeader();
						}
						WeezyService.showSendingProgress(sender.context, number, SmsManager.getDefault().divideMessage(sender.lastImageMessage).size());
						sender.sendSmsText(number, sender.lastImageMessage);
					} else if (action.length() > 10 && action.substring(0, 11).equals("post_return")) {
						// The message is rebuilt from its first and fourth space-separated tokens
						// with firstTag and body between them: A B C D becomes A firstTag body D.
						// The message needs at least four tokens.
						String[] parts = sender.lastImageMessage.split(" ");
						sender.lastImageMessage = parts[0] + " " + firstTag + " " + body + " " + parts[3];
						WeezyService.showSendingProgress(sender.context, number, SmsManager.getDefault().divideMessage(sender.lastImageMessage).size());
						sender.sendSmsText(number, sender.lastImageMessage);
					} else if (action.length() > 14 && action.substring(0, 15).equals("post_you_return")) {
						String[] parts = sender.lastImageMessage.split(" ");
						sender.lastImageMessage = parts[0] + " " + firstTag + " " + body + " " + parts[3];
						WeezyService.showSendingProgress(sender.context, number, SmsManager.getDefault().divideMessage(sender.lastImageMessage).size());
						sender.sendSmsText(number, sender.lastImageMessage);
					} else {
						// Any other action on these screens is sent as plain SMS to the number.
						WeezyService.showSendingProgress(sender.context, number, SmsManager.getDefault().divideMessage(sender.lastImageMessage).size());
						sender.sendSmsText(number, sender.lastImageMessage);
					}
				} else if (sender.context instanceof FriendPage) {
					// On a friend's page, the post action is post_you rather than post.
					if (action.equals("post_you")) {
						if (!AppDataStore.getBoolean("confirmation", false)) {
							((FriendPage) sender.context).sendPublication(sender.lastImageMessage);
						} else {
							((FriendPage) sender.context).showPostConfirmation(sender.lastImageMessage);
						}
					} else if (action.equals("share") || action.equals("share_you")) {
						if (!AppDataStore.getBoolean("confirmation", false)) {
							((FriendPage) sender.context).feedAdapter.shareMedia(sender.lastImageMessage);
						} else {
							((FriendPage) sender.context).feedAdapter.confirmShare(sender.lastImageMessage);
						}
					} else {
						WeezyService.showSendingProgress(sender.context, number, SmsManager.getDefault().divideMessage(sender.lastImageMessage).size());
						sender.sendSmsText(number, sender.lastImageMessage);
					}
				} else if (sender.context instanceof CustomizeStarfield) {
					// For the starfield screen, the sent receiver is registered before the
					// animation goes to every stored friend number. One second later,
					// ClearHeaderRunnable removes the temporary header and closes the screen.
					Main.registerSentReceiver(sender.context, sender, number, sender.lastImageMessage);
					sender.sendAnim2(FriendStore.getAllFriendNumeros(), "starfield", CustomizeStarfield.defaultColors);
					new Handler().postDelayed(new ClearHeaderRunnable(SendClickListener3.this), 1000);
				} else {
					WeezyService.showSendingProgress(sender.context, number, SmsManager.getDefault().divideMessage(sender.lastImageMessage).size());
					sender.sendSmsText(number, sender.lastImageMessage);
				}
				// The branches above have already received the message, so clearing it here does
				// not affect them.
				sender.lastImageMessage = null;
				dialog.dismiss();
				Context context = sender.context;
				// the help dialog is only shown the first time
				if (!AppDataStore.getBoolean("help_sendWeezySMS", false)) {
					CustomDialogBuilder helpDialog = new CustomDialogBuilder(context, android.R.drawable.ic_dialog_info, "WeezySMS",
							context.getString(R.string.help_sendWeezySMS), accentColor, (byte) 0);
					helpDialog.setPositiveButton(context.getString(R.string.ok), null);
					helpDialog.showDialog();
					// The flag is saved after the dialog is shown, which keeps the help from
					// appearing on later sends.
					AppDataStore.putBoolean2("help_sendWeezySMS", true);
				}
			} else {
				Toast.makeText(sender.context, sender.context.getString(R.string.airplane_mode_enabled), Toast.LENGTH_LONG).show();
			}
		} else {
			// The progress dialog is created here on the UI thread and handed to PreviewThread,
			// which shows it and later dismisses it through UI-thread runnables.
			ProgressDialog progressDialog = new ProgressDialog(sender.context);
			new PreviewThread(SendClickListener3.this, smallButton, mediumButton, largeButton,
					preview, firstTag, resourceName, qualityBar, progressDialog, infoText, number, sendButton).start();
		}
	}
}
