/*
 * Builds one of eight preference pages, picked by the integer "prefPage" extra, and attaches a
 * click handler class to each preference; each handler is constructed with this activity. Most
 * dialogs are opened through public static methods that take the activity as an argument. A few
 * private instance methods (font chooser, birthday picker, APN list and editor) are reached from
 * outside through static wrappers. Values are read from and written to AppDataStore. The
 * socialMode flag is set only for page 2 and switches the LED, tone and ringtone-result code
 * between message keys and social keys. onActivityResult continues the picker and cropper flows:
 * picked images go to Cropper, and the crop comes back under a second request code that installs
 * the avatar or header files.
 */
package com.sms.social.weezy;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AdLocationCheckedListener;
import unnamed.AdLocationPrefListener;
import unnamed.ApnClickListener;
import unnamed.ApnEditClickListener;
import unnamed.ApnEntry;
import unnamed.ApnInfoClickListener;
import unnamed.ApnListAdapter;
import unnamed.ApnParser;
import unnamed.ApnPresetItemClickListener;
import unnamed.ApnSelectCheckedListener;
import unnamed.ApnValidateClickListener;
import unnamed.TransitionGroupChange;
import unnamed.StarfieldItemClick;
import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.ApplyFontSizeClickListener;
import unnamed.AvatarDismissListener;
import unnamed.AvatarResetClickListener;
import unnamed.AvatarUploadClickListener;
import unnamed.BackupPrefsListener;
import unnamed.BackupSettingsClickListener;
import unnamed.BirthdayDateSetListener;
import unnamed.OpenBirthdayPickerConfirm;
import unnamed.BirthdayNotificationListener;
import unnamed.BirthdayPrefListener;
import unnamed.ClearBirthdayOnConfirm;
import unnamed.ChatHelper;
import unnamed.ClearAvatarClickListener;
import unnamed.ConfirmResetClickListener;
import unnamed.ConversationMediaToggle;
import unnamed.AnimationPrefListener;
import unnamed.HeaderImportConfirm;
import unnamed.CustomDialogBuilder;
import unnamed.DefaultSizeSeekBarListener;
import unnamed.MultiChoiceDeliveryListener;
import unnamed.DeliveryReportPrefListener;
import unnamed.DeliverySaveConfirm;
import unnamed.ApnSettingsPrefListener;
import unnamed.TextSizePrefListener;
import unnamed.EmojiColorPrefListener;
import unnamed.ClearEmojiHistoryClick;
import unnamed.SaveEmojiColorOnConfirm;
import unnamed.EmojiWallpaperClick;
import unnamed.SaveFirstNameOnConfirm;
import unnamed.PrefOpenSettingsOne;
import unnamed.PrefOpenSettingsTwo;
import unnamed.ReloadFontChooserCancel;
import unnamed.FontChoiceClickListener;
import unnamed.FontDeleteClickListener2;
import unnamed.FontGroupCheckListener;
import unnamed.ReloadFontChooserClick;
import unnamed.ReloadFontChooserConfirm;
import unnamed.DeleteFileOnConfirm;
import unnamed.FontSaveClickListener2;
import unnamed.FontSetting;
import unnamed.FontSizeSeekBarListener;
import unnamed.FontStyleCheckListener2;
import unnamed.GenderGroupChange;
import unnamed.ShowUseDialogClick;
import unnamed.SaveLastNameOnConfirm;
import unnamed.LedColorConfirm;
import unnamed.LedColorPrefListener;
import unnamed.MmsIntentToggleListener;
import unnamed.MmsSaveClickListener;
import unnamed.MmsSettingsPreferenceListener;
import unnamed.ShowStarsDialogClick;
import unnamed.NightModeDependencyListener;
import unnamed.NightModeTimeSetListener;
import unnamed.NoteDependencyToggle;
import unnamed.NoteMsgToggleListener;
import unnamed.NoteSocialToggleListener;
import unnamed.OpenPrefPage5Listener;
import unnamed.OpenPrefPage6Listener;
import unnamed.OpenVibratorListener;
import unnamed.PartsSeekBarListener;
import unnamed.PhoneNumberPrefListener;
import unnamed.SaveNumeroOnConfirm;
import unnamed.PrefDependentListener;
import unnamed.PrefDisableListener;
import unnamed.PrefEnableListener;
import unnamed.PrefVibrateListener;
import unnamed.PreferenceClickListener;
import unnamed.ResetPrefsListener;
import unnamed.TonePrefListener;
import unnamed.NightModeConfirm;
import unnamed.HeaderTempUploadConfirm;
import unnamed.SendingProtocolGroupChange;
import unnamed.ShowSendingProtocolDialogClick;
import unnamed.SettingsClickListener;
import unnamed.SimSlotCheckedListener;
import unnamed.SmsLimitDialogListener;
import unnamed.SmsLimitPrefListener;
import unnamed.ShowLedColorDialogClick;
import unnamed.ShowToneDialogClick;
import unnamed.PrefOpenVibratorActivity;
import unnamed.NbStarsGroupChange;
import unnamed.TempHeaderDismissListener;
import unnamed.ThemedCustomDialog;
import unnamed.RingtoneGroupChange;
import unnamed.TogglePreferenceClickListener;
import unnamed.PrefPageItemClick;
import unnamed.VibratorTimeConfirm;
import unnamed.DelayLabelSeekListener;
import unnamed.VibratorTimeSetConfirm;
import unnamed.WebSearchClickListener;

public class PrefActivity extends PreferenceActivity 
{
	/**
	 * Parsed APN entries, declared as a raw List and read back as ApnEntry. Each loadApnList call
	 * replaces it. showApnList builds one label per element, and position apnList.size() in that
	 * dialog is the extra manual-configuration row, not an entry.
	 */
	public List apnList;
	// Selected index of the APN list or of the font list, depending on the open dialog
	public int apnIndex;
	/**
	 * Editor fields for MMSC, proxy and port. They are assigned only in showApnEditor and are
	 * written again by request code 101 in onActivityResult, so that result relies on the editor
	 * having been opened first in this activity instance.
	 */
	public EditText mmscInput;
	public EditText proxyInput;
	public EditText portInput;
	/**
	 * Checked state for the delivery report dialog, index 0 for SMS and 1 for MMS.
	 * showDeliveryReportDialog rebuilds it from the stored flags each time it runs.
	 */
	public boolean[] deliveryFlags;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The intent is read again at the end of page 4 for the "apn_settings" extra. A missing
		// "prefPage" extra selects page 0.
		final Intent intent = getIntent();
		int pageId = intent.getIntExtra("prefPage", 0);
		// The theme has to be set before super.onCreate builds any views; setting it afterwards
		// would leave the already-created views in the old theme.
		if (AppDataStore.isNightMode(this)) setTheme(R.style.Theme_AppCompat);
		
		super.onCreate(savedInstanceState);
		
