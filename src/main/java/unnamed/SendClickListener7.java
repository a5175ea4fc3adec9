/*
 * Send-button handler of an invitation dialog. It rejects text containing "#". Otherwise it stores
 * the friend as pending, registers a receiver for the sent broadcast, and sends the invitation
 * through whichever of the main screen or the friend page was supplied. Then it closes the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;

final class SendClickListener7 implements View.OnClickListener {
  private final EditText input;

  private final String id;

  private final String name;

  private final String number;

  private final Context context;

  private final Main main;

  private final FriendPage friendPage;

  private final ThemedCustomDialog dialog;

  SendClickListener7(EditText input, String s1, String s2, String s3, Context context, Main main, FriendPage friendPage, ThemedCustomDialog dialogBuilder) {
    this.input = input;
    id = s1;
    name = s2;
    number = s3;
    this.context = context;
    this.main = main;
    this.friendPage = friendPage;
    dialog = dialogBuilder;
  }

  public final void onClick(View view) {
    // The "#" check comes first, so nothing is stored or sent for rejected text, and the dialog
    // stays open for editing.
    if (!input.getText().toString().contains("#")) {
      FriendStore.saveEncryptedFriend(id, name, number, "pending", "");
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(context.getString(R.string.social_sent));
      // The receiver is registered before sending so the sent broadcast cannot arrive first.
      // SmsSentReceiver3 unregisters itself when it reports an invitation result.
      context.registerReceiver(new SmsSentReceiver3(this), intentFilter);
      // Main is used when both are given. When neither is given, nothing is sent, yet the friend
      // stays stored as pending and the dialog still closes.
      if (main != null) {
        main.publisher.sendInvitation(number, input.getText().toString());
      } else if (friendPage != null) {
        friendPage.postSender.sendInvitation(number, input.getText().toString());
      }
      dialog.dismiss();
    } else {
      Toast.makeText(context, context.getString(R.string.message_contain_sharp), 0).show();
    }
  }
}
