/*
 * Listens for incoming SMS while a CommentDialog is open and routes recognised messages to the
 * dialog's static handlers. The sender and body come from the intent extras, and the third
 * space-separated word of the body picks the action. The host's mode decides which actions apply:
 * publicationAdapter3 mode handles "comment_you" and "remove_comment_you", and chatHostFragment
 * mode handles "comment_all", "comment" and "remove_comment".
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sms.social.weezy.broadcast.SmsReceiver;

final class CommentSmsReceiver extends BroadcastReceiver {
    private CommentDialog host;

    CommentSmsReceiver(CommentDialog dialog) {
        this.host = dialog;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            AppUtils.logMessage("Reçu depuis la CommentDialog ! OnReceive");
            String[] senderInfo = null;
            if (this.host.publicationAdapter3 != null) {
                senderInfo = MmsSmsSender.extractSmsFromBundle(intent.getExtras());
            } else if (this.host.chatHostFragment != null) {
                senderInfo = MmsSmsSender.extractSmsFromBundle(intent.getExtras());
            }
            // Element 0 is passed on as the sender and element 1 as the body.
            String from = senderInfo[0];
            String body = senderInfo[1];
            if (SmsReceiver.isWeezyMessage(body)) {
                try {
                    String[] bodyArray = body.split(" ");
                    // Needs at least three words, e.g. "a b comment" gives bodyArray[2] =
                    // "comment"; shorter bodies are ignored.
                    if (bodyArray.length > 2) {
                        if (this.host.publicationAdapter3 != null) {
                            if (bodyArray[2].equals("comment_you")) {
                                CommentDialog.onCommentReceived(this.host, from, body);
                            } else if (bodyArray[2].equals("remove_comment_you")) {
                                CommentDialog.onCommentDeleted(this.host, from, body);
                            }
                        } else if (this.host.chatHostFragment != null) {
                            if (bodyArray[2].equals("comment_all")) {
                                // The boolean tells the handler whether the message was the
                                // "comment_all" kind (true) or "comment" (false).
                                CommentDialog.onFriendCommentReceived(this.host, from, body, true);
                            } else if (bodyArray[2].equals("comment")) {
                                CommentDialog.onFriendCommentReceived(this.host, from, body, false);
                            } else if (bodyArray[2].equals("remove_comment")) {
                                CommentDialog.onFriendCommentDeleted(this.host, from, body);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from splitting or a handler is printed and swallowed, so the
                    // receiver returns normally.
                    e.printStackTrace();
                }
            }
        }
    }
}
