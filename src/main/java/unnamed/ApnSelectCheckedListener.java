package unnamed;

import android.widget.RadioGroup;

import com.sms.social.weezy.PrefActivity;

public final class ApnSelectCheckedListener implements RadioGroup.OnCheckedChangeListener {

    private PrefActivity activity;

    public ApnSelectCheckedListener(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int which) {
        // The radio ids are the item indexes; the last one is "configure manually".
        this.activity.apnIndex = which;
    }
}
