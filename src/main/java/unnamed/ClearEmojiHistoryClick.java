/*
 * When the preference is clicked, clears the emoji picker's recently used list and confirms with a
 * short toast.
 */
package unnamed;

import android.preference.Preference;
import android.widget.Toast;

import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.R;

import github.ankushsachdeva.emojicon.EmojiconRecentsManager;

public final class ClearEmojiHistoryClick implements Preference.OnPreferenceClickListener {

    private PrefActivity activity;

    public ClearEmojiHistoryClick(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        // Any exception from the clear or the toast is only printed, so the toast shows only after
        // a clear that did not throw.
        try {
            EmojiconRecentsManager.getInstance(activity).clear();
            Toast.makeText(activity, activity.getString(R.string.history_erased), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false marks the click as not handled by this listener.
        return false;
    }
}
