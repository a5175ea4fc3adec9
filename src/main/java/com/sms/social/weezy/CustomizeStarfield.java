/*
 * Lets the user set up a starfield animation from three values held in adapter.colors: the
 * wallpaper (a color, or 0 when a picture is used), the star color and the star direction. Tapping
 * a list row opens a choice between color and picture, a color picker or a direction radio list.
 * Choosing a picture goes through the activity result for request 3 and then Cropper (request 5),
 * and a picture wallpaper lives as temp_header.jpg in the profile folder until it is copied or
 * deleted. Validating first asks for a preview. It then sends the animation, stores it in the
 * profile when there are no friends, or hands the values back to the Assistant in assistant mode.
 * Static trigger methods let the dialog listener classes reach the private steps.
 */
package com.sms.social.weezy;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import unnamed.AdManager;
import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.ChatHelper;
import unnamed.CustomDialogBuilder;
import unnamed.SideMenuHelper;
import unnamed.StarfieldApplyClickListener;
import unnamed.StarfieldColorPickListener;
import unnamed.StarfieldHeaderSaveListener;
import unnamed.StarfieldItemClickListener2;
import unnamed.StarfieldPreviewClickListener;
import unnamed.StarfieldRadioListener;
import unnamed.StarfieldSaveAndExitListener;
import unnamed.StarfieldSaveClickListener;
import unnamed.StarfieldSaveListener;
import unnamed.StarsCustomizeAdapter;
import unnamed.XmlStore;

