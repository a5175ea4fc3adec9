/*
 * Starts WeezyService whenever this receiver gets any broadcast, ignoring the intent's action.
 */
package com.sms.social.weezy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Lance le WeezyService.
 */
public class Autostart extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent pushIntent = new Intent(context, WeezyService.class);
        context.startService(pushIntent);
    }
}
