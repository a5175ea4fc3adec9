/*
 * Restarts the app from a dialog. A wall-clock (RTC) alarm opens the chat list one second later,
 * then the app kills its own process.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.sms.social.weezy.ChatList;

final class RestartAppClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    RestartAppClickListener(Context context) {
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        AlarmManager alarmManager = (AlarmManager)this.context.getSystemService("alarm");
        long triggerAt = System.currentTimeMillis() + 1000L;
        // The alarm must be set before killProcess, since nothing after that call runs; the
        // pending intent outlives the process.
        alarmManager.set(1, triggerAt, PendingIntent.getActivity(this.context, 0, new Intent(this.context, ChatList.class), 0));
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
