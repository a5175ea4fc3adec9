/*
 * Applies one of two built-in color schemes when its dialog button is pressed. It writes six color
 * attributes to the XML store's root, replaces the profile's ids array with the colors given at
 * construction, reapplies the theme on the main activity and sends those colors to every friend
 * number.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Main;

public final class ColorSchemeClickListener
implements android.content.DialogInterface.OnClickListener
{

    private final int colors[];
    private Main mainActivity;
    private final int schemeIndex;

    public ColorSchemeClickListener(Main mainactivity, int i, int ai[])
    {
        mainActivity = mainactivity;
        schemeIndex = i;
        colors = ai;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Attribute names and values are paired by index, so this array and the value arrays below
        // must keep the same order and length of six.
        String s[] = new String[6];
        s[0] = "barColor";
        s[1] = "headerColor";
        s[2] = "postColor";
        s[3] = "footerPostColor";
        s[4] = "textColor";
        s[5] = "bgColor";
        // Any schemeIndex other than 0 or 1 writes no root attributes, but the colors are still
        // stored, the theme reapplied and the colors sent.
        if(schemeIndex == 0)
        {
            String as1[] = new String[6];
            as1[0] = String.valueOf(Main.accentBlue);
            as1[1] = String.valueOf(Main.backgroundLight);
            as1[2] = String.valueOf(Main.surfaceLight);
            as1[3] = String.valueOf(Main.dividerLight);
            as1[4] = String.valueOf(Main.textMuted);
            as1[5] = String.valueOf(Main.whiteColor);
            XmlStore.setRootAttributes(s, as1);
        } else
        if(schemeIndex == 1)
        {
            String as[] = new String[6];
            as[0] = String.valueOf(Main.lightThemeBlue);
            as[1] = String.valueOf(Main.lightThemeNavy);
            as[2] = String.valueOf(Main.darkThemeBlue);
            as[3] = String.valueOf(Main.darkThemeNavy);
            as[4] = String.valueOf(Main.paleGray);
            as[5] = String.valueOf(Main.darkGray);
            XmlStore.setRootAttributes(s, as);
        }
        XmlStore.loadProfileData().ids = colors;
        Main.applyThemeFor(mainActivity);
        mainActivity.publisher.sendTheme(FriendStore.getAllFriendNumeros(), colors);
    }
}
