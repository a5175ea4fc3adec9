package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.sms.social.weezy.Customize;

/**
 * Commits the current colors: keeps them on the screen, writes them as root attributes, updates
 * the loaded profile, sends them to all friend numbers and closes with RESULT_OK.
 */
public final class SaveThemeColorsListener implements DialogInterface.OnClickListener {

	private Customize customize;
	
	public SaveThemeColorsListener(Customize customize) {
		this.customize = customize;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		customize.savedBarColor = Customize.barColor;
		customize.savedHeaderColor = Customize.headerColor;
		customize.savedPostColor = Customize.postColor;
		customize.savedFooterPostColor = Customize.footerPostColor;
		customize.savedTextColor = Customize.textColor;
		customize.savedBgColor = Customize.bgColor;
		
		// Attributes and values are paired by index, so both arrays must keep the same order.
		String[] attributes = new String[]{"barColor", "headerColor", "postColor", "footerPostColor", "textColor", "bgColor"};
		String[] values = new String[]{String.valueOf(customize.savedBarColor), String.valueOf(customize.savedHeaderColor), String.valueOf(customize.savedPostColor), String.valueOf(customize.savedFooterPostColor), String.valueOf(customize.savedTextColor), String.valueOf(customize.savedBgColor)};
		XmlStore.setRootAttributes(attributes, values);
		
		int[] colors = new int[]{customize.savedBarColor, customize.savedHeaderColor, customize.savedPostColor, customize.savedFooterPostColor, customize.savedTextColor, customize.savedBgColor};
		XmlStore.loadProfileData().themeColors = colors;
		MmsSmsSender m = new MmsSmsSender(customize);
		m.sendTheme(FriendStore.getAllFriendNumeros(), colors);
		customize.setResult(Activity.RESULT_OK, new Intent());
		customize.finish();
	}
}
