/*
 * When the dialog is confirmed, deletes a font file and then reloads the font chooser.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.PrefActivity;

import java.io.File;

public final class DeleteFileOnConfirm implements DialogInterface.OnClickListener {

    private PrefActivity activity;
    private final String path;

    public DeleteFileOnConfirm(PrefActivity activity, String s) {
        this.activity = activity;
        this.path = s;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The stored path goes through FontSetting.resolvePath first. A file that does not exist
        // is skipped, and the chooser is reloaded either way.
        File file = new File(FontSetting.resolvePath(path));
        if (file.exists()) {
            file.delete();
        }
        PrefActivity.reloadFontChooser(activity);
    }
}
