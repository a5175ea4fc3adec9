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
        // These six attribute names pair by index with the six values below, so both arrays must
        // keep the same order.
        String s[] = new String[6];
        s[0] = "barColor";
        s[1] = "headerColor";
        s[2] = "postColor";
        s[3] = "footerPostColor";
        s[4] = "textColor";
        s[5] = "bgColor";
        // Scheme 0 writes the main palette and scheme 1 the alternate one. Any other index skips
        // the attribute write but still stores the given colors.
        if(schemeIndex == 0)
        {
            String as1[] = new String[6];
            as1[0] = String.valueOf(Main.barColor);
            as1[1] = String.valueOf(Main.headerColor);
            as1[2] = String.valueOf(Main.postColor);
            as1[3] = String.valueOf(Main.footerPostColor);
            as1[4] = String.valueOf(Main.textColor);
            as1[5] = String.valueOf(Main.bgColor);
            XmlStore.setRootAttributes(s, as1);
        } else
        if(schemeIndex == 1)
        {
            String as[] = new String[6];
            as[0] = String.valueOf(Main.altBarColor);
            as[1] = String.valueOf(Main.altHeaderColor);
            as[2] = String.valueOf(Main.altPostColor);
            as[3] = String.valueOf(Main.altFooterPostColor);
            as[4] = String.valueOf(Main.altTextColor);
            as[5] = String.valueOf(Main.altBgColor);
            XmlStore.setRootAttributes(s, as);
        }
        // The passed array replaces the profile colors before the scheme is applied and before the
        // colors are sent to all friends.
        XmlStore.loadProfileData().colors = colors;
        Main.applyColorScheme(mainActivity);
        mainActivity.postSender.saveColors(FriendStore.getAllFriendNumeros(), colors);
    }
}
