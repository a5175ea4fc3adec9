package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

/**
 * On a preference click, shows the sending protocol dialog through
 * PrefActivity.showSendingProtocolDialog and returns false, so the click is not marked as handled.
 */
public final class ShowSendingProtocolDialogClick implements Preference.OnPreferenceClickListener {

    private PrefActivity activity;

    public ShowSendingProtocolDialogClick(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        PrefActivity.showSendingProtocolDialog(activity);
        return false;
    }
}
