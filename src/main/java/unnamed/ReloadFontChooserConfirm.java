/*
 * Same as ReloadFontChooserCancel: any button click on the dialog reloads the font chooser for the
 * activity it was built with.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.PrefActivity;

public final class ReloadFontChooserConfirm implements DialogInterface.OnClickListener {

    private PrefActivity activity;

    public ReloadFontChooserConfirm(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PrefActivity.reloadFontChooser(activity);
    }
}
