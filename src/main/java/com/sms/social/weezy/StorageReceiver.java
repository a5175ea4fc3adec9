package com.sms.social.weezy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.sms.social.weezy.broadcast.SmsReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.ConversationEntry;
import unnamed.MmsMonitor;
import unnamed.MmsSmsSender;

/**
 * Once the external storage is mounted again, replays the social messages that were kept while it
 * was missing (AppDataStore.addSocialPending / addSocialPendingMms), then clears them and their
 * notification (-40).
 */
public class StorageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
            return;
        }
        AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!AppUtils.checkExternalStorage(context, false)) {
            return;
        }

        List socialPending = AppDataStore.loadSocialPending(context);
        if (socialPending.size() == 0) {
            return;
        }
        AppUtils.logMessage("StorageReceiver - social pending: " + socialPending.size());

        // Cleared first, so that an entry that fails again is not replayed twice.
        AppDataStore.saveSocialPending(context, new ArrayList());
        AppDataStore.putInt2("nbSocialPending", 0);
        WeezyService.cancelNotification(context, -40);

        MmsSmsSender sender = new MmsSmsSender(context);
        for (int i = 0; i < socialPending.size(); i++) {
            ConversationEntry entry = (ConversationEntry) socialPending.get(i);
            try {
                if (entry.number == 0) {
                    // SMS command: number and text
                    SmsReceiver.handleCommand(context, sender, entry.title, entry.subtitle);
                } else {
                    // MMS: the parts were kept in Base64; they are handed over as files
                    ArrayList<String> uris = new ArrayList<String>();
                    ArrayList<String> types = new ArrayList<String>();
                    if (entry.items != null && entry.extras != null) {
                        for (int j = 0; j < entry.items.size(); j++) {
                            File file = new File(context.getCacheDir(), "social_pending_" + entry.number + "_" + j);
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                out.write(Base64.decode((String) entry.items.get(j), Base64.NO_WRAP));
                                out.close();
                            } catch (Exception e) {
                                file.delete();
                                for (String uri : uris) {
                                    new File(uri.substring(7)).delete();
                                }
                                out.close();
                                throw e;
                            }
                            uris.add("file://" + file.getAbsolutePath());
                            types.add((String) entry.extras.get(j));
                        }
                    }
                    MmsMonitor.processIncomingMms(context, "", entry.title, entry.subtitle, uris, types);
                    for (String uri : uris) {
                        new File(uri.substring(7)).delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
