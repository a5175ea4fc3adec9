/*
 * Dispatches two kinds of broadcast for an open FriendPage. An incoming SMS recognized by
 * SmsReceiver.isWeezyMessage is split on spaces and routed by its keyword to a static FriendPage
 * or SmsReceiver handler, which gets the page, the sender's number and the full text. A
 * social_sent broadcast with a failure code makes it take an item key from the sent body and pass
 * it to FriendPage.markItemsFromIntent. Both checks run on every broadcast, one after the other.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.R;
import com.sms.social.weezy.broadcast.SmsReceiver;

// Receiver registered by FriendPage.
//   - SMS_RECEIVED: applies incoming #WeezySMS / #Weezy commands to the open page.
//   - social_sent: on a failed send, marks the matching items of the page.
public final class SmsReceiver2 extends BroadcastReceiver {
    private FriendPage friendPage;

    public SmsReceiver2(FriendPage page) {
        super();
        friendPage = page;
    }

    public final void onReceive(Context context, Intent intent) {
        // A broadcast without an action is dropped before either equals() call could dereference
        // null.
        if (intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            // The helper's result holds the sender at index 0 and the body at index 1.
            String[] msg = MmsSmsSender.extractSmsFromBundle(intent.getExtras());
            String phone = msg[0];
            String message = msg[1];
            if (SmsReceiver.isWeezyMessage(message)) {
                try {
                    String[] splitMsg;
                    // Tokens are split on single spaces: #WeezySMS messages carry the keyword in
                    // token 1, others in token 2, e.g. "#Weezy 3 weez ..." dispatches on "weez",
                    // which no branch below matches, so it is ignored.
                    splitMsg = message.split(" ");
                    // A body of only "#WeezySMS" has no token 1, so the read throws and ends in
                    // the catch below.
                    if (splitMsg[0].equals("#WeezySMS")) {
                        if (splitMsg[1].equals("post")) {
                            SmsReceiver.applyFriendPhoto(friendPage, phone, message);
                        } else if (splitMsg[1].equals("avatar")) {
                            SmsReceiver.applyFriendAvatar(friendPage, friendPage, phone, message);
                        } else if (splitMsg[1].equals("header")) {
                            SmsReceiver.applyFriendHeader(friendPage, friendPage, phone, message);
                        }
                    } else if (splitMsg.length > 2) {
                        if (splitMsg[2].equals("post")) {
                            FriendPage.addItemFromStatus(friendPage, phone, message, false);
                        } else if (splitMsg[2].equals("post_media")) {
                            FriendPage.addItemFromStatus(friendPage, phone, message, true);
                        } else if (splitMsg[2].equals("remove_post")) {
                            FriendPage.removeItemFromStatus(friendPage, phone, message);
                        } else if (splitMsg[2].equals("edit_post")) {
                            FriendPage.updateItemText(friendPage, phone, message);
                        } else if (splitMsg[2].equals("share")) {
                            FriendPage.updateItemSharing(friendPage, phone, message, false);
                        } else if (splitMsg[2].equals("share_media")) {
                            FriendPage.updateItemSharing(friendPage, phone, message, true);
                        } else if (splitMsg[2].equals("edit_share")) {
                            FriendPage.removeTagFromItem(friendPage, phone, message);
                        } else if (splitMsg[2].equals("like")) {
                            FriendPage.setSharedByIfEmpty(friendPage, phone, message);
                        } else if (splitMsg[2].equals("dislike")) {
                            FriendPage.clearSharedBy(friendPage, phone, message);
                        } else if (splitMsg[2].equals("comment_all")) {
                            FriendPage.addLikeFromStatus(friendPage, phone, message, true);
                        } else if (splitMsg[2].equals("comment")) {
                            FriendPage.addLikeFromStatus(friendPage, phone, message, false);
                        } else if (splitMsg[2].equals("remove_comment")) {
                            FriendPage.removeItemFromUpdate(friendPage, phone, message);
                        } else if (splitMsg[2].equals("theme")) {
                            FriendPage.applyFriendTheme(friendPage, phone, message);
                        } else if (splitMsg[2].equals("anim")) {
                            FriendPage.updateHeaderImage(friendPage, phone, message);
                        } else if (splitMsg[2].equals("name")) {
                            FriendPage.updateFriendName(friendPage, phone, message);
                        } else if (splitMsg[2].equals("remove_you")) {
                            FriendPage.finishIfMatching(friendPage, phone);
                        }
                        else if (splitMsg[2].equals("share_ttt")) {
                            FriendPage.addSharingTttItem(friendPage, phone, message);
                        }
                        else if (splitMsg[2].equals("ttt") && splitMsg[3].equals("post")) {
                            FriendPage.addTttItem(friendPage, phone, message);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(friendPage, friendPage.getString(R.string.error_occurred), 1).show();
                }
            }
        }
        // Not an else branch, so this check also runs after an SMS_RECEIVED broadcast, where it
        // does not match.
        if (intent.getAction().equals(friendPage.getString(R.string.social_sent))) {
            // Only the four SmsManager failure codes are handled; success and every other code
            // leave the page untouched.
            switch (getResultCode()) {
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
            case SmsManager.RESULT_ERROR_RADIO_OFF:
            case SmsManager.RESULT_ERROR_NULL_PDU:
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                // The body extra is split without a null check, so a failure broadcast must carry
                // the sent text.
                String body = intent.getStringExtra("body");
                String words[] = body.split(" ");
                if (words.length > 1) {
                    // The length test guards substring(0, 9); for #WeezySMS bodies the key is
                    // token 2, and only after "post_you" in token 1.
                    if (body.length() > 8 && body.substring(0, 9).equals("#WeezySMS")) {
                        if (words[1].equals("post_you") && words.length > 2) {
                            FriendPage.markItemsFromIntent(friendPage, intent, words[2]);
                        }
                    } else if (words.length > 6 && ((words[2].equals("post_media_you")) || (words[2].equals("share_media_you")))) {
                        FriendPage.markItemsFromIntent(friendPage, intent, words[6]);
                    }
                }
                break;
            }
        }
    }
}