		// Each case inflates one XML page and looks up preferences by key. findPreference returns
		// null for a key the inflated page lacks, so the keys here must match the resource. An id
		// outside 0 to 7 inflates nothing, and only the result below is set.
		switch (pageId)
		{
			case 0:
				// The "emojis" flag, default true, chooses between two profile layouts.
				if (AppDataStore.getBoolean("emojis", true))
				{
					addPreferencesFromResource(R.xml.pref_profile);
				}
				else
				{
					addPreferencesFromResource(R.xml.pref_profile_no_emoji);
				}
				
				// The first name, last name and number handlers are attached only when the flag is
				// false, which is the no-emoji layout inflated above.
				if (!AppDataStore.getBoolean("emojis", true))
				{
					Preference firstName = (Preference) findPreference("firstName");
					firstName.setOnPreferenceClickListener(new PreferenceClickListener(this));
					
					Preference lastName = (Preference) findPreference("lastName");
					lastName.setOnPreferenceClickListener(new BackupPrefsListener(this));
					
					Preference number = (Preference) findPreference("numero");
					number.setOnPreferenceClickListener(new PhoneNumberPrefListener(this));
				}
				
				// Birthday, gender, avatar, header and sending protocol are wired on both profile
				// layouts.
				Preference birthday = (Preference) findPreference("birthday");
				birthday.setOnPreferenceClickListener(new BirthdayPrefListener(this));
				
				Preference gender = (Preference) findPreference("gender");
				gender.setOnPreferenceClickListener(new SettingsClickListener(this));
				
				Preference avatar = (Preference) findPreference("avatar");
				avatar.setOnPreferenceClickListener(new BackupSettingsClickListener(this));
				
				Preference header = (Preference) findPreference("header");
				header.setOnPreferenceClickListener(new ShowUseDialogClick(this));
				
				Preference sendingProtocol = (Preference) findPreference("sending_protocol");
				sendingProtocol.setOnPreferenceClickListener(new ShowSendingProtocolDialogClick(this));
				
				break;
			case 1:
				addPreferencesFromResource(R.xml.pref_display);
				// Below API 21 the navigation bar and status bar colour entries are removed from
				// the display category, because changing those bar colours is a platform feature
				// from API 21 on.
				if (Build.VERSION.SDK_INT < 21)
				{
					PreferenceCategory pref_category_display = (PreferenceCategory) findPreference("category_display");
					Preference navigationBar = (Preference) findPreference("navigationBarColor");
					pref_category_display.removePreference(navigationBar);
					
					pref_category_display = (PreferenceCategory) findPreference("category_display");
					Preference statusBar = (Preference) findPreference("statusBarColor");
					pref_category_display.removePreference(statusBar);
				}
				
				Preference animation = (Preference) findPreference("slider");
				animation.setOnPreferenceClickListener(new MmsSettingsPreferenceListener(this));
				
				Preference txtSize2 = (Preference) findPreference("txt_emoji_size");
				txtSize2.setOnPreferenceClickListener(new TogglePreferenceClickListener(this));
				
				Preference font = (Preference) findPreference("font");
				font.setOnPreferenceClickListener(new ReloadFontChooserClick(this));
				
				Preference nbStars = (Preference) findPreference("nbStars");
				nbStars.setOnPreferenceClickListener(new ShowStarsDialogClick(this));
				
				break;
			case 2:
				addPreferencesFromResource(R.xml.pref_note);
				
				// Marks this activity as the social notification page. showLedColorDialog,
				// showToneDialog and the ringtone result read this flag to choose the "social_"
				// keys and the theme colour.
				socialMode = true;
				
				// All references are fetched up front because both the initial enabled state below
				// and the two toggle listeners need them.
				Preference noteSocial = (Preference) findPreference("note_social");
				Preference vibratorSocial = (Preference) findPreference("vibrator_social");
				Preference flashlightSocial = (Preference) findPreference("flashlight_social");
				Preference ringtoneSocial = (Preference) findPreference("ringtone_social");
				Preference socialVibratorCustom = (Preference) findPreference("social_vibrator_custom");
				Preference socialLedCustom = (Preference) findPreference("social_led_custom");
				Preference noteWeez = (Preference) findPreference("note_weez");
				Preference vibratorWeez = (Preference) findPreference("vibrator_weez");
				Preference flashlightWeez = (Preference) findPreference("flashlight_weez");
				Preference weezVibratorCustom = (Preference) findPreference("weez_vibrator_custom");
				Preference socialNoteInvite = (Preference) findPreference("social_note_invite");
				Preference socialNotePublication = (Preference) findPreference("social_note_publication");
				Preference socialNoteLike = (Preference) findPreference("social_note_like");
				Preference socialNoteComm = (Preference) findPreference("social_note_comm");
				Preference socialNoteTheme = (Preference) findPreference("social_note_theme");
				Preference socialNoteGames = (Preference) findPreference("social_note_games");
				Preference socialNoteBirthday = (Preference) findPreference("social_note_birthday");
				
				// The initial enabled state mirrors the stored flags, both defaulting to true.
				// With "note_social" off, every dependent item is disabled, including the nested
				// weez group. With it on, the weez vibrator, flashlight and custom vibrator items
				// also follow "note_weez". Example: note_social true and note_weez false leave
				// noteWeez enabled but its three children disabled.
				if (!AppDataStore.getBoolean("note_social", true))
				{
					vibratorSocial.setEnabled(false);
					flashlightSocial.setEnabled(false);
					ringtoneSocial.setEnabled(false);
					socialVibratorCustom.setEnabled(false);
					socialLedCustom.setEnabled(false);
					noteWeez.setEnabled(false);
					vibratorWeez.setEnabled(false);
					flashlightWeez.setEnabled(false);
					weezVibratorCustom.setEnabled(false);
					
					socialNoteInvite.setEnabled(false);
					socialNotePublication.setEnabled(false);
					socialNoteLike.setEnabled(false);
					socialNoteComm.setEnabled(false);
					socialNoteTheme.setEnabled(false);
					socialNoteGames.setEnabled(false);
					socialNoteBirthday.setEnabled(false);
				}
				else
				{
					vibratorSocial.setEnabled(true);
					flashlightSocial.setEnabled(true);
					ringtoneSocial.setEnabled(true);
					socialVibratorCustom.setEnabled(true);
					socialLedCustom.setEnabled(true);
					noteWeez.setEnabled(true);
					
					if (!AppDataStore.getBoolean("note_weez", true))
					{
						vibratorWeez.setEnabled(false);
						flashlightWeez.setEnabled(false);
						weezVibratorCustom.setEnabled(false);
					}
					else
					{
						vibratorWeez.setEnabled(true);
						flashlightWeez.setEnabled(true);
						weezVibratorCustom.setEnabled(true);
					}
					
					socialNoteInvite.setEnabled(true);
					socialNotePublication.setEnabled(true);
					socialNoteLike.setEnabled(true);
					socialNoteComm.setEnabled(true);
					socialNoteTheme.setEnabled(true);
					socialNoteGames.setEnabled(true);
					socialNoteBirthday.setEnabled(true);
				}
				
				// The master toggle listener is given the same sixteen dependent preferences whose
				// enabled state was set above.
				noteSocial.setOnPreferenceClickListener(
						new NoteSocialToggleListener(this, vibratorSocial, flashlightSocial,
								ringtoneSocial, socialVibratorCustom,
								socialLedCustom, noteWeez,
								vibratorWeez, flashlightWeez, weezVibratorCustom,
								socialNoteInvite, socialNotePublication, socialNoteLike,
								socialNoteComm, socialNoteTheme, socialNoteGames,
								socialNoteBirthday)
						);
				
				flashlightSocial.setOnPreferenceClickListener(new PrefOpenSettingsOne(this));
				flashlightWeez.setOnPreferenceClickListener(new PrefOpenSettingsTwo(this));
				socialVibratorCustom.setOnPreferenceClickListener(new PrefOpenVibratorActivity(this));
				socialLedCustom.setOnPreferenceClickListener(new ShowLedColorDialogClick(this));
				ringtoneSocial.setOnPreferenceClickListener(new ShowToneDialogClick(this));
				// The weez toggle is given the three items whose enabled state depends on
				// "note_weez".
				noteWeez.setOnPreferenceClickListener(
						new NoteDependencyToggle(this, vibratorWeez, flashlightWeez, weezVibratorCustom)
						);
				weezVibratorCustom.setOnPreferenceClickListener(new ResetPrefsListener(this));
				socialNoteBirthday.setOnPreferenceClickListener(new BirthdayNotificationListener(this));
				
				break;
			case 3:
				addPreferencesFromResource(R.xml.pref_other);
				
				Preference nightMode = (Preference) findPreference("night_mode");
				Preference nightModeDay = (Preference) findPreference("night_mode_time_day");
				Preference nightModeNight = (Preference) findPreference("night_mode_time_night");
				
				// The day and night time items are enabled only while "night_mode" is set; the key
				// defaults to true.
				if (!AppDataStore.getBoolean("night_mode", true))
				{
					nightModeDay.setEnabled(false);
					nightModeNight.setEnabled(false);
				}
				else
				{
					nightModeDay.setEnabled(true);
					nightModeNight.setEnabled(true);
				}
				
				nightMode.setOnPreferenceClickListener(new NightModeDependencyListener(this, nightModeDay, nightModeNight));
				
				// The summaries show the stored "H:m" times through formatTime. With the defaults
				// "6:0" and "20:0" they read 06:00 AM and 08:00 PM in English, and 06:00 and 20:00
				// in other languages.
				nightModeDay.setSummary(formatTime(
						AppDataStore.getString("night_mode_time_day", "6:0")
						));
				nightModeDay.setOnPreferenceClickListener(new PrefEnableListener(this));
				
				nightModeNight.setSummary(formatTime(
						AppDataStore.getString("night_mode_time_night", "20:0")
						));
				nightModeNight.setOnPreferenceClickListener(new PrefDisableListener(this));
				
				Preference adLocation = (Preference) findPreference("ad_location");
				adLocation.setOnPreferenceClickListener(new AdLocationPrefListener(this));
				
				break;
			case 4:
				addPreferencesFromResource(R.xml.pref_sms_mms);
				
				// Both items are fetched before either is removed, so mmsIntent still holds a
				// valid, if detached, object when its listener is set further down.
				Preference mmsIntent = (Preference) findPreference("mms_intent");
				Preference mmsAuto = (Preference) findPreference("mms_auto");
				
				// Below API 19 the automatic item is removed; from API 19 on the intent item is
				// removed. Either way exactly one of the two stays on the page.
				if (Build.VERSION.SDK_INT < 19)
				{
					PreferenceCategory pref_category_sms_mms = (PreferenceCategory) findPreference("category_sms_mms");
					pref_category_sms_mms.removePreference(mmsAuto);
				}
				else
				{
					PreferenceCategory pref_category_sms_mms = (PreferenceCategory) findPreference("category_sms_mms");
					pref_category_sms_mms.removePreference(mmsIntent);
				}
				
				// From API 21 the automatic item, which is still present at that level, gets a
				// different summary string.
				if (Build.VERSION.SDK_INT >= 21)
				{
					mmsAuto.setSummary(getString(R.string.pref_summary_autodata_mms_lollipop));
				}
				
				// Below API 22 a non-US country loses the whole "others" category, while the US
				// keeps it without the dual SIM item. From API 22 the dual SIM item always stays,
				// and only a non-US country loses the phone number formatting item. The country
				// comes from WeezyService.getCountryCode.
				if (Build.VERSION.SDK_INT < 22)
				{
					if (!WeezyService.getCountryCode((Context) this).equals("us"))
					{
						PreferenceScreen settingPage = (PreferenceScreen) findPreference("setting");
						PreferenceCategory category = (PreferenceCategory) findPreference("category_sms_mms_others");
						settingPage.removePreference(category);
					}
					else
					{
						PreferenceCategory category = (PreferenceCategory) findPreference("category_sms_mms_others");
						category.removePreference(findPreference("dualSIM"));
					}
				}
				else
				{
					if (!WeezyService.getCountryCode((Context) this).equals("us"))
					{
						PreferenceCategory category = (PreferenceCategory) findPreference("category_sms_mms_others");
						category.removePreference(findPreference("format_phone_number"));
					}
					
					// The dual SIM item is wired only from API 22. This matches showSimDialog's
					// use of SubscriptionManager, which the platform provides from that level.
					Preference dualSim = (Preference) findPreference("dualSIM");
					dualSim.setOnPreferenceClickListener(new PrefDependentListener(this, dualSim));
					
					// The summary depends on the stored slot. A value of 0, or any unknown value,
					// shows the automatic string. Values 1 and 2 show the slot label, plus the
					// carrier name in parentheses when AppDataStore returns a non-empty one.
					// Example: value 2 with carrier "X" gives the slot string followed by " 2
					// (X)".
					switch (AppDataStore.getInt("dualSIM", 0)) {
						case 0:
							dualSim.setSummary(getString(R.string.automatic));
							break;
						case 1:
							String carrierName = AppDataStore.getCarrierName(this);
							if (carrierName.equals("")) dualSim.setSummary(getString(R.string.sim_slot) + " 1");
							else dualSim.setSummary(getString(R.string.sim_slot) + " 1" + " (" + carrierName + ")");
							break;
						case 2:
							String carrierName2 = AppDataStore.getCarrierName(this);
							if (carrierName2.equals("")) dualSim.setSummary(getString(R.string.sim_slot) + " 2");
							else dualSim.setSummary(getString(R.string.sim_slot) + " 2" + " (" + carrierName2 + ")");
							break;
						default:
							dualSim.setSummary(getString(R.string.automatic));
					}
				}
				
				Preference note = (Preference) findPreference("note");
				note.setOnPreferenceClickListener(new OpenPrefPage5Listener(this));
				
				Preference options = (Preference) findPreference("options_conversations");
				options.setOnPreferenceClickListener(new OpenPrefPage6Listener(this));
				
				Preference deliveryReport = (Preference) findPreference("delivery");
				deliveryReport.setOnPreferenceClickListener(new DeliveryReportPrefListener(this));
				
				Preference editApn = (Preference) findPreference("editApn");
				editApn.setOnPreferenceClickListener(new ApnSettingsPrefListener(this));
				
				mmsIntent.setOnPreferenceClickListener(new MmsIntentToggleListener(this));
				
				Preference smsLimit = (Preference) findPreference("sms_limit");
				smsLimit.setOnPreferenceClickListener(new SmsLimitPrefListener(this));
				
				// An "apn_settings" extra opens the APN flow as soon as the page is built.
				if (intent.getBooleanExtra("apn_settings", false))
				{
					showApnSettings();
				}
				
				break;
			case 5:
				addPreferencesFromResource(R.xml.pref_sms_mms_note);
				
				Preference noteMsg = (Preference) findPreference("note_msg");
				Preference vibratorMsg = (Preference) findPreference("vibrator_msg");
				Preference flashlightMsg = (Preference) findPreference("flashlight_msg");
				Preference ringtoneMsg = (Preference) findPreference("ringtone_msg");
				Preference vibratorCustom = (Preference) findPreference("vibrator_custom");
				Preference ledCustom = (Preference) findPreference("led_custom");
				Preference noteMmsComing = (Preference) findPreference("note_mms_coming");
				Preference noteQuickReply = (Preference) findPreference("note_quick_reply");
				
				// Same master and dependent pattern as page 2: the seven message items follow
				// "note_msg", which defaults to true.
				if (!AppDataStore.getBoolean("note_msg", true))
				{
					vibratorMsg.setEnabled(false);
					flashlightMsg.setEnabled(false);
					ringtoneMsg.setEnabled(false);
					vibratorCustom.setEnabled(false);
					ledCustom.setEnabled(false);
					noteMmsComing.setEnabled(false);
					noteQuickReply.setEnabled(false);
				}
				else
				{
					vibratorMsg.setEnabled(true);
					flashlightMsg.setEnabled(true);
					ringtoneMsg.setEnabled(true);
					vibratorCustom.setEnabled(true);
					ledCustom.setEnabled(true);
					noteMmsComing.setEnabled(true);
					noteQuickReply.setEnabled(true);
				}
				
				// The toggle listener is given the seven dependent preferences whose enabled state
				// was set above.
				noteMsg.setOnPreferenceClickListener(
						new NoteMsgToggleListener(this, vibratorMsg, flashlightMsg,
								ringtoneMsg, vibratorCustom, ledCustom,
								noteMmsComing, noteQuickReply)
						);
				
				flashlightMsg.setOnPreferenceClickListener(new PrefVibrateListener(this));
				vibratorCustom.setOnPreferenceClickListener(new OpenVibratorListener(this));
				ledCustom.setOnPreferenceClickListener(new LedColorPrefListener(this));
				ringtoneMsg.setOnPreferenceClickListener(new TonePrefListener(this));
				
				break;
			case 6:
				addPreferencesFromResource(R.xml.pref_sms_mms_conversations);
				
				Preference conversationSlider = (Preference) findPreference("conversation_slider");
				
				// The conversation animation item is enabled only while conversation media display
				// is on (default true), and the media toggle is given that item.
				if (!AppDataStore.getBoolean("conversation_display_media", true))
				{
					conversationSlider.setEnabled(false);
				}
				else
				{
					conversationSlider.setEnabled(true);
				}
				
				findPreference("conversation_display_media").setOnPreferenceClickListener(
						new ConversationMediaToggle(this, conversationSlider)
						);
				
				conversationSlider.setOnPreferenceClickListener(new AnimationPrefListener(this));
				findPreference("conversation_editText_size").setOnPreferenceClickListener(new TextSizePrefListener(this));
				
				break;
			case 7:
				// These are the emoji page handlers. Request code 100 in onActivityResult writes
				// the wallpaper file, or unchecks "emoji_wallpaper" when no image is obtained.
				addPreferencesFromResource(R.xml.pref_emoji);
				findPreference("emoji_background_color").setOnPreferenceClickListener(new EmojiColorPrefListener(this));
				findPreference("emoji_wallpaper").setOnPreferenceClickListener(new EmojiWallpaperClick(this));
				findPreference("emoji_clear_history").setOnPreferenceClickListener(new ClearEmojiHistoryClick(this));
				
				break;
		}
		
