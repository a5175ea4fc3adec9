/*
 * Receiver on the main screen for two broadcasts: incoming SMS and the app's social_sent result.
 * Incoming Weezy messages are split on spaces and dispatched by keyword to Main's static handlers.
 * For failed sends, a post id is read back from the sent body and passed to Main.markPostRead. The
 * two action checks run one after the other on every broadcast.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;
import com.sms.social.weezy.broadcast.SmsReceiver;

public final class SmsCommandReceiver2 extends BroadcastReceiver {

	private Main main;

	public SmsCommandReceiver2(Main main) {
		this.main = main;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction() == null) return;
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			// Index 0 is used as the sender number and index 1 as the message body.
			String[] infos = MmsSmsSender.extractSmsFromBundle(intent.getExtras());
			String numero = infos[0];
			String message = infos[1];
			if (SmsReceiver.isWeezyMessage(message)) {
				try {
					// There are two layouts. In a '#WeezySMS <command> ...' body, only post_you is
					// handled. In other Weezy bodies the command is the third space-separated
					// word, so a third word of like_you goes to sendSmsLike.
					String[] weezyMsgInfos = message.split(" ");
					if (weezyMsgInfos[0].equals("#WeezySMS")) {
						if (weezyMsgInfos[1].equals("post_you")) {
							SmsReceiver.applyProfilePhoto(main, numero, message);
						}
					} else if (weezyMsgInfos.length > 2) {
						if (weezyMsgInfos[2].equals("post_you")) {
							Main.addPostFromSms(main, numero, message, false);
						} else if (weezyMsgInfos[2].equals("post_media_you")) {
							Main.addPostFromSms(main, numero, message, true);
						} else if (weezyMsgInfos[2].equals("remove_post_you")) {
							Main.deletePostFromSms(main, numero, message);
						} else if (weezyMsgInfos[2].equals("edit_post_you")) {
							Main.updatePostBody(main, numero, message);
						} else if (weezyMsgInfos[2].equals("share_you")) {
							Main.addSharingPost(main, numero, message, false);
						} else if (weezyMsgInfos[2].equals("share_media_you")) {
							Main.addSharingPost(main, numero, message, true);
						} else if (weezyMsgInfos[2].equals("edit_share_you")) {
							Main.updatePostRecipients(main, numero, message);
						} else if (weezyMsgInfos[2].equals("like_you")) {
							Main.sendSmsLike(main, numero, message);
						} else if (weezyMsgInfos[2].equals("dislike_you")) {
							Main.sendSmsUnlike(main, numero, message);
						} else if (weezyMsgInfos[2].equals("comment_you")) {
							Main.sendSmsPost(main, numero, message);
						} else if (weezyMsgInfos[2].equals("remove_comment_you")) {
							Main.deletePublication(main, numero, message);
						} else if (weezyMsgInfos[2].equals("share_you_ttt")) {
							Main.addTttSharingPost(main, numero, message);
						} else if (weezyMsgInfos[2].equals("ttt") && weezyMsgInfos[3].equals("post_you")) {
							Main.sendTttPost(main, numero, message);
						}
					}
				} catch (Exception exception) {
					exception.printStackTrace();
					// Any parse or handler failure shows a long error toast; 1 is the value of
					// Toast.LENGTH_LONG.
					Toast.makeText(main, main.getString(R.string.error_occurred), 1).show();
				}
			}
		}
		if (intent.getAction().equals(main.getString(R.string.social_sent))) {
			// Only the four SmsManager error codes are acted on; success and any other code do
			// nothing here.
			switch (getResultCode()) {
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				case SmsManager.RESULT_ERROR_NO_SERVICE:
				case SmsManager.RESULT_ERROR_NULL_PDU:
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					String body = intent.getStringExtra("body");
					String[] content = body.split(" ");
					if (content.length > 1) {
						// A length above 8 makes substring(0, 9) safe. For '#WeezySMS post <id>
						// ...' the post id is the third word. For post_media and share_media
						// bodies it is the seventh word, content[6].
						if (body.length() > 8 && body.substring(0, 9).equals("#WeezySMS")) {
							if (content[1].equals("post") && content.length > 2) {
								Main.markPostRead(main, content[2]);
							}
						} else if (content.length > 6 && (content[2].equals("post_media") || content[2].equals("share_media"))) {
							Main.markPostRead(main, content[6]);
						}
					}
					break;
			}
		}
	}
}