public class CustomizeStarfield extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ActionBar actionBar;
	private SideMenuHelper slidingMenu;
	/**
	 * Read from the "assistant" intent extra. It picks where the theme color comes from, skips
	 * copying the applied profile colors on preview, and makes validation return the values
	 * instead of sending them.
	 */
	public boolean assistantMode;
	/**
	 * Its colors array has three slots: [0] is the wallpaper color or 0 for a picture, [1] is the
	 * star color, and [2] is the direction index in radio order (0 left, 1 right, 2 random).
	 */
	public StarsCustomizeAdapter adapter;
	public int selectedIndex;
	public static int[] defaultColors;
	/**
	 * Set here once a cropped picture comes back. While true, Back and Cancel show Customize's
	 * cancel dialog instead of closing.
	 */
	public boolean hasChanges = false;
	/**
	 * Becomes true once Preview has been started; validating before that asks whether to preview
	 * first.
	 */
	public boolean previewed = false;
	/**
	 * Replaced on each showColorPicker call, so it always refers to the picker in the dialog that
	 * is currently open.
	 */
	public ColorPicker colorPicker;
	private int themeColor;
	private ListView listView;
	private AdManager activityHelper;
	
	
	// ----- CALLBACKS -----
	
	public static void triggerSendAnimation(CustomizeStarfield activity) {
		// Static bridge so the listener classes in the other package can run this private method.
		activity.sendAnimation();
	}
	
	@SuppressWarnings("deprecation")
	public static void triggerShowColorPicker(CustomizeStarfield activity, int i) {
		// Same bridge for the color picker; i is the slot index in adapter.colors.
		activity.showColorPicker(i);
	}
	
	
	// ----- METHODS -----
	
	private void sendAnimation() {
		if (adapter.colors[0] != 0) { // We're using a color as wallpaper
			// With a color wallpaper the protocol choice is skipped and only a send confirmation
			// is shown.
			CustomDialogBuilder dialog = new CustomDialogBuilder(this, this.getString(R.string.send_animation), this.getString(R.string.send_new_animation), themeColor);
			dialog.setPositiveButton(this.getString(R.string.send), new StarfieldSaveClickListener(this));
			dialog.setNegativeButton(this.getString(R.string.cancel), null);
			dialog.showDialog();
		} else {
			// A picture wallpaper with at least one friend leads to the protocol choice; with no
			// friends the animation is applied locally instead.
			if (AppDataStore.getNbFriends() > 0) { 
				if (!WeezyService.sendInProgress) { // Let the user choose the sending protocol
					CustomDialogBuilder dialog = new CustomDialogBuilder(this,
							this.getString(R.string.sending_protocol),
							this.getString(R.string.sending_protocol_animation),
							XmlStore.loadProfileData().ids[0]);
					dialog.setCancelable(true);
					dialog.setPositiveButton("WeezySMS", new StarfieldHeaderSaveListener(this));
					dialog.setNegativeButton("MMS", new StarfieldSaveAndExitListener(this));
					dialog.showDialog();
				
					// Tints the overscroll glow with the profile's action bar color ids[0], the
					// same color passed to the dialog.
					ChatHelper.tintOverscroll(this, XmlStore.loadProfileData().ids[0]);
				} else { 
					// While a send is already running, only a confirmation is offered, with a
					// different listener than the color case.
					CustomDialogBuilder dialog = new CustomDialogBuilder(this, this.getString(R.string.send_animation), this.getString(R.string.send_new_animation), themeColor);
					dialog.setPositiveButton(this.getString(R.string.send), new StarfieldSaveListener(this));
					dialog.setNegativeButton(this.getString(R.string.cancel), null);
					dialog.showDialog();
				}
			} else {
				// No friends: store the animation in the profile and keep the picture as header
				try {
					// The header must be copied before deleteTempFiles() runs, because that call
					// removes temp_header.jpg. If the copy of an existing temp picture fails, the
					// error is printed and neither the profile nor the temp picture is changed.
					// Without a temp picture (already applied) the saved header is kept.
					AppUtils.copyFile(new File(WeezyService.getSocialDir() + "/Profile/", "temp_header.jpg"), new File(WeezyService.getSocialDir() + "/Profile/", "header.jpg"));
				} catch (IOException e) {
					e.printStackTrace();
					if (new File(WeezyService.getSocialDir() + "/Profile/", "temp_header.jpg").exists()) return;
				}
				// With no one to send to, the animation is written straight into the profile.
				XmlStore.loadProfileData().enabled = true;
				XmlStore.loadProfileData().counts = adapter.colors;
				// Stored as "starfield,wallpaper,color,direction". For example, a picture
				// wallpaper with white stars and random direction gives "starfield,0,-1,2".
				XmlStore.setRootAttribute("anim", "starfield," + adapter.colors[0] + "," + adapter.colors[1] + "," + adapter.colors[2]);
				// Removes temp_header.jpg now that it has been copied, along with any header.gif
				// and header.html.
				deleteTempFiles();
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void showColorPicker(int type) {
		View l = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_rgb_holo, (ViewGroup) findViewById(R.id.root));
		colorPicker = (ColorPicker) l.findViewById(R.id.picker);
		// Hides the old-color half of the center circle, so only the color being picked shows.
		colorPicker.setShowOldCenterColor(false);
		SVBar svBar = (SVBar) l.findViewById(R.id.svbar);
		colorPicker.addSVBar(svBar);
		// Opens on the current value of slot type, so the user adjusts the existing color rather
		// than starting over.
		colorPicker.setColor(adapter.colors[type]);
		CustomDialogBuilder dialog = new CustomDialogBuilder(this, this.getString(R.string.choose_color), null, themeColor);
		dialog.setPositiveButton(this.getString(R.string.ok), new StarfieldColorPickListener(this));
		dialog.setNegativeButton(this.getString(R.string.cancel), null);
		dialog.addView(l);
		
		dialog.showDialog();
	}
	
	/**
	 * Each file is deleted only if it exists, so missing files cause no error.
	 */
	private static void deleteTempFiles() {
		File headerFile = new File(WeezyService.getSocialDir() + "/Profile/", "temp_header.jpg");
		if (headerFile.exists()) headerFile.delete();
		
		File gifFile = new File(WeezyService.getSocialDir() + "/Profile/", "header.gif");
		if (gifFile.exists()) gifFile.delete();
		
		File htmlFile = new File(WeezyService.getSocialDir() + "/Profile/", "header.html");
		if (htmlFile.exists()) htmlFile.delete();
	}
	
	public static void triggerDeleteTempFiles(CustomizeStarfield activity) {
		deleteTempFiles();
	}
	
	
	// ----- OVERRIDDEN FUNCTIONS -----
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3: // Custom wallpaper
			if (resultCode == RESULT_OK) {
				Uri originalUri = data.getData();

				// Load the picked picture and send it to the cropper
				Bitmap bmp = ImageLoader.getInstance().loadImageSync("file://" + AppUtils.getFilePathFromUri(this, originalUri),
						new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build());
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				// A picture that cannot be decoded ends the flow without any message.
				if (bmp == null) break;
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, b);
				// The bitmap is freed as soon as its bytes are in the stream; only byteArray is
				// used after this.
				bmp.recycle();
				byte[] byteArray = b.toByteArray();

				Intent intent = new Intent(this, Cropper.class);
				intent.putExtra("bmp", byteArray);
				intent.putExtra("ratio", false);
				intent.putExtra("isForAnim", true);
				// Request code 5 brings the crop result back to the case below.
				startActivityForResult(intent, 5);
			}
			break;
		case 5:
			if (resultCode == RESULT_OK) {
				adapter.hasCustomWallpaper = true;
				// A 0 in slot 0 marks a picture wallpaper; both sendAnimation and the Assistant
				// path test for it.
				adapter.colors[0] = 0;
				adapter.notifyDataSetChanged();
				hasChanges = true;
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open side menu, then guards unsaved changes, and only then leaves.
		if (slidingMenu.menu.isMenuShowing()) {
			slidingMenu.menu.showContent();
		} else {
			if (hasChanges) {
				Customize.showCancelDialog(this, themeColor);
			} else {
				super.onBackPressed();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_preview:
			previewed = true;
			
			if (!assistantMode) {
				// Outside assistant mode, the profile's six current theme colors are copied into
				// Customize's applied fields before Preview starts.
				Customize.appliedActionBarColor = XmlStore.loadProfileData().ids[0];
				Customize.appliedHeaderColor = XmlStore.loadProfileData().ids[1];
				Customize.appliedPublicationsColor = XmlStore.loadProfileData().ids[2];
				Customize.appliedFooterColor = XmlStore.loadProfileData().ids[3];
				Customize.appliedTextIconsColor = XmlStore.loadProfileData().ids[4];
				Customize.appliedWallpaperColor = XmlStore.loadProfileData().ids[5];
			}
			
			Intent i = new Intent(this, Preview.class);
			i.putExtra("anim", true);
			i.putExtra("animTheme", adapter.colors);
			i.putExtra("assistant", assistantMode);
			startActivity(i);
			break;
		case R.id.btn_valid:
			// Send or return the animation
			if (!previewed) {
				// Validating before any preview asks whether to preview; the two listeners handle
				// the answers.
				CustomDialogBuilder dialog = new CustomDialogBuilder(this, android.R.drawable.ic_dialog_alert, this.getString(R.string.preview), this.getString(R.string.not_seen_preview_animation), themeColor, (byte) 0);
				dialog.setPositiveButton(this.getString(R.string.yes), new StarfieldPreviewClickListener(this));
				dialog.setNegativeButton(this.getString(R.string.no), new StarfieldApplyClickListener(this));
				dialog.showDialog();
			} else {
				if (!assistantMode) {
					sendAnimation();
				} else {
					// Return animation settings set by user to the caller (Assistant)
					Assistant.cropSizes = adapter.colors;
					
					// A color is used as wallpaper, so the temp picture is not needed
					if (adapter.colors[0] != 0) {
						if (new File(WeezyService.getSocialDir() + "/Profile/", "temp_header.jpg").exists()) 
							new File(WeezyService.getSocialDir() + "/Profile/", "temp_header.jpg").delete();
					}
					
					setResult(RESULT_OK, new Intent());
					finish();
				}
			}
			break;
		case R.id.btn_cancel:
			// Closes directly only when nothing has changed.
			if (!hasChanges) {
				finish();
			} else {
				Customize.showCancelDialog(this, themeColor);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		activityHelper.rearrangeAd();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView, or it is not applied to
		// the inflated views.
		if (AppDataStore.isNightMode(this)) {
			setTheme(R.style.Theme_AppCompat);
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customize);
		actionBar = this.getSupportActionBar();

		assistantMode = this.getIntent().getBooleanExtra("assistant", false);
		
		// themeColor then colors the action bar, the system bars, the ad background and every
		// dialog on this screen.
		if (!assistantMode) themeColor = XmlStore.loadProfileData().ids[0];
		else themeColor = ChatList.accentColor;
		
		// Created before SideMenuHelper because the menu needs its adsEnabled flag.
		activityHelper = new AdManager(this, true);
		
		slidingMenu = new SideMenuHelper(this, activityHelper.adsEnabled);

		// Portrait only when ads are enabled
		if (activityHelper.adsEnabled) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		((Button) findViewById(R.id.btn_preview)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_valid)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(this);
		actionBar.setBackgroundDrawable(new ColorDrawable(themeColor)); 
		AppUtils.setSystemBarsColor(this, themeColor);
		
		activityHelper.setBackgroundTint(themeColor);
		
		adapter = new StarsCustomizeAdapter(this);
		listView.setAdapter(adapter);
		
		slidingMenu.initMenu();
	}
	
	@Override
	protected void onDestroy() { // Delete temp wallpaper
		File file = new File(WeezyService.getSocialDir() + "/Profile/", "temp_header.jpg");
		// In assistant mode the temp picture is kept, since the valid button leaves it in place
		// when slot 0 is 0.
		if (!assistantMode) {
			if (file.exists()) file.delete();
		}
		
		// The view drops the bitmap before it is recycled, because drawing a recycled bitmap
		// throws.
		adapter.holder.image.setImageBitmap(null);
		adapter.wallpaperBitmap.recycle();
		
		Runtime.getRuntime().gc();
		
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 asks for color or picture, row 1 opens the star color picker on slot 1, and row 2
		// shows the direction list.
		selectedIndex = position;
		
		if (position == 0) { // Wallpaper
			String[] types = {this.getString(R.string.color), this.getString(R.string.picture)};
			CustomDialogBuilder dialog = new CustomDialogBuilder(this, this.getString(R.string.use), null, themeColor);
			dialog.setListItems(types, new StarfieldItemClickListener2(this, position));
			dialog.showDialog();
		}
		else if (position == 1) { // Color
			showColorPicker(position);
		}
		else if (position == 2) { // Direction
			String[] dirs = {this.getString(R.string.left), this.getString(R.string.right), this.getString(R.string.random)};
			CustomDialogBuilder dialog = new CustomDialogBuilder(this, this.getString(R.string.stars_direction), null, themeColor);
			// colors[2] is used directly as the checked item, so its values follow the item order
			// left, right, random (0, 1, 2).
			dialog.setRadioItems(dirs, adapter.colors[2], new StarfieldRadioListener(this, dialog));
			dialog.showDialog();
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// The hardware menu key toggles the side menu and consumes the event.
			slidingMenu.toggleMenu();
			return true;
		}
		
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		activityHelper.hideAd();

		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		// setIcons on restart pairs with clearIcons in onStop.
		slidingMenu.setIcons();
		
		super.onRestart();
	}

	@Override
	protected void onResume() {
		activityHelper.onResume();

		super.onResume();
	}
	
	@Override
	protected void onStop() {
		slidingMenu.clearIcons();
		
		super.onStop();
	}
}
