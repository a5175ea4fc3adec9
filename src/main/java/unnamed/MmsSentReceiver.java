/*
 * Finishes an MMS send when a broadcast arrives. It saves the message, sets the newest MMS row to
 * message box 2, then runs follow-up work chosen by the message id. Id -31 shows a sent toast and
 * closes the sending screen. Id -6 clears failure marks on a post. For other ids the matching chat
 * entry is marked sent and the conversation summary is updated. Whatever happens, it unregisters
 * itself at the end.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.sms.social.weezy.SendNotiMessage;
import com.sms.social.weezy.SendScheduledMessage;
import com.sms.social.weezy.WeezyService;

import java.util.ArrayList;

final class MmsSentReceiver extends BroadcastReceiver {
    private MmsSendTask2 task;
    private final long messageId;
    private final String[] recipients;
    private final String ccAddress;
    private final MmsPart[] parts;
    private final Handler uiHandler;
    private final String threadAddress;
    private final ChatAdapter messageAdapter;
    private final String chatId;

    MmsSentReceiver(MmsSendTask2 task, long messageId, String[] recipients, String ccAddress, MmsPart[] parts, Handler uiHandler, String threadAddress, ChatAdapter messageAdapter, String chatId) {
        this.task = task;
        this.messageId = messageId;
        this.recipients = recipients;
        this.ccAddress = ccAddress;
        this.parts = parts;
        this.uiHandler = uiHandler;
        this.threadAddress = threadAddress;
        this.messageAdapter = messageAdapter;
        this.chatId = chatId;
    }

    public final void onReceive(Context context, Intent intent) {
        try {
            // Ids -6 and -5 skip saving through the sender. Every other id saves the recipients,
            // the ccAddress text and the parts.
            if(this.messageId != -6L && this.messageId != -5L) {
                this.task.sender.saveMms(context, this.recipients, this.ccAddress, this.parts);
            }
            int postIndex = 0;
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Uri.parse("content://mms");
            // The newest row by date is taken as the message just sent. An empty result throws at
            // getString, which skips the rest of the handler up to the unregister.
            Cursor cursor = resolver.query(uri, new String[]{"_id"}, (String)null, (String[])null, "date desc");
            cursor.moveToFirst();
            String mmsId = cursor.getString(cursor.getColumnIndex("_id"));
            cursor.close();
            ContentValues values = new ContentValues();
            // The update touches only the single row whose id was just read, and sets its msg_box
            // to 2.
            values.put("msg_box", Integer.valueOf(2));
            String selection = "_id = '" + mmsId + "'";
            ContentResolver updateResolver = context.getContentResolver();
            Uri updateUri = Uri.parse("content://mms");
            updateResolver.update(updateUri, values, selection, null);

            // Id -31 posts a sent toast to the UI handler, dismisses and clears either static
            // progress dialog that is still open, then finishes the activity. The context must be
            // an Activity here; otherwise the cast throws and the catch skips the rest.
            if(this.messageId == -31L) {
                this.task.sender.postRunnable(uiHandler, new SentToastRunnable(this, context));
                if(SendNotiMessage.progressDialog != null) {
                    SendNotiMessage.progressDialog.dismiss();
                    SendNotiMessage.progressDialog = null;
                }

                if(SendScheduledMessage.progressDialog != null) {
                    SendScheduledMessage.progressDialog.dismiss();
                    SendScheduledMessage.progressDialog = null;
                }

                ((Activity)context).finish();
            } else if(messageId == -6L) {
                // Id -6 resets the flash request flag and reads ccAddress as space-separated
                // words, and needs at least three. For example "x post abc" gives type "post" and
                // body "abc". The first word is not used.
                WeezyService.flashRequested = false;
                String[] profile = ccAddress.split(" ");
                if(profile.length > 2) {
                    if(profile[1].equals("post")) {
                        // The failed mark for this body is cleared. Then only the first stored
                        // post item whose body matches is reverted, and a feed refresh is posted.
                        XmlStore.unmarkMediaFailed(profile[2]);
                        if(XmlStore.getPostData() != null) {
                            do {
                                if(postIndex >= XmlStore.loadPostData().items.size()) {
                                    break;
                                }

                                if(((AttachmentItem)XmlStore.loadPostData().items.get(postIndex)).body.equals(profile[2])) {
                                    ((AttachmentItem)XmlStore.loadPostData().items.get(postIndex)).revertState();
                                    task.sender.postRunnable(uiHandler, new RefreshListRunnable(this, context));
                                    break;
                                }

                                ++postIndex;
                            } while(true);
                        }
                    } else if(profile[1].equals("post_you") && recipients.length == 1) {
                        // The post_you case needs exactly one recipient. The friend is looked up
                        // by the full thread address, and only that friend's failed mark for this
                        // body is cleared.
                        Friend friend = FriendStore.getFriendByNumero(threadAddress);
                        if(friend != null) {
                            FriendStore.unmarkPostFailed(friend.id, profile[2]);
                            // The in-memory profile changes only when the page shown belongs to
                            // this friend. The first message with a matching body is reverted and
                            // a list refresh is posted.
                            if(FriendStore.currentPageId != null && FriendStore.profile != null && FriendStore.currentPageId.equals(friend.id)) {
                                int profileIndex = 0;

                                while(true) {
                                    if(profileIndex >= FriendStore.profile.messages.size()) {
                                        break;
                                    }

                                    if(((AttachmentItem)FriendStore.profile.messages.get(profileIndex)).body.equals(profile[2])) {
                                        ((AttachmentItem)FriendStore.profile.messages.get(profileIndex)).revertState();
                                        task.sender.postRunnable(uiHandler, new FriendListRefresher2(this, context));
                                        break;
                                    }

                                    ++profileIndex;
                                }
                            }
                        }
                    }
                }
            }

            int index;
            // With an adapter, a positive message id finds the entry by timestamp, searching from
            // the newest entry. Any other id finds it by the placeholder title chatId. The found
            // entry takes the real MMS id as its title and is marked sent and enabled.
            if(messageAdapter != null) {
                if(ChatAdapter.messages != null && this.messageId > 0L) {
                    index = ChatAdapter.messages.size() - 1;

                    while(index >= 0) {
                        if(((ScheduledMessage)ChatAdapter.messages.get(index)).timestamp == this.messageId) {
                            messageAdapter.animatedMessageId = mmsId;
                            ((ScheduledMessage)ChatAdapter.messages.get(index)).title = mmsId;
                            ((ScheduledMessage)ChatAdapter.messages.get(index)).sent = true;
                            ((ScheduledMessage)ChatAdapter.messages.get(index)).enabled = true;
                            messageAdapter.notifyDataSetChanged();
                            // Pending files for the matched position are removed after the list
                            // has been refreshed.
                            messageAdapter.removePendingFiles(index);
                            AppUtils.logMessage("MMS renvoy\u00e9 trouv\u00e9");
                            break;
                        }

                        --index;
                    }
                } else if(ChatAdapter.messages != null) {
                    for (index = ChatAdapter.messages.size() - 1; index >= 0; --index) {
                        if (((ScheduledMessage) ChatAdapter.messages.get(index)).title.equals(this.chatId)) {
                            this.messageAdapter.animatedMessageId = mmsId;
                            ((ScheduledMessage) ChatAdapter.messages.get(index)).title = mmsId;
                            ((ScheduledMessage) ChatAdapter.messages.get(index)).sent = true;
                            ((ScheduledMessage) ChatAdapter.messages.get(index)).enabled = true;
                            this.messageAdapter.notifyDataSetChanged();
                            // The summary uses the sender of the adapter's last entry, which need
                            // not be the matched one. An empty sender becomes "MMS".
                            String senderName = ((ScheduledMessage) ChatAdapter.messages.get(messageAdapter.getCount() - 1)).sender;
                            if (senderName.equals("")) {
                                senderName = "MMS";
                            }

                            AppDataStore.updateConversationForAddress(context, this.threadAddress, senderName);
                            AppUtils.logMessage("MMS envoy\u00e9 trouv\u00e9");
                            break;
                        }
                    }
                }
            } else if(messageId != -6L && messageId != -5L) {
                // Without an adapter, the conversation summary is updated with "MMS", except for
                // ids -6 and -5.
                AppDataStore.updateConversationForAddress(context, threadAddress, "MMS");
            }

            // With delivery reports on, the MMS id is added to the shared pending list, which is
            // created on first use.
            if(AppDataStore.getBoolean("delivery_mms", false)) {
                if(WeezyService.pendingSends == null) {
                    WeezyService.pendingSends = new ArrayList();
                }

                WeezyService.pendingSends.add(mmsId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Unregistering makes the receiver run once, even when a step above failed. A
                // failure here is logged and ignored.
                context.unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
