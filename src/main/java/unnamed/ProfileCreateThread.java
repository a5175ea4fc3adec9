package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.Assistant;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.WeezyService;

import java.io.File;

final class ProfileCreateThread extends Thread {
	SaveProfileListener listener;

	private final ProgressDialog progressDialog;

	ProfileCreateThread(SaveProfileListener parent, ProgressDialog dlg) {
		listener = parent;
		progressDialog = dlg;
	}

	@Override
	public final void run() {
		//Show the progress dialog
		listener.parent.assistant.runOnUiThread(new ShowProgressTask(this,progressDialog));

		//Create app directories
		AppUtils.createAppDirectories();
		//Create the default profile
		XmlStore.createDefaultProfile();

		//Write profile attributes to the profile
		final String attr[] = {"name","numero"};
		final String values[] = {Assistant.firstName + " " + Assistant.lastName, Assistant.phoneNumber};
		XmlStore.setRootAttributes(attr, values);
		// Keeps a profile already loaded in memory in step with the new name.
		if(XmlStore.getPostData() != null) { //Update the loaded profile's name
			XmlStore.loadProfileData().name = values[0];
		}

		//Save the profile data to shared preferences
		AppDataStore.putString2("numero",Assistant.phoneNumber);
		AppDataStore.putString2("name",values[0]);
		// The names were checked to hold no spaces, so the split yields the first and last name,
		// e.g. "Ann Lee" gives "Ann" and "Lee".
		String[] split = values[0].split(" ");
		if(split.length > 1) {
			AppDataStore.putString2("firstName",split[0]);
			AppDataStore.putString2("lastName",split[1]);
		}
		AppDataStore.putString2("birthday",Assistant.birthday);
		AppDataStore.putString2("gender",Assistant.gender);
		//Rename the profile image
		File src = new File(WeezyService.getSocialDir() + "/Profile/","temp_avatar.png");
		if(src.exists()) {
			src.renameTo(new File(WeezyService.getSocialDir() + "/Profile/","avatar.png"));
		}
		src = new File(WeezyService.getSocialDir() + "/Profile/","temp_avatar.jpg");
		if(src.exists()) {
			src.renameTo(new File(WeezyService.getSocialDir() + "/Profile/","avatar.jpg"));
		}
		//Rename the header image
		src = new File(WeezyService.getSocialDir() + "/Profile/","temp_header.jpg");
		if(src.exists()) {
			src.renameTo(new File(WeezyService.getSocialDir() + "/Profile/","header.jpg"));
		}
		//Save the sending protocol to preferences
		AppDataStore.putString2("sending_protocol",Assistant.sendingProtocol);
		//Apply the theme to the chat profile
		String[] colorAttr = {"barColor", "headerColor", "postColor", "footerPostColor", "textColor", "bgColor"};
		// Index 0 and 1 use Main's two built-in palettes. Index 2 uses customColors and falls back
		// to palette 0 when none were picked. Any other index writes no colors. The six values
		// must follow the order of colorAttr.
		switch(Assistant.themeIndex) {
		case 0:
			XmlStore.setRootAttributes(colorAttr, new String[] {
					String.valueOf(Main.barColor),String.valueOf(Main.headerColor),String.valueOf(Main.postColor),
					String.valueOf(Main.footerPostColor),String.valueOf(Main.textColor),String.valueOf(Main.backgroundColor)});
			break;
		case 1:
			XmlStore.setRootAttributes(colorAttr, new String[] {
					String.valueOf(Main.altBarColor), String.valueOf(Main.altHeaderColor),String.valueOf(Main.altPostColor),
					String.valueOf(Main.altFooterPostColor),String.valueOf(Main.altTextColor),String.valueOf(Main.altBackgroundColor)});
			break;
		case 2:		//Custom
			XmlStore.setRootAttributes(colorAttr,
					Assistant.customColors != null ? new String[] {
							String.valueOf(Assistant.customColors[0]),
							String.valueOf(Assistant.customColors[1]),
							String.valueOf(Assistant.customColors[2]),
							String.valueOf(Assistant.customColors[3]),
							String.valueOf(Assistant.customColors[4]),
							String.valueOf(Assistant.customColors[5])} :
							new String[] {String.valueOf(Main.barColor),String.valueOf(Main.headerColor),
									String.valueOf(Main.postColor),String.valueOf(Main.footerPostColor),String.valueOf(Main.textColor),
									String.valueOf(Main.backgroundColor)});
			break;
		}
		if(Assistant.starfieldEnabled) {
			// Stored as "starfield," followed by the three params, comma separated.
			XmlStore.setRootAttribute("anim", "starfield,"+ Assistant.starfieldParams[0] + "," + Assistant.starfieldParams[1] + "," + Assistant.starfieldParams[2]);
		}
		//Everything has been successfully created; set a preference to indicate that the assistant has run
		AppDataStore.putBoolean2("profile_created",true);
		// Back on the UI thread to dismiss the dialog and switch activity.
		listener.parent.assistant.runOnUiThread(new FinishProfileTask(this,progressDialog));
	}
}
