/*
 * Radio-group handler that runs on any change, whichever button is checked. It clears
 * MmsSmsSender.dialogShown and resets the preview button to its "show picture preview" text in
 * normal style.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.Button;
import android.widget.RadioGroup;

import com.sms.social.weezy.R;

final class PreviewResetRadioListener implements RadioGroup.OnCheckedChangeListener {
    private MmsSmsSender owner;
    private final Button button;

    PreviewResetRadioListener(MmsSmsSender owner, Button button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
        owner.dialogShown = false;
        button.setText(owner.context.getString(R.string.show_picture_preview));
        button.setTypeface(null, Typeface.NORMAL);
    }
}
