package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.sms.social.weezy.Customize;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.Preview;

// Positive button of Main's page theme dialog.
// "Custom" opens Customize (request 4). Light or dark puts the six colours where Preview reads
// them and opens Preview (request 12); Main offers to send the theme when Preview returns.
public final class ValidateThemeListener implements DialogInterface.OnClickListener
{
    private Main main;
    private final int[] colorsLight;
    private final int[] colorsDark;

    public ValidateThemeListener(Main main, int[] colorsLight, int[] colorsDark)
    {
        this.main = main;
        this.colorsLight = colorsLight;
        this.colorsDark = colorsDark;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (main.themeIndex == 2)
        {
            main.startActivityForResult(new Intent(main, Customize.class), 4);
            return;
        }

        int[] colours = main.themeIndex == 0 ? colorsLight : colorsDark;
        Customize.appliedActionBarColor = colours[0];
        Customize.appliedHeaderColor = colours[1];
        Customize.appliedPublicationsColor = colours[2];
        Customize.appliedFooterColor = colours[3];
        Customize.appliedTextIconsColor = colours[4];
        Customize.appliedWallpaperColor = colours[5];

        main.pendingTheme = main.themeIndex;
        main.startActivityForResult(new Intent(main, Preview.class), 12);
    }
}
