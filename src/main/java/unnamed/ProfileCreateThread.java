/*
 * Background thread that writes the new profile after SaveProfileListener has validated the
 * assistant's fields. It shows the progress dialog via the UI thread and creates the directories
 * and the default XML profile. It then copies the static Assistant fields into XML root attributes
 * and preferences and gives the temporary images their final names. It also applies the chosen
 * color theme. FinishProfileTask is posted only after the profile_created flag is stored.
 */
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
		// The display name joins first and last name with one space, so A and B give "A B". This
		// string is written as name to both the XML root and preferences.
		final String values[] = {Assistant.firstName + " " + Assistant.lastName, Assistant.phoneNumber};
		XmlStore.setRootAttributes(attr, values);
		if(XmlStore.getPostData() != null) { //Update the loaded profile's name
			XmlStore.loadProfileData().label = values[0];
		}

		//Save the profile data to shared preferences
		AppDataStore.putString2("numero",Assistant.phoneNumber);
		AppDataStore.putString2("name",values[0]);
		// SaveProfileListener rejects names that contain spaces, so "A B" splits into exactly A
		// and B. A single part stores neither firstName nor lastName.
		String[] split = values[0].split(" ");
		if(split.length > 1) {
			AppDataStore.putString2("firstName",split[0]);
			AppDataStore.putString2("lastName",split[1]);
		}
		AppDataStore.putString2("birthday",Assistant.birthDate);
		AppDataStore.putString2("gender",Assistant.gender);
		//Rename the profile image
		File src = new File(WeezyService.getSocialDir() + "/Profile/","temp_avatar.png");
		// Each temporary image is renamed only if it exists, so the png avatar, the jpg avatar and
		// the header are each optional.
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
		// previewMode picks six colors, in the order of colorAttr. Modes 0 and 1 are fixed
		// palettes. Mode 2 uses the custom values and falls back to the mode 0 palette when none
		// were set. Any other mode writes no colors.
		switch(Assistant.previewMode) {
		case 0:
			XmlStore.setRootAttributes(colorAttr, new String[] {
					String.valueOf(Main.accentBlue),String.valueOf(Main.backgroundLight),String.valueOf(Main.surfaceLight),
					String.valueOf(Main.dividerLight),String.valueOf(Main.textMuted),String.valueOf(Main.whiteColor)});
			break;
		case 1:
			XmlStore.setRootAttributes(colorAttr, new String[] {
					String.valueOf(Main.lightThemeBlue), String.valueOf(Main.lightThemeNavy),String.valueOf(Main.darkThemeBlue),
					String.valueOf(Main.darkThemeNavy),String.valueOf(Main.paleGray),String.valueOf(Main.darkGray)});
			break;
		case 2:		//Custom
			XmlStore.setRootAttributes(colorAttr,
					Assistant.cropRatios != null ? new String[] {
							String.valueOf(Assistant.cropRatios[0]),
							String.valueOf(Assistant.cropRatios[1]),
							String.valueOf(Assistant.cropRatios[2]),
							String.valueOf(Assistant.cropRatios[3]),
							String.valueOf(Assistant.cropRatios[4]),
							String.valueOf(Assistant.cropRatios[5])} :
							new String[] {String.valueOf(Main.accentBlue),String.valueOf(Main.backgroundLight),
									String.valueOf(Main.surfaceLight),String.valueOf(Main.dividerLight),String.valueOf(Main.textMuted),
									String.valueOf(Main.whiteColor)});
			break;
		}
		if(Assistant.gifSelected) {
			XmlStore.setRootAttribute("anim", "starfield,"+ Assistant.cropSizes[0] + "," + Assistant.cropSizes[1] + "," + Assistant.cropSizes[2]);
		}
		//Everything has been successfully created; set a preference to indicate that the assistant has run
		AppDataStore.putBoolean2("profile_created",true);
		// This is posted last, so the assistant leaves only after every write above has run.
		listener.parent.assistant.runOnUiThread(new FinishProfileTask(this,progressDialog));
	}
}
