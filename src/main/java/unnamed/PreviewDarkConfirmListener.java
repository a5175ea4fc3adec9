/*
 * On confirmation, loads a fixed dark palette into the six static Customize applied colors. It
 * then opens Preview for the assistant, adding the animation crop sizes when a GIF is selected.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.sms.social.weezy.Assistant;
import com.sms.social.weezy.Customize;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.Preview;

final class PreviewDarkConfirmListener implements DialogInterface.OnClickListener {
    private PreviewDarkClickListener owner;

    PreviewDarkConfirmListener(PreviewDarkClickListener previewDarkClickListener) {
        this.owner = previewDarkClickListener;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        // These are static fields, so the new values replace whatever an earlier customization
        // left in them.
        Customize.appliedHeaderColor = Main.lightThemeNavy;
        Customize.appliedWallpaperColor = Main.darkGray;
        Customize.appliedPublicationsColor = Main.darkThemeBlue;
        Customize.appliedTextIconsColor = Main.paleGray;
        Customize.appliedActionBarColor = Main.lightThemeBlue;
        Customize.appliedFooterColor = Main.darkThemeNavy;
        final Intent preview = new Intent(owner.fragment.getActivity(), Preview.class);
        preview.putExtra("assistant", true);
        // Without a selected GIF, neither the anim flag nor the animTheme sizes are added to the
        // intent.
        if (Assistant.gifSelected) {
            preview.putExtra("anim", true);
            preview.putExtra("animTheme", Assistant.cropSizes);
        }
        owner.fragment.startActivity(preview);
    }
}
