/*
 * Finishes opening a conversation once its messages are in the static ChatAdapter.messages. It can
 * collapse group messages, then inserts date separator entries, attaches the adapter, scrolls to
 * the end and dismisses the progress dialog. After that it shows a help dialog with an animated
 * arrow once, tracked by the "dialogHelpMenuRight" flag, and warns when Adblock Plus is installed.
 * The message list is edited in place, so positions taken from it before this runs no longer match
 * afterwards.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

final class ChatSetupRunnable implements Runnable
{
    ConversationLoader owner;

    private final ProgressDialog progressDialog;

    ChatSetupRunnable(final ConversationLoader owner, final ProgressDialog progressDialog)
    {
        this.owner = owner;

        this.progressDialog = progressDialog;
    }

    public final void run()
    {
        // The toolbar ad is hidden only when a toolbar helper exists and its ads are enabled.
        if (this.owner.host.chat.toolbarHelper != null && this.owner.host.chat.toolbarHelper.adsEnabled) {
            this.owner.host.chat.toolbarHelper.hideAd();
        }
        if (ChatList.compactGroupMessages && this.owner.host.chat.group) {
            AppUtils.logInfo("CONVERSATION DE GROUPE " + this.owner.host.chat.threadId);
            // Drops a message whose sender matches the previous one, then rescans from the start
            String sender = "";
            // Restarting at index 0 after each removal collapses each run to its first message.
            // For example, senders A, A, A, B become A, B.
            int i = 0;
            while (i < ChatAdapter.messages.size()) {
                if (((ScheduledMessage) ChatAdapter.messages.get(i)).sender.equals(sender)) {
                    ChatAdapter.messages.remove(i);
                    i = -1;
                    sender = "";
                }
                else {
                    sender = ((ScheduledMessage) ChatAdapter.messages.get(i)).sender;
                }
                ++i;
            }
        }
        // Date separators: one before the first message and one at each change of day
        if (ChatAdapter.messages.size() > 0) {
            // This separator carries the first message's timestamp.
            ChatAdapter.messages.add(0, new ScheduledMessage("", "", ((ScheduledMessage) ChatAdapter.messages.get(0)).timestamp, 0, "", "", null, null, true, true, true, -1));
        }
        if (ChatAdapter.messages.size() > 2) {
            // The loop starts at 2 because index 0 is already the separator for index 1. After an
            // insert at j, the next pass compares the moved message with the separator just added.
            // The two share a timestamp, so each change of day gets exactly one separator.
            for (int j = 2; j < ChatAdapter.messages.size(); ++j) {
                final long timestamp = ((ScheduledMessage) ChatAdapter.messages.get(j)).timestamp;
                if (!DateUtils.isSameDay(new Date(timestamp), new Date(((ScheduledMessage) ChatAdapter.messages.get(j - 1)).timestamp))) {
                    ChatAdapter.messages.add(j, new ScheduledMessage("", "", timestamp, 0, "", "", null, null, true, true, true, -1));
                }
            }
        }
        this.owner.host.inflater = (LayoutInflater)this.owner.host.chat.getSystemService("layout_inflater");
        this.owner.host.clipboard = (ClipboardManager)this.owner.host.chat.getSystemService("clipboard");
        this.owner.host.chat.messageList.setAdapter(this.owner.host);
        // Scrolls to the last entry, getCount() - 1.
        this.owner.host.chat.messageList.setSelection(this.owner.host.getCount() - 1);
        this.progressDialog.dismiss();
        final Chat chat = this.owner.host.chat;
        // The help dialog appears only while the flag is unset.
        if (!AppDataStore.getBoolean("dialogHelpMenuRight", false)) {
            try {
                final Dialog dialog = new Dialog(chat);
                dialog.setContentView(R.layout.dialog_help_menu_right);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setOnDismissListener(new ChatDismissListener(chat));
                ((Button)dialog.findViewById(R.id.btn_ok)).setOnClickListener(new DialogDismissClickListener(chat, dialog));
                dialog.show();
                final WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
                final Window window = dialog.getWindow();
                attributes.copyFrom(window.getAttributes());
                // Both values are -1 (MATCH_PARENT), so the dialog fills the window; the size is
                // applied after show.
                attributes.width = -1;
                attributes.height = -1;
                window.setAttributes(attributes);
                // The arrow slides left by half the screen width over 1250 ms and restarts (mode
                // 1) forever (-1).
                final TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, (float)(-(WeezyService.getScreenWidth(chat) / 2)), 0.0f, 0.0f);
                translateAnimation.setStartOffset(0L);
                translateAnimation.setFillAfter(false);
                translateAnimation.setDuration(1250L);
                translateAnimation.setRepeatCount(-1);
                translateAnimation.setRepeatMode(1);
                dialog.findViewById(R.id.img_arrow).startAnimation(translateAnimation);
                AppDataStore.putBoolean2("dialogHelpMenuRight", true);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                // The flag is also set on failure, so a dialog that fails is not retried on every
                // open.
                AppDataStore.putBoolean2("dialogHelpMenuRight", true);
            }
        }
        if (this.owner.host.isPackageInstalled(this.owner.host.chat, "org.adblockplus.android")) {
            // The warning cannot be cancelled; its OK button runs AdblockWarningClickListener.
            final CustomDialogBuilder alertDialog = new CustomDialogBuilder(chat, 17301543, "Adblock Plus", chat.getString(R.string.adblock_warning), this.owner.host.theme.red);
            alertDialog.setCancelable(false).setPositiveButton(chat.getString(R.string.ok), new AdblockWarningClickListener(this)).setNegativeButton(chat.getString(R.string.cancel), null);
            alertDialog.showDialog();
        }
    }
}