		// RESULT_OK with an empty intent is set for every page, including an unknown page id.
		setResult(RESULT_OK, new Intent());
	}
	
	/**
	 * Public entry point that ignores its activity argument and delegates to the private
	 * formatter.
	 */
	public static String formatTime(PrefActivity context, String rawTime)
	{
		return formatTime(rawTime);
	}
	
	// Formats "H:m" as 12-hour time for English locales, 24-hour otherwise
	private static String formatTime(String rawTime)
	{
		// Parses "H:m" and zero-pads both fields. Example: "20:5" gives hour 20 and minute 5, so
		// "20:05" outside English; in English, 20 % 12 is 8, giving "08:05 PM". A string without a
		// colon throws ArrayIndexOutOfBoundsException, and a non-numeric field throws
		// NumberFormatException; neither is caught here.
		String[] timeFields = rawTime.split(":");
		int hour = Integer.parseInt(timeFields[0]);
		int minute = Integer.parseInt(timeFields[1]);
		String hourString = (hour < 10) ? ("0" + String.valueOf(hour)) : String.valueOf(hour);
		String minuteString = (minute < 10) ? ("0" + String.valueOf(minute)) : String.valueOf(minute);
		String timeString;
		
		if (Locale.getDefault().equals(Locale.US)
				|| Locale.getDefault().getLanguage().equals("en")) {
			// Hours from 12 on get " PM" and the others " AM"; hours 0 and 12 show as 12.
			String half = (hour >= 12) ? " PM" : " AM";
			hour = (hour % 12 == 0) ? 12 : hour % 12;
			// The hour is padded again after the 12-hour conversion, so 21 shows as "09".
			hourString = (hour < 10) ? ("0" + String.valueOf(hour)) : String.valueOf(hour);
			timeString = hourString + ":" + minuteString + half;
		} else {
			timeString = hourString + ":" + minuteString;
		}
		
		return timeString;
	}
	
	public static void moveTempAvatars()
	{
		try
		{
			// Both copies share one try block, so an IOException on the JPEG copy skips the PNG
			// copy. saveProfileAvatar runs afterwards in every case.
			AppUtils.copyFile(new File(WeezyService.getSocialDir() + "/Profile/", "temp_avatar.jpg"), new File(WeezyService.getSocialDir() + "/Profile/", "avatar.jpg"));
			AppUtils.copyFile(new File(WeezyService.getSocialDir() + "/Profile/", "temp_avatar.png"), new File(WeezyService.getSocialDir() + "/Profile/", "avatar.png"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		AppDataStore.saveProfileAvatar();
	}
	
	public static void showFirstNameDialog(PrefActivity context)
	{
		// The field is prefilled with the stored first name, or empty if none is stored.
		// SaveFirstNameOnConfirm is given this EditText, and Cancel has no listener.
		final EditText firstName = new EditText(context);
		firstName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		firstName.setText(AppDataStore.getString("firstName", ""));
		
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.first_name), null, PrefMenu.themeColor);
		builder.setPositiveButton(context.getString(R.string.ok), new SaveFirstNameOnConfirm(context, firstName))
			   .setNegativeButton(context.getString(R.string.cancel), null);
		builder.addView(firstName);
		builder.showDialog();
	}
	
	public static void showVibratorDialog(PrefActivity context, int customValue)
	{
		LayoutInflater inflater = 
	            (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		View vibratorView = inflater.inflate(R.layout.dialog_vibrator_weez, (ViewGroup) context.findViewById(R.id.root));
		final TextView textView  = (TextView) vibratorView.findViewById(R.id.txt_ms);
		final SeekBar mSeekBarVibratorWeez = (SeekBar) vibratorView.findViewById(R.id.seekBar_vibrator_weez);
		
		int delay = AppDataStore.getInt("weez_vibrator_time", 1000);
		// A customValue of 0 falls back to the stored "weez_vibrator_time", which defaults to 1000
		// ms.
		if (customValue == 0) customValue = AppDataStore.getInt("weez_vibrator_time", 1000);
		// The seek bar moves in 20 ms steps: 1000 ms sets progress 50, while the label shows the
		// raw "1000 ms".
		mSeekBarVibratorWeez.setProgress(customValue / 20);
		textView.setText(String.valueOf(customValue) + " ms");
		mSeekBarVibratorWeez.setOnSeekBarChangeListener(new DelayLabelSeekListener(context, textView));
		
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.vibration_time), null, PrefMenu.themeColor);
		// Both OK and Test are given the seek bar; Cancel has no listener.
		builder.setPositiveButton(context.getString(R.string.ok), new VibratorTimeConfirm(context, mSeekBarVibratorWeez))
			   .setNegativeButton(context.getString(R.string.cancel), null)
			   .setNeutralButton(context.getString(R.string.test), new VibratorTimeSetConfirm(context, mSeekBarVibratorWeez));
		builder.addView(vibratorView);
		builder.showDialog();
	}
	
	public static void showFontDialog(PrefActivity context, final int type, String path)
	{
		try
		{
			LayoutInflater inflater = 
		            (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
			View fontView = inflater.inflate(R.layout.dialog_font, (ViewGroup) context.findViewById(R.id.root));
			TextView preview = (TextView) fontView.findViewById(R.id.txt_preview);
			RadioGroup rg = (RadioGroup) fontView.findViewById(R.id.radioGroup_font);
			RadioButton normal = (RadioButton) fontView.findViewById(R.id.radio_normal);
			RadioButton thin = (RadioButton) fontView.findViewById(R.id.radio_serif);
			RadioButton bold = (RadioButton) fontView.findViewById(R.id.radio_monospace);
			
			LinearLayout styleLayout = (LinearLayout) fontView.findViewById(R.id.layout_checkBox);
			CheckBox checkBoldStyle = (CheckBox) fontView.findViewById(R.id.checkBox_bold);
			CheckBox checkItalicStyle = (CheckBox) fontView.findViewById(R.id.checkBox_italic);
			// The bold and italic boxes are hidden for every font type.
			checkBoldStyle.setVisibility(View.GONE);
			checkItalicStyle.setVisibility(View.GONE);
			
			// Type 1 previews light sans-serif, hides the third radio button and relabels the
			// first two. Type 2 previews the custom file at the resolved path, hides the whole
			// radio group and centres the style row. Any other type keeps the layout defaults.
			switch (type)
			{
				case 1:
					preview.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
					bold.setVisibility(View.GONE);
					normal.setText("Light");
					thin.setText("Condensed");
					break;
				case 2:
					preview.setTypeface(Typeface.createFromFile(new File(FontSetting.resolvePath(path))));
					rg.setVisibility(View.GONE);
					styleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					break;
			}
			
			// The preview uses the stored "txtSize" (default 14), the same key that
			// showTextSizeDialog edits outside conversations.
			preview.setTextSize(AppDataStore.getInt("txtSize", 14));
			rg.setOnCheckedChangeListener(new FontStyleCheckListener2(context, preview, type));
			
			CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.font), null, PrefMenu.themeColor);
			builder.setPositiveButton(context.getString(R.string.ok), new FontSaveClickListener2(context, type, rg, path))
				   .setNegativeButton(context.getString(R.string.cancel), new ReloadFontChooserCancel(context));
			builder.addView(fontView);
			builder.showDialog();
		}
		catch (Exception e)
		{
			// Any failure while building the dialog, such as Typeface.createFromFile rejecting the
			// file, shows a toast and reopens the font chooser.
			e.printStackTrace();
			Toast.makeText(context, context.getString(R.string.cant_open_font), Toast.LENGTH_SHORT).show();
			context.showFontChooser();
		}
	}
	
	public static void showSimDialog(PrefActivity context, Preference dualSim)
	{
		// The slot labels start as the plain slot string; carrier names are appended below when
		// subscription info is available.
		String defaultSimList1 = context.getString(R.string.sim_slot) + " 1";
		String defaultSimList2 = context.getString(R.string.sim_slot) + " 2";
		
		// Any exception from the subscription lookup is printed and leaves the plain labels in
		// place.
		try {
			SubscriptionManager subscriptionManager = (SubscriptionManager) context
					.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
			List<SubscriptionInfo> subscriptionInfoList = subscriptionManager
					.getActiveSubscriptionInfoList();
			if (subscriptionInfoList != null && subscriptionInfoList.size() > 0) {
				for (SubscriptionInfo info : subscriptionInfoList)
				{
					AppUtils.logMessage("info.getSimSlotIndex(): " + info.getSimSlotIndex());
					// Slot index 0 fills the first label and index 1 the second; other slot
					// indices are ignored. Example: carrier "X" in slot 0 turns label 1 into the
					// slot string plus " 1 (X)".
					switch (info.getSimSlotIndex()) {
						case 0:
							defaultSimList1 = context.getString(R.string.sim_slot)
									+ " 1" + " (" + info.getCarrierName().toString() + ")";
							break;
						case 1:
							defaultSimList2 = context.getString(R.string.sim_slot)
									+ " 2" + " (" + info.getCarrierName().toString() + ")";
							break;
						default:
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String[] listSIM = new String[] {
						context.getString(R.string.automatic),
						defaultSimList1,
						defaultSimList2
				};
		// Stored values 0, 1 and 2 map to the same list positions (automatic, slot 1, slot 2); any
		// other value selects automatic.
		int typeSIM = AppDataStore.getInt("dualSIM", 0);
		int valueSIM;
		switch (typeSIM) {
			case 0:
				valueSIM = 0;
				break;
			case 1:
				valueSIM = 1;
				break;
			case 2:
				valueSIM = 2;
				break;
			default:
				valueSIM = 0;
		}
		
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.dual_sim), null, ChatList.accentColor);
		// SimSlotCheckedListener is given the dual SIM preference, whose summary onCreate fills,
		// and this builder.
		builder.setRadioItems(listSIM, valueSIM, new SimSlotCheckedListener(context, dualSim, builder));
		builder.showDialog();
	}
	
	public static void showNightTimeDialog(PrefActivity context, Preference p, boolean isDay)
	{
		// The time listener is given which end is being edited and the preference whose summary
		// shows that time.
		final TimePickerDialog.OnTimeSetListener timeSetListener =
				new NightModeTimeSetListener(context, isDay, p);
		
		int hour, minutes;
		boolean enable24hFormat;
		// 24-hour mode is off exactly when formatTime prints AM/PM, so the picker and the summary
		// use the same clock style.
		if (Locale.getDefault().equals(Locale.US)
				|| Locale.getDefault().getLanguage().equals("en")) {
			enable24hFormat = false;
		} else {
			enable24hFormat = true;
		}
		
		String nightModeTime = "";
		// The stored "H:m" value for the chosen end seeds the picker, with defaults "6:0" and
		// "20:0". The parsing is the same as in formatTime.
		if (isDay) {
			nightModeTime = AppDataStore.getString("night_mode_time_day", "6:0");
			String[] timeFields = nightModeTime.split(":");
			hour = Integer.parseInt(timeFields[0]);
			minutes = Integer.parseInt(timeFields[1]);
		} else {
			nightModeTime = AppDataStore.getString("night_mode_time_night", "20:0");
			String[] timeFields = nightModeTime.split(":");
			hour = Integer.parseInt(timeFields[0]);
			minutes = Integer.parseInt(timeFields[1]);
		}
		
		
		TimePickerDialog timeDlg =
				new TimePickerDialog(context, timeSetListener, hour, minutes, enable24hFormat);
		
		if (isDay)
		{
			timeDlg.setTitle(context.getString(R.string.time_day));
		}
		else
		{
			timeDlg.setTitle(context.getString(R.string.time_night));
		}
		
		timeDlg.show();
	}
	
	public static void showRemoveFontDialog(PrefActivity context, String fileName, String path)
	{
		CustomDialogBuilder removeFontDialog = new CustomDialogBuilder(context, 
				android.R.drawable.ic_dialog_alert, 
				context.getString(R.string.remove_font), 
				context.getString(R.string.remove_the_font) + " \"" + fileName + "\" ?", PrefMenu.themeColor, (byte) 0);
		// Remove passes the font's path to DeleteFileOnConfirm; the negative button uses
		// ReloadFontChooserConfirm.
		removeFontDialog.setPositiveButton(context.getString(R.string.remove), new DeleteFileOnConfirm(context, path))
						.setNegativeButton(context.getString(R.string.cancel), new ReloadFontChooserConfirm(context));
		removeFontDialog.showDialog();
	}
	
	public static void showAnimationDialog(PrefActivity context, boolean isDay)
	{
		final String[] listAnimation = new String[] {
							 context.getString(R.string.standard),
							 "Accordion",
							 "Background2Foreground",
							 "CubeIn",
							 "DepthPage",
							 "Fade",
							 "FlipHorizontal",
							 "FlipPage",
							 "Foreground2Background",
							 "RotateDown",
							 "RotateUp",
							 "Stack",
							 "Tablet",
							 "ZoomIn",
							 "ZoomOutSlide",
							 "ZoomOut"
		};
		
		// isDay selects the key: "slider" when true, "conversation_slider" otherwise. The same key
		// is passed to TransitionGroupChange.
		String type;
		if (isDay) {
			type = AppDataStore.getString("slider", "Default");
		} else {
			type = AppDataStore.getString("conversation_slider", "Default");
		}
		// Maps the stored name to its list position. The first row shows a localized label, but
		// its stored value is "Default", index 0. Any unrecognised value selects index 1. Example:
		// "Fade" gives 5.
		int valueAnimation =
				(type.equals("Default")) ? 0 :
				(type.equals("Accordion")) ? 1 :
				(type.equals("Background2Foreground")) ? 2 :
				(type.equals("CubeIn")) ? 3 :
				(type.equals("DepthPage")) ? 4 :
				(type.equals("Fade")) ? 5 :
				(type.equals("FlipHorizontal")) ? 6 :
				(type.equals("FlipPage")) ? 7 :
				(type.equals("Foreground2Background")) ? 8 :
				(type.equals("RotateDown")) ? 9 :
				(type.equals("RotateUp")) ? 10 :
				(type.equals("Stack")) ? 11 :
				(type.equals("Tablet")) ? 12 :
				(type.equals("ZoomIn")) ? 13 :
				(type.equals("ZoomOutSlide")) ? 14 :
				(type.equals("ZoomOut")) ? 15 :
				1;
		
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.animation_effect), null, ChatList.accentColor);
		builder.setRadioItems(listAnimation, valueAnimation, 
				new TransitionGroupChange(context, 
								(isDay) ? "slider" : "conversation_slider",
								builder));
		builder.showDialog();
	}
	
	public static void moveTempHeader()
	{
		// While Main is visible, the starfield is flagged stale before the new header is copied
		// in.
		if (Main.activityVisible)
		{
			Main.starfieldStale = true;
		}
		
		try
		{
			// A failed copy is only printed; the flags and deletions below still run.
			AppUtils.copyFile(new File(WeezyService.getSocialDir() + "/Profile/", "temp_header.jpg"), new File(WeezyService.getSocialDir() + "/Profile/", "header.jpg"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// The web header is switched off and the web view flagged stale, but only while Main is
		// visible and the web header was on.
		if (Main.activityVisible && Main.headerWebEnabled)
		{
			Main.webViewStale = true;
			Main.headerWebEnabled = false;
		}
		
		// The GIF header and its HTML page are deleted if present.
		File gifFile = new File(WeezyService.getSocialDir() + "/Profile/header.gif");
		File htmlFile = new File(WeezyService.getSocialDir() + "/Profile/header.html");
		
		if (gifFile.exists())
		{
			gifFile.delete();
		}
		
		if (htmlFile.exists())
		{
			htmlFile.delete();
		}
	}
	
	public static void showLastNameDialog(PrefActivity context)
	{
		final EditText lastName = new EditText(context);
		lastName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		lastName.setText(AppDataStore.getString("lastName", ""));
	
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.last_name), null, PrefMenu.themeColor);
		builder.setPositiveButton(context.getString(R.string.ok), new SaveLastNameOnConfirm(context, lastName))
			   .setNegativeButton(context.getString(R.string.cancel), null);
		builder.addView(lastName);
		builder.showDialog();
	}
	
	/**
	 * notConversation picks the keys and the text default: "txtSize" and "emojiSize" with 14, or
	 * the conversation edit-text keys with 18. The emoji default is 28 in both cases.
	 */
	public static void showTextSizeDialog(PrefActivity context, boolean notConversation)
	{
		String txtSizeKey;
		String txtEmojiKey;
		int txtDefaultValue;
		if (notConversation)
		{
			txtSizeKey = "txtSize";
			txtEmojiKey = "emojiSize";
			txtDefaultValue = 14;
		}
		else
		{
			txtSizeKey = "conversation_editText_txt_size";
			txtEmojiKey = "conversation_editText_emoji_size";
			txtDefaultValue = 18;
		}
		int emojiDefaultValue = 28;
		
		LayoutInflater inflater = 
	            (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		View editTextSizeView = inflater.inflate(R.layout.dialog_edit_text_size, (ViewGroup) context.findViewById(R.id.root));
		RelativeLayout mLayoutTxt = (RelativeLayout) editTextSizeView.findViewById(R.id.layout_txt_size);
		RelativeLayout mLayoutEmoji = (RelativeLayout) editTextSizeView.findViewById(R.id.layout_emoji_size);
		
		final TextView textView = (TextView) editTextSizeView.findViewById(R.id.txt_size);
		final SeekBar seekBar = (SeekBar) editTextSizeView.findViewById(R.id.seekBar_txtSize);
		final TextView textViewEmoji = (TextView) editTextSizeView.findViewById(R.id.emoji_size);
		final SeekBar seekBarEmoji = (SeekBar) editTextSizeView.findViewById(R.id.seekBar_emojiSize);
		
		// Both rows get the accent colour at alpha 64 out of 255, roughly a quarter opacity.
		mLayoutTxt.setBackgroundColor(Color.argb(64, Color.red(ChatList.accentColor), Color.green(ChatList.accentColor), Color.blue(ChatList.accentColor)));
		mLayoutEmoji.setBackgroundColor(Color.argb(64, Color.red(ChatList.accentColor), Color.green(ChatList.accentColor), Color.blue(ChatList.accentColor)));
		
		// Each seek bar starts from its stored size and its own default. The OK handler is given
		// both keys, both seek bars and both defaults.
		int txtSize = AppDataStore.getInt(txtSizeKey, txtDefaultValue);
		Customize.setSeekBarPercent(seekBar, textView, txtSize, txtDefaultValue);
		seekBar.setOnSeekBarChangeListener(new FontSizeSeekBarListener(context, seekBar, textView, txtDefaultValue));
		
		int emojiSize = AppDataStore.getInt(txtEmojiKey, 28);
		Customize.setSeekBarPercent(seekBarEmoji, textViewEmoji, emojiSize, emojiDefaultValue);
		seekBarEmoji.setOnSeekBarChangeListener(new DefaultSizeSeekBarListener(context, seekBarEmoji, textViewEmoji, emojiDefaultValue));
		
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.txt_emoji_size), null, ChatList.accentColor);
		builder.setPositiveButton(context.getString(R.string.ok), 
				new ApplyFontSizeClickListener(context,
								txtSizeKey, seekBar, txtDefaultValue,
								txtEmojiKey, seekBarEmoji, emojiDefaultValue))
			   .setNegativeButton(context.getString(R.string.cancel), null);
		builder.addView(editTextSizeView);
		builder.showDialog();
	}
	
	private void showFontChooser()
	{
		try {
			// The custom font files are listed first, and the item names are built from them with
			// the current apnIndex.
			List fontFiles = CustomizeChatList.listCustomFontFiles();
			String[] items = CustomizeChatList.buildFontNames(this, fontFiles, apnIndex);
			
			// A null setting leaves apnIndex unchanged. Types 0 and 1 select the two built-in
			// rows. Type 2 searches the file list for the saved path and offsets its position past
			// the built-in rows, falling back to 0 when the file is gone. Example: from API 16, a
			// saved path at fontFiles index 3 selects row 5.
			final FontSetting fontSetting = AppDataStore.getFontSetting();
			if (fontSetting != null) {
				switch (fontSetting.type) {
					case 0:
						apnIndex = 0;
						break;
					case 1:
						apnIndex = 1;
						break;
					case 2:
						boolean found = false;
						for (int i = 0; i < fontFiles.size(); i++) {
							String fontFile = (String) fontFiles.get(i);
							if (fontFile.equals(fontSetting.path)) {
								// Custom fonts follow one built-in entry below API 16, two from API 16 on
								if (Build.VERSION.SDK_INT < 16) {
									apnIndex = 1 + i;
								} else {
									apnIndex = 2 + i;
								}
								found = true;
							}
						}
						if (!found) {
							apnIndex = 0;
						}
						break;
					default:
						apnIndex = 0;
				}
			}
			
			CustomDialogBuilder builder = new CustomDialogBuilder(this, getString(R.string.font), null, PrefMenu.themeColor);
			builder.boldCustom = false;
			builder
					.setRadioItems(items, apnIndex, new FontGroupCheckListener(this));
			builder.setPositiveButton(getString(R.string.ok), new FontChoiceClickListener(this, fontFiles));
			// With no custom fonts only Cancel is added. Otherwise a Remove neutral button takes
			// the place of Cancel and is given the item names and the file list.
			if (fontFiles.size() == 0) {
				builder.setNegativeButton(getString(R.string.cancel), null);
			} else {
				builder
						.setNeutralButton(getString(R.string.remove), new FontDeleteClickListener2(this, items, fontFiles));
			}
			builder.showDialog();
		} catch (Exception e) {
			// Errors while listing fonts or building the dialog are printed, and no dialog
			// appears.
			e.printStackTrace();
		}
	}
	
	public static void showPhoneNumberDialog(PrefActivity context)
	{
		final EditText phoneNumber = new EditText(context);
		// The phone input type brings up a phone keypad; the field is prefilled with "numero".
		phoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneNumber.setText(AppDataStore.getString("numero", ""));
		
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.phone_number), null, PrefMenu.themeColor);
		builder.setPositiveButton(context.getString(R.string.ok), new SaveNumeroOnConfirm(context, phoneNumber))
			   .setNegativeButton(context.getString(R.string.cancel), null);
		builder.addView(phoneNumber);
		builder.showDialog();
	}
	
	private void showBirthdayPicker()
	{
		DatePickerDialog.OnDateSetListener dateSetListener = new BirthdayDateSetListener(this);
		
		// The defaults are year 1980, month 0 (January) and day 1 when no birthday is stored. A
		// stored "yyyy/MM/dd" value such as "1990/07/15" gives year 1990, month 6 and day 15,
		// because DatePickerDialog months are zero-based. An empty string splits into one field,
		// so the defaults stay.
		int year = 1980;
		int monthOfYear = 0;
		int dayOfMonth = 1;
		
		String birthday = AppDataStore.getString("birthday", "");
		String[] vals = birthday.split("/");
		if (vals.length > 2) {
			year = Integer.parseInt(vals[0]);
			monthOfYear = Integer.parseInt(vals[1]) - 1;
			dayOfMonth = Integer
					.parseInt(vals[2]);
		}
		
		DatePickerDialog dateDiag =
				new DatePickerDialog(this, dateSetListener, year, monthOfYear, dayOfMonth);
		
		dateDiag.setTitle(getString(R.string.birth_date));
		dateDiag.show();
	}
	
	public static void showBirthdayDialog(PrefActivity context)
	{
		String birthday = AppDataStore.getString("birthday", "");
		// Without a birthday the picker opens directly. Otherwise a dialog shows the localized
		// date with Edit and Remove buttons.
		if (birthday.equals(""))
		{
			context.showBirthdayPicker();
		}
		else
		{
			String displayedDate = AppDataStore.getString("birthday", "");
			// The stored value is parsed as "yyyy/MM/dd"; if parsing fails, the raw stored string
			// is shown instead.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
			try
			{
				displayedDate = AppUtils.formatDateLocalized(dateFormat.parse(displayedDate).getTime());
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			
			CustomDialogBuilder builder = new CustomDialogBuilder(context, android.R.drawable.ic_menu_my_calendar, context.getString(R.string.birth_date), displayedDate, PrefMenu.themeColor, (byte) 0);
			builder.setPositiveButton(context.getString(R.string.edit), new OpenBirthdayPickerConfirm(context))
				   .setNegativeButton(context.getString(R.string.remove), new ClearBirthdayOnConfirm(context));
			builder.showDialog();
		}
	}
	
	private void showApnSettings()
	{
		String mmsc = AppDataStore.getString("apn_mmsc", "");
		
		// An empty "apn_mmsc" means no APN is stored. The parsed list is offered when it loads and
		// is non-empty; otherwise the manual editor opens. The && skips apnList.size() when
		// loading failed.
		if (mmsc.equals(""))
		{
			if (loadApnList() && apnList.size() > 0)
			{
				showApnList();
			}
			else
			{
				showApnEditor();
			}
		}
		else
		{
			// With an MMSC stored, a summary of MMSC, proxy and port is shown, and its Edit
			// button's listener is given this dialog.
			ThemedCustomDialog dialog = new ThemedCustomDialog(this, R.layout.dialog_current_apn, getString(R.string.apn_settings), ChatList.accentColor);
			TextView txt_mmsc = (TextView) dialog.findViewById(R.id.txt_apn_mmsc);
			TextView txt_proxy = (TextView) dialog.findViewById(R.id.txt_apn_proxy);
			TextView txt_port = (TextView) dialog.findViewById(R.id.txt_apn_port);
			
			txt_mmsc.setText(AppDataStore.getString("apn_mmsc", ""));
			txt_proxy.setText(AppDataStore.getString("apn_proxy", ""));
			txt_port.setText(AppDataStore.getString("apn_port", ""));
			
			Button btn_edit = (Button) dialog.findViewById(R.id.btn_edit);
			btn_edit.setOnClickListener(new ApnEditClickListener(this, dialog));
			
			dialog.show();
		}
	}
	
	public static void showGenderDialog(PrefActivity context)
	{
		final String[] genderList = new String[] {
							 context.getString(R.string.not_defined),
							 context.getString(R.string.male),
							 context.getString(R.string.female)
		};
		
		// Stored "male" and "female" map to 1 and 2; an empty or any other value selects 0, the
		// not-defined row.
		int genderValue = 0;
		String gender = AppDataStore.getString("gender", "");
		
		if (gender.equals("male"))
		{
			genderValue = 1;
		}
		else if (gender.equals("female"))
		{
			genderValue = 2;
		}
		
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.gender), null, PrefMenu.themeColor);
		builder.setRadioItems(genderList, genderValue, new GenderGroupChange(context, builder));
		builder.showDialog();
	}
	
	private void showApnList()
	{
		// One label per entry plus a final manual-configuration row, so the array holds
		// apnList.size() + 1 strings.
		String[] data = new String[apnList.size() + 1];
		
		for (int i=0; i<apnList.size(); i++)
		{
			// Labels join the name, proxy and MMSC with " - ", leaving out empty parts. Example:
			// name "A", an empty proxy and MMSC "m" give "A - m".
			data[i] = ((ApnEntry) apnList.get(i)).name;
			if (!((ApnEntry) apnList.get(i)).proxy.equals(""))
			{
				data[i] += " - " + ((ApnEntry) apnList.get(i)).proxy;
			}
			if (!((ApnEntry) apnList.get(i)).mmsc.equals(""))
			{
				data[i] += " - " + ((ApnEntry) apnList.get(i)).mmsc;
			}
		}
		
		data[apnList.size()] = getString(R.string.configure_manually);
		// apnIndex is reset to 0 to match the preselected first row before the select and validate
		// listeners are attached.
		apnIndex = 0;
		
		CustomDialogBuilder builder = new CustomDialogBuilder(this, getString(R.string.select_apn), null, ChatList.accentColor);
		builder.setRadioItems(data, 0, new ApnSelectCheckedListener(this));
		builder.setPositiveButton(getString(R.string.validate), new ApnValidateClickListener(this));
		builder.showDialog();
	}
	
	public static void showUseDialog(PrefActivity context)
	{
		final String[] listUse = new String[] {
						context.getString(R.string.picture),
						context.getString(R.string.animation)
				};
		
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.use), null, PrefMenu.themeColor);
		// The items are shown as a plain list rather than radio buttons, so no current value is
		// preselected.
		builder.setListItems(listUse, new PrefPageItemClick(context));
		builder.showDialog();
	}
	
	private void showApnEditor()
	{
		ThemedCustomDialog dialog = new ThemedCustomDialog(this, R.layout.dialog_edit_apn, getString(R.string.apn_settings), ChatList.accentColor);
		
		// The fields are kept on the activity, not as locals, so request 101 in onActivityResult
		// can fill them with a preset.
		mmscInput = (EditText) dialog.findViewById(R.id.edit_apn_mmsc);
		proxyInput = (EditText) dialog.findViewById(R.id.edit_apn_proxy);
		portInput = (EditText) dialog.findViewById(R.id.edit_apn_port);
		
		mmscInput.setText(AppDataStore.getString("apn_mmsc", ""));
		proxyInput.setText(AppDataStore.getString("apn_proxy", ""));
		portInput.setText(AppDataStore.getString("apn_port", ""));
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM's country code is passed to the preset button's listener.
		String countryCode = tm.getSimCountryIso();
		
		Button btn_predefined = (Button) dialog.findViewById(R.id.btn_predefined);
		btn_predefined.setOnClickListener(new ApnClickListener(this, countryCode));
		
		Button btn_info = (Button) dialog.findViewById(R.id.btn_where);
		btn_info.setOnClickListener(new ApnInfoClickListener(this));
		
		Button btn_valid = (Button) dialog.findViewById(R.id.btn_valid);
		btn_valid.setOnClickListener(new MmsSaveClickListener(this, dialog));
		
		dialog.show();
	}
	
	public static void showSendingProtocolDialog(PrefActivity context)
	{
		String[] listChoice = new String[] {
							 "MMS",
							 "WeezySMS"
		};
		
		// A stored "MMS" selects 0; everything else, including the default, selects 1.
		int sendingProtocolValue = 1;
		String sendingProtocol = AppDataStore.getString("sending_protocol", "WeezySMS");
		
		if (sendingProtocol.equals("WeezySMS"))
		{
			sendingProtocolValue = 1;
		}
		else if (sendingProtocol.equals("MMS"))
		{
			sendingProtocolValue = 0;
		}
		
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.sending_protocol), null, PrefMenu.themeColor);
		builder.setRadioItems(listChoice, sendingProtocolValue, new SendingProtocolGroupChange(context, builder));
		builder.showDialog();
	}
	
	public static void reloadFontChooser(PrefActivity context)
	{
		context.showFontChooser();
	}
	
	private boolean loadApnList()
	{
		try
		{
			// apnList is replaced with a fresh empty list before parsing. If parse throws, the
			// method returns false and callers see that empty list rather than an earlier one.
			apnList = new ArrayList<ApnEntry>();
			
			ApnParser parser = new ApnParser(this);
			apnList = parser.parse();
			
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	public static void showStarsDialog(PrefActivity context)
	{
		final String[] starsList = new String[] {
							 context.getString(R.string.few),
							 context.getString(R.string.normal),
							 context.getString(R.string.lots)
		};
		
		// Stored "few", "normal" and "lots" map to 0, 1 and 2; any other value selects 1.
		int starsValue = 1;
		String stars = AppDataStore.getString("nbStars", "normal");
		
		if (stars.equals("few"))
		{
			starsValue = 0;
		}
		else if (stars.equals("normal"))
		{
			starsValue = 1;
		}
		else if (stars.equals("lots"))
		{
			starsValue = 2;
		}
		
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.number_stars), null, PrefMenu.themeColor);
		builder.setRadioItems(starsList, starsValue, new NbStarsGroupChange(context, builder));
		builder.showDialog();
	}
	
	public static void showLedColorDialog(PrefActivity context)
	{
		LayoutInflater inflater = 
	            (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		View ledColorView = inflater.inflate(R.layout.dialog_rgb_holo, (ViewGroup) context.findViewById(R.id.root));
		ColorPicker mColorPicker = (ColorPicker) ledColorView.findViewById(R.id.picker);
		mColorPicker.setShowOldCenterColor(false);
		mColorPicker.addSVBar((SVBar) ledColorView.findViewById(R.id.svbar));
		
		CustomDialogBuilder builder;
		// Outside social mode the picker starts from "led_color" and the dialog uses the accent
		// colour. In social mode it starts from "social_led_color" and uses the theme colour. Each
		// key has its own fixed default, and LedColorConfirm is given the picker.
		if (!context.socialMode)
		{
			mColorPicker.setColor(AppDataStore.getInt("led_color", 0xFF00FF00));
			builder = new CustomDialogBuilder(context, context.getString(R.string.choose_color), null, ChatList.accentColor);
		}
		else
		{
			mColorPicker.setColor(AppDataStore.getInt("social_led_color", 0xFF0000FF));
			builder = new CustomDialogBuilder(context, context.getString(R.string.choose_color), null, PrefMenu.themeColor);
		}
		builder.setPositiveButton(context.getString(R.string.ok), new LedColorConfirm(context, mColorPicker))
			   .setNegativeButton(context.getString(R.string.cancel), null);
		builder.addView(ledColorView);
		builder.showDialog();
	}
	
	public static void showToneDialog(PrefActivity context)
	{
		String key;
		Integer color;
		// The key and dialog colour follow socialMode, in the same way the ringtone result in
		// onActivityResult chooses its key.
		if (!context.socialMode)
		{
			key = "ringtone";
			color = ChatList.accentColor;
		}
		else
		{
			key = "social_ringtone";
			color = PrefMenu.themeColor;
		}
		
		final String[] toneList = new String[] {
							context.getString(R.string.none_f),
							context.getString(R.string.default_tone),
							context.getString(R.string.select_sound)
		};
		
		int toneValue = 1;
		String tone;
		tone = AppDataStore.getString(key, "default");
		
		// A stored "default" selects 1 and "none" selects 0; any other value, such as a saved
		// ringtone URI string, selects 2.
		if (tone.equals("default"))
		{
			toneValue = 1;
		}
		else if (tone.equals("none"))
		{
			toneValue = 0;
		}
		else
		{
			toneValue = 2;
		}
		
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.tone), null, color);
		builder.setRadioItems(toneList, toneValue, new RingtoneGroupChange(context, key, builder));
		builder.showDialog();
	}
	
	public static void showAdLocationDialog(PrefActivity context)
	{
		String[] adLocationList;
		int value;
		
		// Below API 11 an extra top-action-bar option comes first, which shifts the other two down
		// by one. A stored value with no match selects position 0; this includes "top_action_bar"
		// from API 11 on.
		if (Build.VERSION.SDK_INT < 11)
		{
			adLocationList = new String[] {
					context.getString(R.string.top_action_bar),
					context.getString(R.string.on_top),
					context.getString(R.string.on_bottom)
			};
			
			String adLocation = AppDataStore.getAdLocation(context);
			
			if (adLocation.equals("top_action_bar"))
			{
				value = 0;
			}
			else if (adLocation.equals("on_top"))
			{
				value = 1;
			}
			else if (adLocation.equals("on_bottom"))
			{
				value = 2;
			}
			else
			{
				value = 0;
			}
		}
		else
		{
			adLocationList = new String[] {
					context.getString(R.string.on_top),
					context.getString(R.string.on_bottom)
			};
			
			String adLocation = AppDataStore.getAdLocation(context);
			
			if (adLocation.equals("on_top"))
			{
				value = 0;
			}
			else if (adLocation.equals("on_bottom"))
			{
				value = 1;
			}
			else
			{
				value = 0;
			}
		}
		
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.ad_location), null, PrefMenu.themeColor);
		builder.setRadioItems(adLocationList, value, new AdLocationCheckedListener(context, builder));
		builder.showDialog();
	}
	
	public static void showDeliveryReportDialog(PrefActivity context)
	{
		final String[] deliveryTypeList = new String[] {
				"SMS",
				"MMS"
		};
		
		// A fresh array is read from "delivery_sms" and "delivery_mms", both default false. It is
		// stored on the activity, which is what the multi-choice listener and the confirm handler
		// are given.
		context.deliveryFlags = new boolean[2];
		context.deliveryFlags[0] = AppDataStore.getBoolean("delivery_sms", false);
		context.deliveryFlags[1] = AppDataStore.getBoolean("delivery_mms", false);
		
		// This dialog is built with the support AlertDialog.Builder rather than
		// CustomDialogBuilder, and its theme does not use the accent colour.
		AlertDialog.Builder b = new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.delivery_report))
				.setMultiChoiceItems(deliveryTypeList, context.deliveryFlags, new MultiChoiceDeliveryListener(context))
				.setPositiveButton(context.getString(R.string.ok), new DeliverySaveConfirm(context))
				.setNegativeButton(context.getString(R.string.cancel), null);
		b.show();
	}
	
	/**
	 * Static entry point to the private showApnSettings, which reads and writes this activity's
	 * APN fields.
	 */
	public static void openApnSettings(PrefActivity context)
	{
		context.showApnSettings();
	}
	
	public static void showMmsInfoDialog(PrefActivity context)
	{
		// Informational dialog with a single OK button that has no listener.
		CustomDialogBuilder b = new CustomDialogBuilder(context, android.R.drawable.ic_dialog_info,
				context.getString(R.string.send_mms_from_messaging),
				context.getString(R.string.info_mms_from_messaging), ChatList.accentColor, (byte) 0);
		b.setPositiveButton(context.getString(R.string.ok), null);
		b.showDialog();
	}
	
	public static void showSmsLimitDialog(PrefActivity context)
	{
		LayoutInflater inflater = 
	            (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_sms_limit, (ViewGroup) context.findViewById(R.id.root));
		final TextView textView = (TextView) dialogView.findViewById(R.id.txt_size);
		final SeekBar mSeekBar = (SeekBar) dialogView.findViewById(R.id.seekBar_size);
		
		// The label shows the singular part string for 1, the plural string for 2 to 100, and the
		// no-limit string above 100; the default is 20. Progress is the limit minus one, so 20
		// sets 19 and 1 sets 0.
		int smsLimit = AppDataStore.getInt("sms_limit", 20);
		textView.setText((smsLimit == 1) ?
				String.valueOf(smsLimit) + context.getString(R.string.part)
				: (smsLimit <= 100) ?
				String.valueOf(smsLimit) + context.getString(R.string.parts)
				: context.getString(R.string.no_limit));
		mSeekBar.setProgress(smsLimit - 1);
		mSeekBar.setOnSeekBarChangeListener(new PartsSeekBarListener(context, textView));
		
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.sms_limit), null, ChatList.accentColor);
		builder.setPositiveButton(context.getString(R.string.ok), new SmsLimitDialogListener(context, mSeekBar))
			   .setNegativeButton(context.getString(R.string.cancel), null);
		builder.addView(dialogView);
		builder.showDialog();
	}
	
	public static void showEmojiColorDialog(PrefActivity context)
	{
		LayoutInflater inflater = 
	            (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		View emojiColorView = inflater.inflate(R.layout.dialog_rgb_holo, (ViewGroup) context.findViewById(R.id.root));
		final ColorPicker mColorPicker = (ColorPicker) emojiColorView.findViewById(R.id.picker);
		mColorPicker.setShowOldCenterColor(false);
		mColorPicker.addSVBar((SVBar) emojiColorView.findViewById(R.id.svbar));
		// The picker starts from "emoji_bg_color", and SaveEmojiColorOnConfirm is given the
		// picker.
		mColorPicker.setColor(AppDataStore.getInt("emoji_bg_color", 0xFF000000));
		
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.choose_color), null, ChatList.accentColor);
		builder.setPositiveButton(context.getString(R.string.ok), new SaveEmojiColorOnConfirm(context, mColorPicker))
			   .setNegativeButton(context.getString(R.string.cancel), null);
		builder.addView(emojiColorView);
		builder.showDialog();
	}
	
	public static void openBirthdayPicker(PrefActivity context)
	{
		context.showBirthdayPicker();
	}
	
	public static void showSelectAnimationDialog(PrefActivity context)
	{
		final String[] listAnimation = new String[] {
						context.getString(R.string.space)
				};
		
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.select_animation), null, PrefMenu.themeColor);
		builder.setListItems(listAnimation, new StarfieldItemClick(context));
		builder.showDialog();
	}
	
	/**
	 * Static wrapper that returns loadApnList's result; when it is true, apnList has just been
	 * replaced by the parser's output.
	 */
	public static boolean canLoadApnList(PrefActivity context)
	{
		return context.loadApnList();
	}
	
	public static void openApnList(PrefActivity context)
	{
		context.showApnList();
	}
	
	public static void openApnEditor(PrefActivity context)
	{
		context.showApnEditor();
	}
	
	public static void showCarrierPresets(PrefActivity context)
	{
		final String[] carrierList = new String[] {
							 "Orange",
							 "SFR",
							 "Bouygues Telecom",
							 "Free Mobile",
							 context.getString(R.string.others)
		};
		
		ListView list = new ListView(context);
		
		// Night mode uses ApnListAdapter; otherwise a plain ArrayAdapter is used over the same
		// five labels, the last of which is a localized string.
		if (AppDataStore.isNightMode(context))
		{
			list.setAdapter(new ApnListAdapter(context, context, android.R.layout.simple_list_item_1, carrierList));
		}
		else
		{
			list.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, carrierList));
		}
		
		ThemedCustomDialog dialog = new ThemedCustomDialog(context, list, context.getString(R.string.predefined_apn), ChatList.accentColor );
		
		// The item listener is given the dialog. Touching outside cancels it, and a toast asking
		// for a carrier appears once it is open.
		list.setOnItemClickListener(new ApnPresetItemClickListener(context, dialog));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		Toast.makeText(context, context.getString(R.string.select_carrier), Toast.LENGTH_SHORT).show();
	}
	
	public static void showCarrierSearch(PrefActivity context)
	{
		LinearLayout mLayout = new LinearLayout(context);
		
		// A full-width row whose 10-pixel margins on every side surround the search field.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 10, 10, 10);
		
		EditText editText = new EditText(context);
		editText.setHint(context.getString(R.string.enter_name_carrier));
		
		mLayout.addView(editText, layoutParams);
		
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.research), null, ChatList.accentColor);
		// The search button's listener is given the EditText that holds the typed carrier name.
		builder.setPositiveButton(context.getString(R.string.to_research), new WebSearchClickListener(context, editText))
			   .setNegativeButton(context.getString(R.string.cancel), null);
		builder.addView(mLayout);
		builder.showDialog();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode)
		{
			// Request 2: the picked image is decoded, recompressed as JPEG at quality 80 and
			// passed to Cropper as a byte array with "ratio" true; the crop comes back as request
			// 6. A failed decode shows a toast and ends the flow.
			case 2:
				if (resultCode == RESULT_OK)
				{
					Uri imageUri = data.getData();
					Bitmap bmp = ImageLoader.getInstance().loadImageSync("file://" + AppUtils.getFilePathFromUri(this, imageUri));
					if (bmp != null)
					{
						ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
						bmp.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
						// The bitmap is recycled once its bytes are in the stream, because only
						// the byte array is passed on.
						bmp.recycle();
						byte[] bmpByteArray = byteArrayOutputStream.toByteArray();
						
						Intent intent = new Intent(PrefActivity.this, Cropper.class);
						intent.putExtra("bmp", bmpByteArray);
						intent.putExtra("ratio", true);
						
						startActivityForResult(intent, 6);
					}
					else
					{
						Toast.makeText(PrefActivity.this, getString(R.string.picture_fail), Toast.LENGTH_SHORT).show();
					}
				}
				
				break;
			case 3:
				if (resultCode == RESULT_OK)
				{
					Uri imageUri = data.getData();
					String path = AppUtils.getFilePathFromUri(this, imageUri);
					
					// The last three characters of the path decide the branch; a path ending in
					// "gif" skips cropping.
					if (path.substring(path.length() - 3, path.length()).equals("gif"))
					{
						File file = new File(path);
								
						// The GIF's size in bytes must be below the integer parsed from
						// "size_mms". If it is, HeaderImportConfirm is given the path; otherwise a
						// too-heavy toast appears.
						if (file.length() < Integer.parseInt(AppDataStore.getString("size_mms", "614400")))
						{
							CustomDialogBuilder builder = new CustomDialogBuilder(
									PrefActivity.this, 
									getString(R.string.cover_photo), 
									getString(R.string.send_cover_photo),
									PrefMenu.themeColor);
							builder.setPositiveButton(getString(R.string.send), new HeaderImportConfirm(PrefActivity.this, path));
							builder.setNegativeButton(getString(R.string.cancel), null);
							builder.showDialog();
						}
						else
						{
							Toast.makeText(PrefActivity.this, getString(R.string.gif_too_heavy), Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						// Other images are decoded as RGB_565, two bytes per pixel, and then sent
						// to Cropper with "ratio" false; the crop returns as request 5.
						DisplayImageOptions options = 
								new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build();
						Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + path, options);
						
						if (bitmap != null)
						{
							ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
							bitmap.recycle();
							byte[] bmpByteArray = byteArrayOutputStream.toByteArray();
							
							Intent intent = new Intent(PrefActivity.this, Cropper.class);
							intent.putExtra("bmp", bmpByteArray);
							intent.putExtra("ratio", false);
							
							startActivityForResult(intent, 5);
						}
						else
						{
							Toast.makeText(PrefActivity.this, getString(R.string.picture_fail), Toast.LENGTH_SHORT).show();
						}
					}
				}
				
				break;
			case 5:
				if (resultCode == RESULT_OK)
				{
					// Request 5, the cropped header. With friends and no send running, a dialog
					// offers the two sending protocols. While WeezyService.sendInProgress is set,
					// a send confirmation with a dismiss listener appears instead. With no friends
					// the temp header is installed directly.
					if (AppDataStore.getNbFriends() > 0)
					{
						if (!WeezyService.sendInProgress)
						{
							CustomDialogBuilder dialog = new CustomDialogBuilder(
									PrefActivity.this,
									getString(R.string.sending_protocol),
									getString(R.string.sending_protocol_cover_photo),
									PrefMenu.themeColor);
							dialog.setCancelable(true);
							dialog.setPositiveButton("WeezySMS", new HeaderTempUploadConfirm(PrefActivity.this));
							dialog.setNegativeButton("MMS", new NightModeConfirm(PrefActivity.this));
							dialog.showDialog();
							ChatHelper.tintOverscroll(PrefActivity.this, PrefMenu.themeColor);
						}
						else
						{
							CustomDialogBuilder builder = new CustomDialogBuilder(
									PrefActivity.this,
									getString(R.string.cover_photo),
									getString(R.string.send_cover_photo),
									PrefMenu.themeColor);
							builder.setPositiveButton(getString(R.string.send), new ConfirmResetClickListener(PrefActivity.this));
							builder.setNegativeButton(getString(R.string.cancel), null);
							builder.setOnDismissListener(new TempHeaderDismissListener(PrefActivity.this));
							builder.showDialog();
						}
					}
					else
					{
						// moveTempHeader copies rather than renames, so the temp JPEG is deleted
						// here afterwards.
						moveTempHeader();
						
						File temp_header = new File(WeezyService.getSocialDir() + "/Profile/", "temp_header.jpg");
						
						temp_header.delete();
					}
				}
				
				break;
			case 6:
				if (resultCode == RESULT_OK)
				{
					// Request 6 mirrors request 5 for the cropped avatar, using the avatar
					// listeners and moveTempAvatars. In the no-friends case both the JPEG and PNG
					// temp files are deleted.
					if (AppDataStore.getNbFriends() > 0)
					{
						if (!WeezyService.sendInProgress)
						{
							CustomDialogBuilder dialog = new CustomDialogBuilder(
									PrefActivity.this,
									getString(R.string.sending_protocol),
									getString(R.string.sending_protocol_profile_picture),
									PrefMenu.themeColor);
							dialog.setCancelable(true);
							dialog.setPositiveButton("WeezySMS", new AvatarUploadClickListener(PrefActivity.this));
							dialog.setNegativeButton("MMS", new ClearAvatarClickListener(PrefActivity.this));
							dialog.showDialog();
							ChatHelper.tintOverscroll(PrefActivity.this, PrefMenu.themeColor);
						}
						else
						{
							CustomDialogBuilder builder = new CustomDialogBuilder(
									PrefActivity.this,
									getString(R.string.profile_picture),
									getString(R.string.profile_picture),
									PrefMenu.themeColor);
							builder.setPositiveButton(getString(R.string.send), new AvatarResetClickListener(PrefActivity.this));
							builder.setNegativeButton(getString(R.string.cancel), null);
							builder.setOnDismissListener(new AvatarDismissListener(PrefActivity.this));
							builder.showDialog();
						}
					}
					else
					{
						moveTempAvatars();
						
						File temp_avatar_1 = new File(WeezyService.getSocialDir() + "/Profile/", "temp_avatar.jpg");
						File temp_avatar_2 = new File(WeezyService.getSocialDir() + "/Profile/", "temp_avatar.png");
						
						temp_avatar_1.delete();
						temp_avatar_2.delete();
					}
				}
				
				break;
			case 60:
				if (resultCode == RESULT_OK)
				{
					String ringtoneManager;
					// Request 60, the ringtone pick, with the key chosen by socialMode. A null URI
					// stores "default" and shows a failure toast, an empty URI string stores
					// "none", and any other URI is stored as its string. Every path then reloads
					// the message or social sound to match the key.
					if (!socialMode)
					{
						ringtoneManager = "ringtone";
					}
					else
					{
						ringtoneManager = "social_ringtone";
					}
					
					Uri uri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					
					if (uri != null)
					{
						String uriString = uri.toString();
						AppUtils.logMessage("Uri RingTone: " + uriString);
						if (uriString == null || uriString.equals(""))
						{
							AppDataStore.putString2(ringtoneManager, "none");
							if (!socialMode)
							{
								WeezyService.loadMessageSound(PrefActivity.this);
							}
							else
							{
								WeezyService.loadSocialSound(PrefActivity.this);
							}
						}
						else
						{
							AppDataStore.putString2(ringtoneManager, uri.toString());
							if (!socialMode)
							{
								WeezyService.loadMessageSound(PrefActivity.this);
							}
							else
							{
								WeezyService.loadSocialSound(PrefActivity.this);
							}
						}
					}
					else
					{
						AppDataStore.putString2(ringtoneManager, "default");
						if (!socialMode)
						{
							WeezyService.loadMessageSound(PrefActivity.this);
						}
						else
						{
							WeezyService.loadSocialSound(PrefActivity.this);
						}
						
						Toast.makeText(PrefActivity.this, getString(R.string.sound_fail), Toast.LENGTH_SHORT).show();
					}
				}
				
				break;
			case 100:
				// Request 100, the emoji wallpaper. A decoded image is scaled to the screen width
				// and written as a quality-80 JPEG to wallpaper_emoji.jpg in the messaging
				// directory. A failed decode, or any result other than OK, unchecks the
				// "emoji_wallpaper" preference and stores false, so the setting is turned off
				// whenever no file is written.
				if (resultCode == RESULT_OK)
				{
					Uri imageUri = data.getData();
					Bitmap bmp = ImageLoader.getInstance().loadImageSync("file://" + AppUtils.getFilePathFromUri(this, imageUri));
					
					if (bmp != null)
					{
						bmp = Cropper.scaleToWidth(bmp, WeezyService.getScreenWidth(PrefActivity.this));
						ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
						bmp.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
						bmp.recycle();
						AppUtils.writeStreamToFile(byteArrayOutputStream, new File(WeezyService.getMessagingDir(), "wallpaper_emoji.jpg"));
					}
					else
					{
						((CheckBoxPreference) findPreference("emoji_wallpaper")).setChecked(false);
						AppDataStore.putBoolean2("emoji_wallpaper", false);
						Toast.makeText(PrefActivity.this, getString(R.string.picture_fail), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					((CheckBoxPreference) findPreference("emoji_wallpaper")).setChecked(false);
					AppDataStore.putBoolean2("emoji_wallpaper", false);
				}
				
				break;
			case 101:
				// Request 101: a three-string "apn" extra fills MMSC, proxy and port in that
				// order. The fields must already have been assigned by showApnEditor.
				if (resultCode == RESULT_OK && data != null) {
					String[] vals = data.getStringArrayExtra("apn");
					if (vals != null) {
						mmscInput.setText(vals[0]);
						proxyInput.setText(vals[1]);
						portInput.setText(vals[2]);
					}
				}
				
				break;
		}
	}
	
	/**
	 * False unless page 2 was built. showLedColorDialog, showToneDialog and the request 60 result
	 * read it to choose between message keys and social keys.
	 */
	public boolean socialMode;
}
