/*
 * Applies the sound choice from a radio group dialog, either for the messaging sound or for the
 * social sound, as the activity's socialMode flag decides. The caller gives the key to write. The
 * choices "none" and "default" reload the sound and remove any custom ringtone.wav. The third
 * choice starts a ringtone picker and falls back to "default" if that throws.
 */
package unnamed;

import android.widget.RadioGroup;

import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.WeezyService;

import java.io.File;

public final class RingtoneGroupChange implements RadioGroup.OnCheckedChangeListener {

    private PrefActivity activity;
    /**
     * Preference key that receives "none" or "default". The custom choice writes to it only when
     * the picker fails.
     */
    private final String key;
    private final CustomDialogBuilder dialog;

    public RingtoneGroupChange(PrefActivity activity, String key, CustomDialogBuilder dialog) {
        this.activity = activity;
        this.key = key;
        this.dialog = dialog;
    }

    public final void onCheckedChanged(RadioGroup radioGroup, int which) {
        // IDs 0, 1 and 2 are the three choices. Any other ID does nothing, and the dialog stays
        // open.
        switch (which) {
            case 0:
                AppDataStore.putString2(this.key, "none");
                // Example: in social mode, ID 0 stores "none", calls loadSocialSound and closes
                // the dialog. It then deletes Profile/ringtone.wav under the social directory.
                if (!this.activity.socialMode) WeezyService.loadMessageSound(this.activity); else WeezyService.loadSocialSound(this.activity);
                this.dialog.dismiss();
                if (!this.activity.socialMode) {
                    // Outside social mode, the custom file is ringtone.wav directly in the
                    // messaging directory. In social mode it is Profile/ringtone.wav in the social
                    // directory. A missing file is skipped.
                    File ringtone = new File(new StringBuilder(
                            String.valueOf(WeezyService.getMessagingDir())).append("/ringtone.wav").toString()
                    );
                    if (ringtone.exists()) {
                        ringtone.delete();
                    }
                } else {
                    File socialRingtone = new File(new StringBuilder(
                            String.valueOf(WeezyService.getSocialDir())).append("/Profile/ringtone.wav").toString()
                    );
                    if (socialRingtone.exists()) {
                        socialRingtone.delete();
                    }
                }
                break;
            case 1:
                // Same steps as the "none" case, with "default" stored instead.
                AppDataStore.putString2(this.key, "default");
                if (!this.activity.socialMode) WeezyService.loadMessageSound(this.activity); else WeezyService.loadSocialSound(this.activity);
                this.dialog.dismiss();
                if (!this.activity.socialMode) {
                    File defaultRingtone = new File(new StringBuilder(
                            String.valueOf(WeezyService.getMessagingDir())).append("/ringtone.wav").toString()
                    );
                    if (defaultRingtone.exists()) {
                        defaultRingtone.delete();
                    }
                } else {
                    File socialDefaultRingtone = new File(new StringBuilder(
                            String.valueOf(WeezyService.getSocialDir())).append("/Profile/ringtone.wav").toString()
                    );
                    if (socialDefaultRingtone.exists()) {
                        socialDefaultRingtone.delete();
                    }
                }
                break;
            case 2:
                try {
                    // The picker is started with the argument 60. If that throws, the error is
                    // printed, the key falls back to "default" and the sound is reloaded. Either
                    // way the custom ringtone.wav is left in place.
                    AppUtils.pickRingtone(this.activity, 60);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppDataStore.putString2(this.key, "default");
                    if (!this.activity.socialMode) WeezyService.loadMessageSound(this.activity); else WeezyService.loadSocialSound(this.activity);
                }
                // The dialog closes whether or not the picker started.
                this.dialog.dismiss();
                break;
        }
    }
}
