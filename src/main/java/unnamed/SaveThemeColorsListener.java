/*
 * Commits the six applied theme colors on confirm. They are copied into the draft fields, written
 * as root attributes of the XML store and set on the loaded profile's ids. They are then sent
 * through MmsSmsSender to all friend numbers, and the activity finishes with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.sms.social.weezy.Customize;

public final class SaveThemeColorsListener implements DialogInterface.OnClickListener {

	private Customize customize;
	
	public SaveThemeColorsListener(Customize customize) {
		this.customize = customize;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		customize.draftActionBarColor = Customize.appliedActionBarColor;
		customize.draftHeaderColor = Customize.appliedHeaderColor;
		customize.draftPublicationsColor = Customize.appliedPublicationsColor;
		customize.draftFooterColor = Customize.appliedFooterColor;
		customize.draftTextIconsColor = Customize.appliedTextIconsColor;
		customize.draftWallpaperColor = Customize.appliedWallpaperColor;
		
		// Names and values are matched by position, so reordering one array without the other
		// stores colors under the wrong attribute.
		String[] attributes = new String[]{"barColor", "headerColor", "postColor", "footerPostColor", "textColor", "bgColor"};
		String[] values = new String[]{String.valueOf(customize.draftActionBarColor), String.valueOf(customize.draftHeaderColor), String.valueOf(customize.draftPublicationsColor), String.valueOf(customize.draftFooterColor), String.valueOf(customize.draftTextIconsColor), String.valueOf(customize.draftWallpaperColor)};
		XmlStore.setRootAttributes(attributes, values);
		
		// This array uses the same order, action bar through wallpaper, as the attribute arrays
		// above.
		int[] colors = new int[]{customize.draftActionBarColor, customize.draftHeaderColor, customize.draftPublicationsColor, customize.draftFooterColor, customize.draftTextIconsColor, customize.draftWallpaperColor};
		XmlStore.loadProfileData().ids = colors;
		MmsSmsSender m = new MmsSmsSender(customize);
		m.sendTheme(FriendStore.getAllFriendNumeros(), colors);
		customize.setResult(Activity.RESULT_OK, new Intent());
		customize.finish();
	}
}
