/*
 * Handles the click that starts an MMS download for one position. With airplane mode on, it only
 * shows a toast. With a non-empty apn_mmsc value stored, it starts the download. Otherwise it
 * reports the APN as unconfigured and opens the preference screen at its APN settings.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.R;
import com.sms.social.weezy.broadcast.MmsReceiver;

/*

    Click listener for apn (access point names) dialog

 */

final class ApnDialogClickListener implements DialogInterface.OnClickListener
{
  private ChatAdapter adapter;
  private final int position;

  ApnDialogClickListener(ChatAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (Chat.isAirplaneModeOn((Context) this.adapter.chat))
    {
      Toast.makeText(this.adapter.chat, this.adapter.chat.getString(R.string.airplane_mode_enabled), 1).show();
      return;
    }
    if (!AppDataStore.getString("apn_mmsc", "").equals(""))
    {
      // Indexes the static ChatAdapter.messages list by position, not the visible list, and passes
      // that message's sender and body.
      MmsReceiver.startDownload(this.adapter.chat, ((ScheduledMessage)ChatAdapter.messages.get(this.position)).sender, ((ScheduledMessage)ChatAdapter.messages.get(this.position)).body, this.adapter, null);
      return;
    }
    Toast.makeText(this.adapter.chat, this.adapter.chat.getString(R.string.apn_unconfigured), 1).show();
    Intent localIntent = new Intent(this.adapter.chat, PrefActivity.class);
    localIntent.putExtra("prefPage", 4);
    localIntent.putExtra("apn_settings", true);
    this.adapter.chat.startActivity(localIntent);
  }
}
