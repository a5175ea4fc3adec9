/*
 * Shows a settings menu of four tiles (profile, display, note, other), each of which opens
 * PrefActivity on its own page. Opening the profile page first copies the stored name, phone
 * number and birthday into fields. onActivityResult then compares the stored values against that
 * copy: each change is confirmed through a dialog whose listeners apply or undo it, and invalid
 * values are written back. The copy survives recreation through onSaveInstanceState. A touch
 * listener dims a tile while pressed and fires its click on release.
 */
package com.sms.social.weezy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AppDataStore;
import unnamed.XmlStore;
import unnamed.BirthdayConfirmListener;
import unnamed.BirthdayDialogListener;
import unnamed.CustomDialogBuilder;
import unnamed.FirstLastNameListener;
import unnamed.MmsSmsSender;
import unnamed.NameConfirmListener;
import unnamed.NumberConfirmListener;
import unnamed.NumberDialogListener;
import unnamed.SideMenuHelper;
import unnamed.AppUtils;

public class PrefMenu extends Activity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Tile, system-bar and dialog color, set in onCreate from the "theme_menu" preference. If that
	 * preference holds any value other than the three checked there, the field keeps whatever
	 * value it already had.
	 */
	public static int themeColor;

	private RelativeLayout layoutProfile, layoutDisplay, layoutNote, layoutOther;
	/**
	 * Values captured just before the profile page opens; onActivityResult treats any stored value
	 * that differs from them as an edit.
	 */
	private String fullName = "";
	private String phoneNumber = "";
	private String birthday = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK result triggers the checks. The request code is not tested, so an OK
		// result from any started activity runs them.
		if (resultCode == Activity.RESULT_OK) {
			
			String formatedDate = "";
			String date = "";
			boolean validFN = false;
			boolean validLN = false;

			String newBirthday = AppDataStore.getString("birthday", "");
			String newPhoneNumber = AppDataStore.getString("numero", "");
			// The name is split on single spaces and padded to two parts: "Ann Lee" gives
			// ["Ann","Lee"], "Ann" gives ["Ann",""], "" gives ["",""]. "Ann Marie Lee" gives three
			// parts, and only the first two are compared.
			String[] name = fullName.split(" ");
			if (name.length < 2) name = new String[] {name.length > 0 ? name[0] : "", ""};
			// The snapshot halves are the defaults, so a missing key never reads as a change.
			String newFirstName = AppDataStore.getString("firstName", name[0]);
			String newLastName = AppDataStore.getString("lastName", name[1]);

			MmsSmsSender mmsSmsSender = new MmsSmsSender(this);

			// An empty new birthday means it was cleared, and the dialog asks to remove it instead
			// of update it.
			if (!newBirthday.equals(birthday)) {
				if (newBirthday.equals("")) {
					date = getString(R.string.remove_birthday);
				} else {
					// Stored birthdays use yyyy/MM/dd, e.g. "1990/04/12". If parsing fails,
					// formatedDate stays empty and the message carries no date.
					SimpleDateFormat templetDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
					try {
						Date myDate = templetDateFormat.parse(newBirthday);
						String d = AppUtils.formatDateLocalized(myDate.getTime());
						formatedDate = "(" + d + ")";
					} catch (ParseException e) {
						e.printStackTrace();
					}
					date = getString(R.string.update_birthday) + formatedDate;
				}
				
				CustomDialogBuilder dialog = new CustomDialogBuilder(PrefMenu.this, getString(R.string.profile), date, themeColor);
				dialog.setCancelable(false).setPositiveButton(getString(R.string.yes),
						new BirthdayConfirmListener(this, newBirthday, mmsSmsSender))
						.setNegativeButton(getString(R.string.no), new BirthdayDialogListener(this));
				dialog.showDialog();
			}

			// The three checks can each open a dialog in the same pass, so up to three dialogs may
			// appear one after another.
			if (!newFirstName.equals(name[0]) || !newLastName.equals(name[1])) {
				if (!newFirstName.contains(" ") && !newFirstName.equals(""))
					validFN = true;
				if (!newLastName.contains(" ") && !newLastName.equals(""))
					validLN = true;

				// The '#' test comes before the empty/space test, so a name failing both shows
				// only the '#' message. Either rejection writes both snapshot halves back, undoing
				// the edit in storage.
				if (!(newFirstName + " " + newLastName).contains("#")) {
					if (validFN && validLN) {
						CustomDialogBuilder dialog = new CustomDialogBuilder(PrefMenu.this, getString(R.string.profile),
								getString(R.string.update_profile_name) + " (" + newFirstName + " " + newLastName + ")", themeColor);
						dialog.setCancelable(false).setPositiveButton(getString(R.string.yes),
								new NameConfirmListener(this, newFirstName, newLastName, mmsSmsSender))
								.setNegativeButton(getString(R.string.no), new FirstLastNameListener(this, name));
						dialog.showDialog();
					} else {
						Toast.makeText(this, getString(R.string.names_empty_or_contain_spaces), Toast.LENGTH_LONG).show();
						AppDataStore.putString2("firstName", name[0]);
						AppDataStore.putString2("lastName", name[1]);
					}
				} else {
					Toast.makeText(this, getString(R.string.names_contain_sharp), Toast.LENGTH_SHORT).show();
					AppDataStore.putString2("firstName", name[0]);
					AppDataStore.putString2("lastName", name[1]);
				}
			}

			if (!newPhoneNumber.equals(phoneNumber)) {
				if (!newPhoneNumber.equals("")) {
					CustomDialogBuilder dialog = new CustomDialogBuilder(PrefMenu.this, android.R.drawable.ic_dialog_info,
							getString(R.string.profile), getString(R.string.update_phone_number) + " (" + newPhoneNumber + ")", themeColor, (byte) 0);
					dialog.setCancelable(false).setPositiveButton(getString(R.string.yes),
							new NumberConfirmListener(this, newPhoneNumber, mmsSmsSender))
							.setNegativeButton(getString(R.string.no), new NumberDialogListener(this));
					dialog.showDialog();
				} else {
					Toast.makeText(this, getString(R.string.phone_number_empty), Toast.LENGTH_LONG).show();
					AppDataStore.putString2("numero", phoneNumber);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(this, PrefActivity.class);

		switch (v.getId()) {
			case R.id.layout_pref_profile:
				// Both checks must pass; otherwise the tap does nothing.
				if (AppUtils.checkExternalStorage(this, true) && AppUtils.hasPermission(this, 5)) {
					File f = new File(WeezyService.getSocialDir() + "/Profile/", "profile.xml");
					if (f.exists()) {
						// A non-empty label from the profile XML is copied into the "name"
						// preference before the name snapshot is read.
						if (XmlStore.loadProfileData().label != null && !XmlStore.loadProfileData().label.equals(""))
							AppDataStore.putString2("name", XmlStore.loadProfileData().label);

						// These reads must happen before the activity starts, because
						// onActivityResult compares against them.
						fullName = AppDataStore.getProfileName();
						phoneNumber = AppDataStore.getString("numero", "");
						birthday = AppDataStore.getString("birthday", "");
						i.putExtra("prefPage", 0);
						startActivityForResult(i, 0);
					} else { // Se il profilo non esiste
						if (AppDataStore.getBoolean("profile_created", false)) {
							SideMenuHelper.showProfileAlert(this);
						} else {
							i = new Intent(this, Assistant.class);
							i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(i);
						}
					}
				}
				break;
	
			// The other tiles open their pages with startActivity, so no result comes back and
			// nothing is compared.
			case R.id.layout_pref_display:
				i.putExtra("prefPage", 1);
				startActivity(i);
				break;
	
			case R.id.layout_pref_note:
				i.putExtra("prefPage", 2);
				startActivity(i);
				break;
	
			case R.id.layout_pref_other:
				i.putExtra("prefPage", 3);
				startActivity(i);
				break;
		}
	}

	/**
	 * Returns the birthday as captured before the profile page opened, not the edited value.
	 */
	public static String getBirthday(PrefMenu menu) {
		return menu.birthday;
	}

	public static String getPhoneNumber(PrefMenu menu) {
		return menu.phoneNumber;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restoring the snapshot means a result that arrives after the activity was recreated is
		// still compared against the pre-edit values.
		if (savedInstanceState != null) {
			fullName = savedInstanceState.getString("fullName", "");
			phoneNumber = savedInstanceState.getString("phoneNumber", "");
			birthday = savedInstanceState.getString("birthday", "");
		}

		setContentView(R.layout.pref_menu);

		// Must run before the preference reads below, since AppDataStore reads through this static
		// field.
		AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(this);

		layoutProfile = (RelativeLayout) findViewById(R.id.layout_pref_profile);
		layoutDisplay = (RelativeLayout) findViewById(R.id.layout_pref_display);
		layoutNote = (RelativeLayout) findViewById(R.id.layout_pref_note);
		layoutOther = (RelativeLayout) findViewById(R.id.layout_pref_other);

		// A missing key defaults to "themePage", so by default the profile's first id is the
		// color, falling back to Main.accentBlue when no profile data loads.
		if (AppDataStore.getString("theme_menu", "themePage").equals("themePage") || AppDataStore.getString("theme_menu", "themePage").equals("myTheme")) {
			if (XmlStore.loadProfileData() != null)
				themeColor = XmlStore.loadProfileData().ids[0];
			else
				themeColor = Main.accentBlue;
		} else if (AppDataStore.getString("theme_menu", "themePage").equals("defaultTheme")) {
			themeColor = Main.accentBlue;
		}
		
		AppUtils.setSystemBarsColor(this, themeColor);

		// Alpha 200 of 255 is the resting tile color; onTouch drops it to 128 while pressed.
		layoutProfile.setBackgroundColor(Color.argb(200, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)));
		layoutDisplay.setBackgroundColor(Color.argb(200, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)));
		layoutNote.setBackgroundColor(Color.argb(200, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)));
		layoutOther.setBackgroundColor(Color.argb(200, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)));

		layoutProfile.setOnTouchListener(this);
		layoutDisplay.setOnTouchListener(this);
		layoutNote.setOnTouchListener(this);
		layoutOther.setOnTouchListener(this);

		layoutProfile.setOnClickListener(this);
		layoutDisplay.setOnClickListener(this);
		layoutNote.setOnClickListener(this);
		layoutOther.setOnClickListener(this);

		TranslateAnimation animProfile, animDisplay, animNote, animOther;

		// In landscape, all tiles slide in from the right, staggered at 250, 500, 750 and 1000 ms.
		// In portrait, each tile comes diagonally from its own corner over 750 ms.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			animProfile = new TranslateAnimation(WeezyService.getScreenWidth(this), 0, 0, 0);
			animProfile.setDuration(250);
			animDisplay = new TranslateAnimation(WeezyService.getScreenWidth(this), 0, 0, 0);
			animDisplay.setDuration(500);
			animNote = new TranslateAnimation(WeezyService.getScreenWidth(this), 0, 0, 0);
			animNote.setDuration(750);
			animOther = new TranslateAnimation(WeezyService.getScreenWidth(this), 0, 0, 0);
			animOther.setDuration(1000);

		} else {

			animProfile = new TranslateAnimation(-WeezyService.getScreenWidth(this), 0, -WeezyService.getScreenHeight(this), 0);
			animProfile.setDuration(750);
			animDisplay = new TranslateAnimation(WeezyService.getScreenWidth(this), 0, -WeezyService.getScreenHeight(this), 0);
			animDisplay.setDuration(750);
			animNote = new TranslateAnimation(-WeezyService.getScreenWidth(this), 0, WeezyService.getScreenHeight(this), 0);
			animNote.setDuration(750);
			animOther = new TranslateAnimation(WeezyService.getScreenWidth(this), 0, WeezyService.getScreenHeight(this), 0);
			animOther.setDuration(750);

		}

		// Fill-after keeps each tile at its end position once its animation finishes.
		animProfile.setFillAfter(true);
		animDisplay.setFillAfter(true);
		animNote.setFillAfter(true);
		animOther.setFillAfter(true);

		layoutProfile.startAnimation(animProfile);
		layoutDisplay.startAnimation(animDisplay);
		layoutNote.startAnimation(animNote);
		layoutOther.startAnimation(animOther);

		AppUtils.logContext(this);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fullName", fullName);
		outState.putString("phoneNumber", phoneNumber);
		outState.putString("birthday", birthday);
	}

	@Override
	protected void onDestroy() {
		// Clears the four tile images before the gc hint so their bitmaps are no longer referenced
		// by these views.
		ImageView imageView = (ImageView) findViewById(R.id.img_settings_profile);
		imageView.setImageBitmap(null);
		imageView = (ImageView) findViewById(R.id.img_settings_display);
		imageView.setImageBitmap(null);
		imageView = (ImageView) findViewById(R.id.img_settings_note);
		imageView.setImageBitmap(null);
		imageView = (ImageView) findViewById(R.id.img_settings_other);
		imageView.setImageBitmap(null);
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for down and up consumes the gesture, so the click is fired here through
		// performClick on release. Any other action returns false.
		boolean result = true;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
				case R.id.layout_pref_profile:
					layoutProfile.setBackgroundColor(Color.argb(128, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)));
					break;
	
				case R.id.layout_pref_display:
					layoutDisplay.setBackgroundColor(Color.argb(128, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)));
					break;
	
				case R.id.layout_pref_note:
					layoutNote.setBackgroundColor(Color.argb(128, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)));
					break;
	
				case R.id.layout_pref_other:
					layoutOther.setBackgroundColor(Color.argb(128, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)));
					break;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
				case R.id.layout_pref_profile:
					layoutProfile.setBackgroundColor(Color.argb(200, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)));
					// Restoring alpha 200 before performClick leaves the tile at its resting color
					// even if onClick starts another activity.
					v.performClick();
					break;
	
				case R.id.layout_pref_display:
					layoutDisplay.setBackgroundColor(Color.argb(200, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)));
					v.performClick();
					break;
	
				case R.id.layout_pref_note:
					layoutNote.setBackgroundColor(Color.argb(200, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)));
					v.performClick();
					break;
	
				case R.id.layout_pref_other:
					layoutOther.setBackgroundColor(Color.argb(200, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)));
					v.performClick();
					break;
			}
		} else {
			result = false;
		}
		return result;
	}
}
