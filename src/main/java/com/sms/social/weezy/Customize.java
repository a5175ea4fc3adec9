/*
 * Lets the user edit six theme colors (action bar, header, publications, footer, text and icons,
 * wallpaper) in a list where tapping a row opens a color picker dialog. onCreate loads draft
 * colors from the stored profile or, when launched from the assistant, from Assistant.cropRatios
 * or built-in defaults, and copies them into static applied fields read by dialogs and the picker.
 * The changed and previewed flags decide what the valid, cancel and back actions do. Completion
 * goes either through a send-theme dialog or, from the assistant, by copying the applied colors
 * back into Assistant.cropRatios. The static helpers map seek bar progress 0..100 to a 50–150
 * percent scale of a reference value.
 */
package com.sms.social.weezy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.CustomDialogBuilder;
import unnamed.CustomizeAdapter;
import unnamed.CustomizeApplyListener;
import unnamed.ColorPickerConfirmListener;
import unnamed.FinishActivityListener;
import unnamed.PreviewClickListener;
import unnamed.SaveThemeColorsListener;
import unnamed.SideMenuHelper;
import unnamed.XmlStore;

public class Customize extends AppCompatActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Row labels; index i here matches index i in colorList, the switch in onItemClick and the
	 * slots of Assistant.cropRatios.
	 */
	private List labels;
	public List colorList;
	/**
	 * Gates confirmation: unchanged edits close silently, changed ones ask before discarding.
	 */
	public boolean changed   = false;
	public boolean previewed = false;
	public ActionBar actionBar;

	public int draftActionBarColor, draftHeaderColor, draftPublicationsColor,
			draftFooterColor, draftTextIconsColor, draftWallpaperColor;
	/**
	 * Static, so these values are shared by every instance and readable from other classes;
	 * onCreate resets them from the drafts.
	 */
	public static int appliedActionBarColor, appliedHeaderColor, appliedPublicationsColor,
			appliedFooterColor, appliedTextIconsColor, appliedWallpaperColor;

	public CustomizeAdapter adapter;
	public ColorPicker      colorPicker;
	/**
	 * Row position of the color being edited, set before the picker dialog opens.
	 */
	public int              selectedIndex;
	public boolean          fromAssistant = false;

	public SideMenuHelper menuController;
	public AdManager themeHelper;

	/*
	 * Scales value by the percentage shown on a seek bar (progress + 50)...
	 */
	public static int scaleByPercent(int percent, int value) {
		// Progress is offset by 50, so progress 30 means 80 percent and 200 becomes 160.
		return (int) Math.round((percent + 50) / 100.0 * value);
	}

	private void showSendThemeDialog() {
		CustomDialogBuilder builder = new CustomDialogBuilder(
				Customize.this,
				R.drawable.ic_paint,
				getString(R.string.send_theme),
				getString(R.string.send_new_theme),
				appliedActionBarColor,
				(byte) 0);
		// Confirming this dialog hands the activity to SaveThemeColorsListener; cancelling just
		// closes the dialog.
		builder.setPositiveButton(getString(R.string.send), new SaveThemeColorsListener(this))
				.setNegativeButton(getString(R.string.cancel), null);
		builder.showDialog();
	}

	public static void showCancelDialog(final Activity parent, int accent) {
		CustomDialogBuilder builder = new CustomDialogBuilder(
				parent,
				android.R.drawable.ic_dialog_alert,
				parent.getString(R.string.cancel),
				parent.getString(R.string.cancel_change),
				accent,
				(byte) 0);
		// Answering yes hands the parent activity to FinishActivityListener; no just closes the
		// dialog.
		builder.setPositiveButton(parent.getString(R.string.yes), new FinishActivityListener(parent))
				.setNegativeButton(parent.getString(R.string.no), null);
		builder.showDialog();
	}

	public static void syncSeekBarToValue(SeekBar seekBar, TextView percTv, int refValue) {
		double seekBarPerc = (double) seekBar.getProgress() + 50;
		// Converts progress to a whole value and back, so the bar snaps to a percent an integer
		// can reach: with refValue 3, progress 60 (110%) gives 3.3, rounds to 3, and resets the
		// bar to 100% (progress 50).
		double fitSeekBarPerc = Math.round((int) Math.round(seekBarPerc / 100 * refValue) / (double) refValue * 100);

		// Clamped to 50..150 so the progress stays within 0..100.
		if (fitSeekBarPerc > 150) fitSeekBarPerc = 150;
		else if (fitSeekBarPerc < 50) fitSeekBarPerc = 50;
		seekBar.setProgress((int) fitSeekBarPerc - 50);
		percTv.setText((int) fitSeekBarPerc + "%");
	}

	public static void setSeekBarPercent(SeekBar seekBar, TextView percTv, int value, int refValue) {
		// Percent of refValue shown by the bar: value 45 with refValue 30 is 150%, giving progress
		// 100.
		double fitSeekBarPerc = Math.round((double) value / (double) refValue * 100);

		if (fitSeekBarPerc > 150) fitSeekBarPerc = 150;
		else if (fitSeekBarPerc < 50) fitSeekBarPerc = 50;
		seekBar.setProgress((int) fitSeekBarPerc - 50);
		percTv.setText((int) fitSeekBarPerc + "%");
	}

	public static void sendTheme(Customize parent) {
		parent.showSendThemeDialog();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open side menu, then asks before discarding changes, and only then
		// leaves.
		if (menuController.menu.isMenuShowing()) menuController.menu.showContent();
		else if (changed) showCancelDialog(Customize.this, appliedActionBarColor);
		else super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		Intent i;
		switch (view.getId()) {
		case R.id.btn_preview:
			// Marked as previewed before launching, so a later valid skips the preview prompt;
			// assistant launches also pass the assistant animation settings.
			previewed = true;
			i = new Intent(Customize.this, Preview.class);
			if (fromAssistant) {
				i.putExtra("assistant", true);
				if (Assistant.gifSelected) {
					i.putExtra("anim", true);
					i.putExtra("animTheme", Assistant.cropSizes);
				}
				startActivity(i);
			} else {
				startActivity(i);
			}
			break;
		case R.id.btn_valid:
			// Valid does nothing but a toast until a color has changed.
			if (!changed) {
				Toast.makeText(Customize.this, getString(R.string.no_change_made), Toast.LENGTH_SHORT).show();
			} else {
				// If the theme was never previewed, yes opens the preview and no applies through
				// CustomizeApplyListener.
				if (!previewed) {
					CustomDialogBuilder builder = new CustomDialogBuilder(
							Customize.this,
							android.R.drawable.ic_dialog_alert,
							getString(R.string.preview),
							getString(R.string.not_seen_preview_theme),
							appliedActionBarColor,
							(byte) 0);
					builder.setPositiveButton(getString(R.string.yes), new PreviewClickListener(this))
							.setNegativeButton(getString(R.string.no), new CustomizeApplyListener(this));
					builder.showDialog();
				} else {
					if (!fromAssistant) {
						showSendThemeDialog();
					} else {
						// From the assistant, applied colors go back into Assistant.cropRatios in
						// the same order onCreate reads them, and the activity closes.
						if (Assistant.cropRatios == null) {
							Assistant.cropRatios = new int[6];
						}
						
						Assistant.cropRatios[0] = appliedActionBarColor;
						Assistant.cropRatios[1] = appliedHeaderColor;
						Assistant.cropRatios[2] = appliedPublicationsColor;
						Assistant.cropRatios[3] = appliedFooterColor;
						Assistant.cropRatios[4] = appliedTextIconsColor;
						Assistant.cropRatios[5] = appliedWallpaperColor;
						finish();
					}
				}
			}

			break;
		case R.id.btn_cancel:
			// Cancel closes at once only when nothing changed; otherwise it asks first.
			if (!changed)
				finish();
			else
				showCancelDialog(Customize.this, appliedActionBarColor);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Ad layout is rearranged when the configuration changes.
		themeHelper.rearrangeAd();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		
		boolean nightMode = AppDataStore.isNightMode(this);
		// The night theme is set before super.onCreate and setContentView so the views are built
		// with it.
		if (nightMode) {
			setTheme(R.style.Theme_AppCompat);
		}
		super.onCreate(icicle);
		setContentView(R.layout.customize);

		//Set draft and applied colors...
		boolean isFromAsstnt = getIntent().getBooleanExtra("assistant", false);
		// Normal launches read the six colors from the stored profile ids 0..5; assistant launches
		// use its saved colors, or fixed defaults when none exist yet.
		if (!isFromAsstnt) {
			draftActionBarColor = XmlStore.loadProfileData().ids[0];
			draftHeaderColor = XmlStore.loadProfileData().ids[1];
			draftPublicationsColor = XmlStore.loadProfileData().ids[2];
			draftFooterColor = XmlStore.loadProfileData().ids[3];
			draftTextIconsColor = XmlStore.loadProfileData().ids[4];
			draftWallpaperColor = XmlStore.loadProfileData().ids[5];
		} else {
			fromAssistant = true;
			if (Assistant.cropRatios == null) {
				draftActionBarColor = Main.accentBlue;
				draftHeaderColor = Main.backgroundLight;
				draftPublicationsColor = Main.surfaceLight;
				draftFooterColor = Main.dividerLight;
				draftTextIconsColor = Main.textMuted;
				draftWallpaperColor = Main.whiteColor;
			}
			else {
				draftActionBarColor = Assistant.cropRatios[0];
				draftHeaderColor = Assistant.cropRatios[1];
				draftPublicationsColor = Assistant.cropRatios[2];
				draftFooterColor = Assistant.cropRatios[3];
				draftTextIconsColor = Assistant.cropRatios[4];
				draftWallpaperColor = Assistant.cropRatios[5];
			}
		}
		
		// Applied colors start equal to the drafts, so the picker opens on the loaded values.
		appliedActionBarColor = draftActionBarColor;
		appliedHeaderColor = draftHeaderColor;
		appliedPublicationsColor = draftPublicationsColor;
		appliedFooterColor = draftFooterColor;
		appliedTextIconsColor = draftTextIconsColor;
		appliedWallpaperColor = draftWallpaperColor;
		
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(draftActionBarColor));
		AppUtils.setSystemBarsColor(this, draftActionBarColor);
		themeHelper = new AdManager(this, true);
		menuController = new SideMenuHelper(this, themeHelper.adsEnabled);
		// With ads enabled the screen is locked to portrait.
		if (themeHelper.adsEnabled) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		themeHelper.setBackgroundTint(draftActionBarColor);
		labels = new ArrayList();
		colorList = new ArrayList();
		ListView lv = (ListView) findViewById(R.id.list);
		lv.setOnItemClickListener(this);

		((Button) findViewById(R.id.btn_preview)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_valid)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(this);

		// Label and color are added in pairs so both lists stay aligned for the adapter.
		labels.add(getString(R.string.action_bar));
		colorList.add(draftActionBarColor);
		labels.add(getString(R.string.header));
		colorList.add(draftHeaderColor);

		labels.add(getString(R.string.publications));
		colorList.add(draftPublicationsColor);
		labels.add(getString(R.string.footer_publication));
		colorList.add(draftFooterColor);

		labels.add(getString(R.string.text_icons));
		colorList.add(draftTextIconsColor);
		labels.add(getString(R.string.wallpaper));
		colorList.add(draftWallpaperColor);

		adapter = new CustomizeAdapter(this, labels, colorList);
		lv.setAdapter(adapter);

		// The side menu is set up last, after the list and buttons exist.
		menuController.initMenu();
	}

	@Override
	protected void onDestroy() {
		// The adapter's icon view is cleared before its swatch bitmap is recycled.
		adapter.holder.icon.setImageBitmap(null);
		adapter.swatch.recycle();
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		selectedIndex = position;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_rgb_holo, (ViewGroup) findViewById(R.id.root));
		colorPicker = (ColorPicker) layout.findViewById(R.id.picker);
		colorPicker.setShowOldCenterColor(false);
		SVBar svBar = (SVBar) layout.findViewById(R.id.svbar);
		colorPicker.addSVBar(svBar);
		// Switch for color selected
		switch (position) {
		// Each row opens the picker on that row's applied color; a position outside 0..5 leaves
		// the picker's own color.
		case 0:
			// ActionBar
			colorPicker.setColor(appliedActionBarColor);
			break;
		case 1:
			// Header
			colorPicker.setColor(appliedHeaderColor);
			break;
		case 2:
			// Publications
			colorPicker.setColor(appliedPublicationsColor);
			break;
		case 3:
			// Footer
			colorPicker.setColor(appliedFooterColor);
			break;
		case 4:
			// Text & Ico
			colorPicker.setColor(appliedTextIconsColor);
			break;
		case 5:
			// Wallpaper
			colorPicker.setColor(appliedWallpaperColor);
			break;
		}
		// The dialog is tinted with the applied action bar color, and OK passes the activity to
		// ColorPickerConfirmListener.
		CustomDialogBuilder builder = new CustomDialogBuilder(
				this, 
				getString(R.string.choose_color),
				null,
				appliedActionBarColor);
		builder.setPositiveButton(getString(R.string.ok), new ColorPickerConfirmListener(this)).
				setNegativeButton(getString(R.string.cancel), null);
		builder.addView(layout);
		builder.showDialog();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// The hardware menu key toggles the side menu instead of opening an options menu.
			menuController.toggleMenu();
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		// The ad is hidden on pause; onResume lets the ad helper resume.
		themeHelper.hideAd();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		// setIcons on restart pairs with clearIcons in onStop.
		menuController.setIcons();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		themeHelper.onResume();
		super.onResume();	}

	@Override
	protected void onStop() {
		menuController.clearIcons();
		super.onStop();
	}
}
