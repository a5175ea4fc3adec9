/*
 * Lets the user edit how the chat list looks, with a live preview, then save or discard the
 * changes. The editable parts are the theme color, the background (color, picture or animation),
 * the name and message text colors, the text and emoji sizes, and the font. The edits live in the
 * themeColors array taken from the "theme" extra and in currentTheme, which is handed over through
 * the static pendingTheme. Each list row opens a dialog whose listener classes write back through
 * the public fields and the static helpers at the end of the class. A picked picture goes through
 * Cropper, and the preview shows temp_wallpaper.jpg in the messaging directory. OK copies that
 * file over wallpaper.jpg, and the temp file is deleted on OK or when the screen is destroyed;
 * themeChanged makes Cancel and Back ask before leaving.
 */
package com.sms.social.weezy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.AppDataStore;
import unnamed.CustomDialogBuilder;
import unnamed.StarfieldRestartRunnable;
import unnamed.FontSelectClickListener;
import unnamed.FontDeleteClickListener;
import unnamed.FontStyleRadioListener;
import unnamed.FontStyleCheckListener;
import unnamed.FontSaveClickListener;
import unnamed.ListRefreshClickListener;
import unnamed.FileDeleteClickListener;
import unnamed.CancelClickListener;
import unnamed.ChatNameSaveClickListener;
import unnamed.StarfieldPauseRunnable;
import unnamed.CustomizeChatMenuListener;
import unnamed.ColorOptionClickListener;
import unnamed.StarfieldItemClickListener;
import unnamed.ChatBubbleSizeSeekListener;
import unnamed.ChatTitleSizeSeekListener;
import unnamed.ChatTextSizeDialogListener;
import unnamed.ChatListRadioListener2;
import unnamed.FontSetting;
import unnamed.SideMenuHelper;
import unnamed.ThemeColors;
import unnamed.AppUtils;
import unnamed.CustomizeChatListAdapter;

/**
 * Handles its own button clicks and list taps itself. The dialog listeners are separate classes
 * that act on it through its public fields and its static set, open, mark and is methods.
 */
public class CustomizeChatList extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{	
	public ActionBar actionBar;
	public CustomizeChatListAdapter adapter;
	public SideMenuHelper slidingMenu;
	/**
	 * Working theme values, edited in place. Index 0 is the theme color and index 1 the
	 * background: ThemeColors.TRANSPARENT for the animation, 1 for a picture, anything else a
	 * plain color. Index 2 is the message text color, 3 the friend name color, 4 the text size and
	 * 5 the emoji size. This same array is passed to ChatList.saveTheme on OK.
	 */
	public int[] themeColors;
	public FontSetting currentTheme;
	/**
	 * starfieldIdle is true while no starfield view is running; onPause sets it back to true.
	 * themeChanged turns Cancel and Back into a confirmation dialog.
	 */
	private boolean starfieldIdle = true, themeChanged = false;
	public RelativeLayout starfieldLayout, previewLayout;
	public Starfield starfieldView;
	public RelativeLayout.LayoutParams starfieldParams;
	public TextView friendNameView, messageView;
	private TextView letterView;
	public ImageView overlayImage;
	public ImageView wallpaperView;
	/**
	 * A 55x55 square filled with the theme color, turned into the round overlay in the preview; it
	 * is recycled in onDestroy.
	 */
	public Bitmap previewBitmap;
	/**
	 * fontIndex is the row preselected in the font picker and uses the picker's own numbering (see
	 * buildFontNames). If currentTheme is null it keeps its last value, which is 0 at first.
	 */
	public int selectedPosition, fontIndex;
	/**
	 * Read once by onCreate into currentTheme and then cleared, so a value left here applies to
	 * one creation only.
	 */
	public static FontSetting pendingTheme;
	public AdManager themeHelper;
	/**
	 * Picker of the most recent color dialog; it is replaced each time showColorDialog runs.
	 */
	public ColorPicker colorPicker;
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_cancel:
				// Leaves at once when nothing was edited; otherwise Customize.showCancelDialog
				// asks first.
				if (!themeChanged)
					finish();
				else
					Customize.showCancelDialog(this, themeColors[0]);
				break;
			// OK settles the wallpaper files, saves themeColors and currentTheme through
			// ChatList.saveTheme and returns RESULT_OK to the caller.
			case R.id.btn_valid:
				if (themeColors[1] == 1)
				{
					try
					{
						// Commit the working picture over the saved wallpaper. If the copy of an
						// existing working picture fails, the screen stays open with it and nothing
						// is saved. Without a working picture the saved wallpaper is kept.
						AppUtils.copyFile(new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg"), new File(WeezyService.getMessagingDir(), "wallpaper.jpg"));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						if (new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg").exists())
						{
							Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
				else
				{
					// Any background other than a picture drops the saved wallpaper file.
					if (new File(WeezyService.getMessagingDir(), "wallpaper.jpg").exists())
						new File(WeezyService.getMessagingDir(), "wallpaper.jpg").delete();
				}
				// The working copy is no longer needed once it has been committed or discarded.
				if (new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg").exists())
					new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg").delete();
				
				ChatList.saveTheme(this, themeColors, currentTheme);
				setResult(RESULT_OK, new Intent());
				finish();
				break;
			// Opens the dialog that asks for a name to save the theme under.
			case R.id.btn_valid_save:
				showSaveThemeDialog();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme must be set before super.onCreate and setContentView so that the views inflate
		// with it.
		if (AppDataStore.isNightMode(this))
			setTheme(R.style.Theme_AppCompat);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customize_chat_list);
		actionBar = getSupportActionBar();

		themeHelper = new AdManager(this, true);
		slidingMenu = new SideMenuHelper(this, themeHelper.adsEnabled);

		// When ads are enabled the screen is locked to portrait.
		if (themeHelper.adsEnabled)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		ListView list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);
		Button save = (Button) findViewById(R.id.btn_valid_save);
		save.setOnClickListener(this);
		Button validButton = (Button) findViewById(R.id.btn_valid);
		validButton.setOnClickListener(this);
		Button cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		starfieldLayout = (RelativeLayout) findViewById(R.id.starfield);
		previewLayout = (RelativeLayout) findViewById(R.id.layout_preview);
		friendNameView = (TextView) findViewById(R.id.txt_friendName);
		messageView = (TextView) findViewById(R.id.txt_msg);
		letterView = (TextView) findViewById(R.id.txt_letter);
		overlayImage = (ImageView) findViewById(R.id.img_overlay);
		wallpaperView = (ImageView) findViewById(R.id.wallpaper);

		Intent intent = getIntent();
		themeColors = intent.getIntArrayExtra("theme");

		// Take the hand-off and clear it, so a later start without a new hand-off gets a null
		// currentTheme.
		currentTheme = pendingTheme;
		pendingTheme = null;
		
		actionBar.setBackgroundDrawable(new ColorDrawable(themeColors[0]));
		
		AppUtils.setSystemBarsColor(this, themeColors[0]);
		
		themeHelper.setBackgroundTint(themeColors[0]);

		previewBitmap = Bitmap.createBitmap(55, 55, Bitmap.Config.ARGB_8888);
		previewBitmap.eraseColor(themeColors[0]);
		
		starfieldParams = new RelativeLayout.LayoutParams(starfieldLayout.getLayoutParams());

		// The preview has three modes, chosen from themeColors[1]: animation, picture, or plain
		// color.
		if (themeColors[1] == ThemeColors.TRANSPARENT)
		{
			// Mark the starfield as running so that onResume, which always follows onCreate, does
			// not add a second view.
			starfieldIdle = false;
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

			starfieldView = new Starfield(this, displaymetrics.widthPixels, displaymetrics.heightPixels);
			starfieldView.frameCallback = new StarfieldRestartRunnable(this);
			starfieldLayout.addView(starfieldView, starfieldParams);
			
			// Uses the theme color at half opacity so the animation shows through; for example,
			// 0xFF2196F3 becomes 0x802196F3.
			previewBitmap.eraseColor(Color.argb(128, Color.red(themeColors[0]), Color.green(themeColors[0]), Color.blue(themeColors[0])));
			overlayImage.setImageBitmap(AppUtils.createCircleAvatar(previewBitmap, 110, 0, false, 0));
		}
		else if (themeColors[1] == 1)
		{
			wallpaperView.setVisibility(View.VISIBLE);
			
			// Copy the saved wallpaper to a temporary file.
			try
			{
				// Edits touch only temp_wallpaper.jpg until OK. A failed copy, for instance when
				// no wallpaper was saved yet, is only logged, and the picture is shown only if the
				// copy exists.
				AppUtils.copyFile(new File(WeezyService.getMessagingDir(), "wallpaper.jpg"), new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg"));
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			
			if (new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg").exists())
				ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(WeezyService.getMessagingDir() + "/temp_wallpaper.jpg"), wallpaperView,
					new DisplayImageOptions.Builder()
						.bitmapConfig(Bitmap.Config.RGB_565)
						.imageScaleType(ImageScaleType.EXACTLY)
						.build());
			
			// Alpha 192 (0xC0) makes the overlay more opaque over a picture than over the
			// animation.
			previewBitmap.eraseColor(Color.argb(192, Color.red(themeColors[0]), Color.green(themeColors[0]), Color.blue(themeColors[0])));
			overlayImage.setImageBitmap(AppUtils.createCircleAvatar(previewBitmap, 110, 0, false, 0));
		}
		else
		{
			overlayImage.setImageBitmap(AppUtils.createCircleAvatar(previewBitmap, 110, 0, false, 0));
			previewLayout.setBackgroundColor(themeColors[1]);
		}

		// Message text is two units smaller than the name; for example, a size of 16 gives 16 for
		// the name and 14 for the message.
		friendNameView.setTextSize(themeColors[4]);
		messageView.setTextSize(themeColors[4] - 2);

		friendNameView.setTextColor(themeColors[3]);
		messageView.setTextColor(themeColors[2]);
		
		letterView.setText("#");

		// Set typeface preview.
		if (currentTheme != null)
		{
			// The name uses currentTheme.getStyleFlag() while the message uses the raw style
			// field.
			friendNameView.setTypeface(currentTheme.typeface, currentTheme.getStyleFlag());
			messageView.setTypeface(currentTheme.typeface, currentTheme.style);
		}
		
		CustomizeChatListAdapter mAdapter = new CustomizeChatListAdapter(this);
		adapter = mAdapter;
		list.setAdapter(mAdapter);

		slidingMenu.initMenu();

		// Uses code 5, the request code that onRequestPermissionsResult handles.
		AppUtils.hasPermission(this, 5);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case 5:
				// An empty result array is a cancelled request (e.g. asked again in onCreate while
				// one is pending) and does nothing.
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
				{
					// Without the permission the screen closes, because its font list reads
					// external storage.
					Toast.makeText(this, getString(R.string.PERMISSION_REQUEST_STORAGE), Toast.LENGTH_LONG).show();
					finish();
				}
				else if (grantResults.length > 0)
				{
					// Writes a default theme file only when none exists yet, then makes sure the
					// no-media folder is present.
					if (!new File(WeezyService.getMessagingDir(), "theme.xml").exists())
					{
						ChatList.writeDefaultTheme();
					}
					AppUtils.createNoMediaFolder();
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// Stored before the dialog opens, so its value is already set when the dialog's listeners
		// run.
		selectedPosition = position;
		
		// Row positions: 0 theme color, 1 background type, 2 friend name color, 3 message color, 4
		// sizes, 5 font.
		switch (position)
		{
			// Font
			case 5:
				showFontPicker();
				break;
			// Text and emoji size
			case 4:
				View dialogLayout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_edit_text_size, (ViewGroup) findViewById(R.id.root));
				RelativeLayout txtSizeLayout = (RelativeLayout) dialogLayout.findViewById(R.id.layout_txt_size);
				RelativeLayout emojiSizeLayout = (RelativeLayout) dialogLayout.findViewById(R.id.layout_emoji_size);
				TextView txtSizePreview = (TextView) dialogLayout.findViewById(R.id.txt_size);
				SeekBar txtSizeSeekBar = (SeekBar) dialogLayout.findViewById(R.id.seekBar_txtSize);
				TextView emojiSizePreview = (TextView) dialogLayout.findViewById(R.id.emoji_size);
				SeekBar emojiSizeSeekBar = (SeekBar) dialogLayout.findViewById(R.id.seekBar_emojiSize);
				
				txtSizeLayout.setBackgroundColor(Color.argb(64, Color.red(themeColors[0]), Color.green(themeColors[0]), Color.blue(themeColors[0])));
				emojiSizeLayout.setBackgroundColor(Color.argb(64, Color.red(themeColors[0]), Color.green(themeColors[0]), Color.blue(themeColors[0])));
				
				// Both sliders start from the current values in themeColors[4] and themeColors[5].
				Customize.setSeekBarPercent(txtSizeSeekBar, txtSizePreview, themeColors[4], 17);
				txtSizeSeekBar.setOnSeekBarChangeListener(new ChatBubbleSizeSeekListener(this, txtSizeSeekBar, txtSizePreview));
				Customize.setSeekBarPercent(emojiSizeSeekBar, emojiSizePreview, themeColors[5], 24);
				emojiSizeSeekBar.setOnSeekBarChangeListener(new ChatTitleSizeSeekListener(this, emojiSizeSeekBar, emojiSizePreview));
				
				CustomDialogBuilder fontSizeDialog = new CustomDialogBuilder(this, getString(R.string.edit_text_size), null, themeColors[0]);
				// The OK listener reads both seek bars; Cancel dismisses the dialog and changes
				// nothing.
				fontSizeDialog.setPositiveButton(getString(R.string.ok), new ChatTextSizeDialogListener(this, txtSizeSeekBar, emojiSizeSeekBar)).setNegativeButton(getString(R.string.cancel), null);
				fontSizeDialog.addView(dialogLayout);
				fontSizeDialog.showDialog();
				break;
			// Theme color
			case 0:
			// Friend name text color
			case 2:
			// Message text color
			case 3:
				// Rows 0, 2 and 3 share one color dialog, and the row position chooses which value
				// it edits.
				showColorDialog(position);
				break;
			// Chat list background type
			case 1:
				String[] bgTypes = { getString(R.string.color), getString(R.string.picture), getString(R.string.animation) };
				CustomDialogBuilder bgTypeDialog = new CustomDialogBuilder(this, getString(R.string.use), null, themeColors[0]);
				// The choices are color, picture and animation, in that order; the listener also
				// receives the row position.
				bgTypeDialog.setListItems(bgTypes, new CustomizeChatMenuListener(this, position));
				bgTypeDialog.showDialog();
				break;
		}
	}

	private void showFontPicker()
	{
		try
		{
			final List<String> fontFiles = listCustomFontFiles();
			final String[] fontNames = buildFontNames(this, fontFiles, fontIndex);
			
			// Selects the row that matches the saved font. On API 16 and up, with files ["a.ttf",
			// "b.otf"] and currentTheme.path "b.otf", the match is i=1, giving fontIndex 3, the
			// row "B". A custom font whose file is no longer listed falls back to row 0.
			if (currentTheme != null)
			{
				switch (currentTheme.type)
				{
					case 0:
						fontIndex = 0;
						break;
					case 1:
						fontIndex = 1;
						break;
					case 2:
						boolean fileMatch = false;
						for (int i = 0; i < fontFiles.size(); i++)
						{
							// Compared against bare file names from listCustomFontFiles, so a
							// match needs path to hold the file name alone.
							if (fontFiles.get(i).equals(currentTheme.path))
							{
								if (Build.VERSION.SDK_INT < 16)
									fontIndex = i + 1;
								else
									fontIndex = i + 2;
								
								fileMatch = true;
							}
						}
						if (!fileMatch)
							fontIndex = 0;
						break;
					default:
						fontIndex = 0;
						break;
				}
			}

			CustomDialogBuilder fontDialog = new CustomDialogBuilder(this, getString(R.string.font), null, themeColors[0]);
			fontDialog.boldCustom = false;
			fontDialog.setRadioItems(fontNames, fontIndex, new ChatListRadioListener2(this));
			fontDialog.setPositiveButton(getString(R.string.ok), new FontSelectClickListener(this, fontFiles));
			// With no font files the third button is Cancel; otherwise it is Remove, handled by
			// FontDeleteClickListener.
			if (fontFiles.size() == 0)
				fontDialog.setNegativeButton(getString(R.string.cancel), null);
			else
				fontDialog.setNeutralButton(getString(R.string.remove), new FontDeleteClickListener(this, fontNames, fontFiles));
			fontDialog.showDialog();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Get the font names to display on the dialog.
	 */
	@SuppressLint("DefaultLocale")
	public static String[] buildFontNames(Context context, final List<String> fontFiles, int fontIndex)
	{
		String[] fontNames;
		
		// Rows are Standard, then "Weezy" on API 16 and up, then one row per font file. With no
		// files, a single Custom entry takes their place.
		if (fontFiles != null && fontFiles.size() == 0)
		{
			if (Build.VERSION.SDK_INT >= 16)
				fontNames = new String[] { context.getString(R.string.standard), "Weezy", context.getString(R.string.custom) };
			else
				fontNames = new String[] { context.getString(R.string.standard), context.getString(R.string.custom) };
		}
		else
		{
			if (Build.VERSION.SDK_INT >= 16)
			{
				fontNames = new String[fontFiles.size() + 2];
				fontNames[0] = context.getString(R.string.standard);
				fontNames[1] = "Weezy";
			}
			else
			{
				fontNames = new String[fontFiles.size() + 1];
				fontNames[0] = context.getString(R.string.standard);
			}
			
			for (int i = 0; i < fontFiles.size(); i++)
			{
				// Every accepted extension is four characters long, so for example "roboto.ttf"
				// becomes "roboto" and then "Roboto".
				String fontFile = fontFiles.get(i).substring(0, fontFiles.get(i).length() - 4);// Don't take the file extension
				fontFile = fontFile.substring(0, 1).toUpperCase() + fontFile.substring(1);// Make the font name begin with an uppercase letter
				if (Build.VERSION.SDK_INT >= 16)
					fontNames[i + 2] = fontFile;
				else
					fontNames[i + 1] = fontFile;
			}
		}
		return fontNames;
	}
	
	/**
	 * Get all the ttf and otf font file names on storage.
	 */
	public static List<String> listCustomFontFiles()
	{
		// Looks only at the top level of the Weezy folder on external storage and returns bare
		// file names. If the folder is missing or cannot be listed, the result is empty.
		File messagingDir = new File(Environment.getExternalStorageDirectory() + "/Weezy/");
		List<String> fontFiles = new ArrayList<>();
		if (messagingDir.exists())
		{
			File[] files = messagingDir.listFiles();
			if (files != null)
			{
				for (File file : files)
				{
					// Matches the extension in all-lowercase or all-uppercase only, so a file such
					// as "Font.Ttf" is not listed.
					if (file.getName().endsWith(".ttf") || file.getName().endsWith(".TTF") || file.getName().endsWith(".otf") || file.getName().endsWith(".OTF"))
						fontFiles.add(file.getName());
				}
				
				return fontFiles;
			}
			else
				return fontFiles;
		}
		else
			return fontFiles;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			// Request 1 returns from Cropper. The preview then switches to the picture in
			// temp_wallpaper.jpg and the background type becomes 1.
			case 1:
				if (resultCode == RESULT_OK)
				{
					// Clears the plain color so that the picture shows behind the preview.
					previewLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
					wallpaperView.setVisibility(View.VISIBLE);
					
					ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(WeezyService.getMessagingDir() + "/temp_wallpaper.jpg"), wallpaperView,
						new DisplayImageOptions.Builder()
							.bitmapConfig(Bitmap.Config.RGB_565)
							.imageScaleType(ImageScaleType.EXACTLY)
							.build());
					
					previewBitmap.eraseColor(Color.argb(192, Color.red(themeColors[0]), Color.green(themeColors[0]), Color.blue(themeColors[0])));
					overlayImage.setImageBitmap(AppUtils.createCircleAvatar(previewBitmap, 110, 0, false, 0));
					themeColors[1] = 1;// Use a background image for the chat list activity background.
					adapter.hasCustomWallpaper = true;
					adapter.notifyDataSetChanged();
					themeChanged = true;
				}
				break;
			// Request 0 is the image pick. The image is re-encoded as JPEG and passed to Cropper,
			// which answers with request 1.
			case 0:
				if (resultCode == RESULT_OK)
				{
					Uri bmpUri = data.getData();
					Bitmap bmp = ImageLoader.getInstance().loadImageSync(ImageDownloader.Scheme.FILE.wrap(AppUtils.getFilePathFromUri(this, bmpUri)));
					// An image that cannot be loaded ends the flow silently.
					if (bmp == null)
						break;

					// Uses JPEG quality 85, or 90 on xhdpi and denser screens.
					int quality = 85;
					if (getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH)
						quality = 90;
					
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.JPEG, quality, stream);
					// The bitmap can be released right away because only the compressed bytes
					// travel in the intent.
					bmp.recycle();
					byte[] byteArray = stream.toByteArray();
					
					Intent cr = new Intent(this, Cropper.class);
					cr.putExtra("bmp", byteArray);
					cr.putExtra("isForWallpaper", true);
					startActivityForResult(cr, 1);
				}					
				break;
		}
	}
	
	private void showSaveThemeDialog()
	{
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_theme_save, (ViewGroup) findViewById(R.id.root));
		EditText editText = (EditText) view.findViewById(R.id.edit_theme);
		CustomDialogBuilder builder = new CustomDialogBuilder(this, R.drawable.ic_paint, getString(R.string.theme_name), null, themeColors[0], (byte) 0);
		// The dialog cannot be dismissed from outside it; the OK listener gets the name field to
		// read.
		builder.setCancelable(false).setPositiveButton(getString(R.string.ok), new ChatNameSaveClickListener(this, editText)).setNegativeButton(getString(R.string.cancel), null);
		builder.addView(view);
		builder.showDialog();
	}

	@Override
	protected void onPause()
	{
		// Stops the animation, removes any pending frame callback so no frame runs after the
		// pause, and detaches the view. Setting starfieldIdle to true lets onResume build a new
		// view.
		if (!starfieldIdle)
		{
			starfieldIdle = true;
			starfieldView.animating = false;
			starfieldView.handler.removeCallbacks(starfieldView.frameCallback);
			starfieldLayout.removeView(starfieldView);
		}
		
		themeHelper.hideAd();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Deletes any working copy left behind, for example when the screen is closed without OK.
		if (new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg").exists())
			new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg").delete();
		
		// Views are cleared before their bitmaps are recycled, so no view keeps drawing a recycled
		// bitmap.
		adapter.holder.image.setImageBitmap(null);
		adapter.wallpaperBitmap.recycle();
		overlayImage.setImageBitmap(null);
		wallpaperView.setImageBitmap(null);
		previewBitmap.recycle();
		Runtime.getRuntime().gc();

		super.onDestroy();
	}
	
	@Override
	protected void onStop()
	{
		// The side menu icons are cleared while the screen is hidden and restored in onRestart.
		slidingMenu.clearIcons();
		super.onStop();
	}
	
	@Override
	protected void onRestart()
	{
		slidingMenu.setIcons();
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		themeHelper.onResume();

		// Rebuilds the starfield after a pause. This one uses StarfieldPauseRunnable as its frame
		// callback, where onCreate used StarfieldRestartRunnable.
		if (starfieldIdle && themeColors[1] == ThemeColors.TRANSPARENT)
		{
			starfieldIdle = false;
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

			starfieldView = new Starfield(this, displaymetrics.widthPixels, displaymetrics.heightPixels);
			starfieldView.frameCallback = new StarfieldPauseRunnable(this);
			starfieldLayout.addView(starfieldView, starfieldParams);
		}
		
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		themeHelper.rearrangeAd();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			// The menu key toggles the side menu and is consumed.
			case KeyEvent.KEYCODE_MENU:
				slidingMenu.toggleMenu();
				return true;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onBackPressed()
	{
		// An open side menu closes first; only then does Back leave, asking first if something was
		// changed.
		if (slidingMenu.menu.isMenuShowing())
		{
			slidingMenu.menu.showContent();
		}
		else
		{
			if (themeChanged)
				Customize.showCancelDialog(this, themeColors[0]);
			else
				super.onBackPressed();
		}		
	}
	
	/**
	 * Static access to the private starfield flag.
	 */
	public static void setStarfieldIdle(CustomizeChatList customizeChatList, boolean idleState)
	{
		customizeChatList.starfieldIdle = idleState;
	}
	
	private void showColorDialog(int colorType)
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogLayout = inflater.inflate(R.layout.dialog_rgb_holo, (ViewGroup) findViewById(R.id.root));
		colorPicker = (ColorPicker) dialogLayout.findViewById(R.id.picker);
		colorPicker.setShowOldCenterColor(false);
		SVBar svBar = (SVBar) dialogLayout.findViewById(R.id.svbar);
		colorPicker.addSVBar(svBar);

		// Picks the starting color. Type 2 (friend name) reads index 3 and type 3 (message) reads
		// index 2, matching the list rows.
		switch (colorType)
		{
			case 0:
				colorPicker.setColor(themeColors[0]);
				break;
			case 1:
				if (themeColors[1] == ThemeColors.TRANSPARENT)// Show the transparent value fully opaque in the picker
					colorPicker.setColor(Color.argb(255, Color.red(themeColors[1]), Color.green(themeColors[1]), Color.blue(themeColors[1])));
				else
					colorPicker.setColor(themeColors[1]);
				break;
			case 2:
				colorPicker.setColor(themeColors[3]);
				break;
			case 3:
				colorPicker.setColor(themeColors[2]);
				break;
		}
		
		// The chosen color stays in the public colorPicker field; the OK listener receives only
		// this activity.
		CustomDialogBuilder builder = new CustomDialogBuilder(this, getString(R.string.choose_color), null, themeColors[0]);
		builder.setPositiveButton(getString(R.string.ok), new ColorOptionClickListener(this)).setNegativeButton(getString(R.string.cancel), null);
		builder.addView(dialogLayout);
		builder.showDialog();
	}
	
	/**
	 * Offers a single animation choice, handled by StarfieldItemClickListener.
	 */
	public static void showColorPresetDialog(final CustomizeChatList customizeChatList)
	{
		final String[] choices = {customizeChatList.getString(R.string.space)};
		CustomDialogBuilder builder = new CustomDialogBuilder(customizeChatList, customizeChatList.getString(R.string.select_animation), null, customizeChatList.themeColors[0]);
		builder.setListItems(choices, new StarfieldItemClickListener(customizeChatList));
		builder.showDialog();
	}
	
	@SuppressWarnings("static-access")
	public static void showFontDialog(final CustomizeChatList customizeChatList, final int fontIndex, final String fontTypefacePath)
	{
		try
		{
			final LayoutInflater inflater = (LayoutInflater) customizeChatList.getSystemService(customizeChatList.LAYOUT_INFLATER_SERVICE);
			final View dialogLayout = inflater.inflate(R.layout.dialog_font, (ViewGroup) customizeChatList.findViewById(R.id.root));
			
			final TextView preview = (TextView) dialogLayout.findViewById(R.id.txt_preview);
			final RadioGroup radioGroup = (RadioGroup) dialogLayout.findViewById(R.id.radioGroup_font);
			RadioButton normalRadioButton = (RadioButton) dialogLayout.findViewById(R.id.radio_normal);
			RadioButton serifRadioButton = (RadioButton) dialogLayout.findViewById(R.id.radio_serif);
			RadioButton monospaceRadioButton = (RadioButton) dialogLayout.findViewById(R.id.radio_monospace);
			LinearLayout checkBoxLayout = (LinearLayout) dialogLayout.findViewById(R.id.layout_checkBox);
			final CheckBox boldCheckBox = (CheckBox) dialogLayout.findViewById(R.id.checkBox_bold);
			final CheckBox italicCheckBox = (CheckBox) dialogLayout.findViewById(R.id.checkBox_italic);
			
			// Bold is always hidden; only italic and, when shown, the style radios remain.
			boldCheckBox.setVisibility(View.GONE);
			
			// Case 0 keeps the default preview. Case 1 offers light and condensed variants and
			// hides monospace. Case 2 loads a font file and hides the style radios.
			switch (fontIndex)
			{
				case 0:
					break;
				case 1:
					preview.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
					monospaceRadioButton.setVisibility(View.GONE);
					normalRadioButton.setText("Light");
					serifRadioButton.setText("Condensed");
					break;
				case 2:
					// Loading a bad or missing font file throws, and the catch below shows a
					// message and reopens the picker.
					preview.setTypeface(Typeface.createFromFile(new File(FontSetting.resolvePath(fontTypefacePath))));
					radioGroup.setVisibility(View.GONE);
					checkBoxLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					break;
			}			
			preview.setTextSize(customizeChatList.themeColors[4]);
			
			radioGroup.setOnCheckedChangeListener(new FontStyleRadioListener(customizeChatList, preview, fontIndex, italicCheckBox));
			italicCheckBox.setOnCheckedChangeListener(new FontStyleCheckListener(customizeChatList, preview, fontIndex, radioGroup, fontTypefacePath));

			CustomDialogBuilder builder = new CustomDialogBuilder(customizeChatList, customizeChatList.getString(R.string.font), null, customizeChatList.themeColors[0]);
			// Cancel refreshes the list through ListRefreshClickListener instead of doing nothing.
			builder.setPositiveButton(customizeChatList.getString(R.string.ok), new FontSaveClickListener(customizeChatList, fontIndex, radioGroup, italicCheckBox, fontTypefacePath)).setNegativeButton(customizeChatList.getString(R.string.cancel), new ListRefreshClickListener(customizeChatList));
			builder.addView(dialogLayout);
			builder.showDialog();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(customizeChatList, customizeChatList.getString(R.string.cant_open_font), Toast.LENGTH_SHORT).show();
			customizeChatList.showFontPicker();
		}
	}
	
	public static void showRemoveFontDialog(final CustomizeChatList customizeChatList, String fontName, final String filePath)
	{
		// Shows the font name in quotes; the file path goes to FileDeleteClickListener.
		CustomDialogBuilder builder = new CustomDialogBuilder(customizeChatList, android.R.drawable.ic_dialog_alert, customizeChatList.getString(R.string.remove_font), customizeChatList.getString(R.string.remove_the_font) + " \"" + fontName + "\" ?",
			customizeChatList.themeColors[0], (byte) 0);

		builder.setPositiveButton(customizeChatList.getString(R.string.remove), new FileDeleteClickListener(customizeChatList, filePath)).setNegativeButton(customizeChatList.getString(R.string.cancel), new CancelClickListener(customizeChatList));
		builder.showDialog();
	}
	
	/**
	 * The open methods are static entry points to the private dialog methods.
	 */
	public static void openColorDialog(final CustomizeChatList customizeChatList, int colorType)
	{
		customizeChatList.showColorDialog(colorType);
	}
	
	public static void openFontPicker(CustomizeChatList customizeChatList)
	{
		customizeChatList.showFontPicker();
	}
	
	public static void openSaveThemeDialog(CustomizeChatList customizeChatList)
	{
		customizeChatList.showSaveThemeDialog();
	}
	
	/**
	 * Sets themeChanged, so Cancel and Back ask before leaving.
	 */
	public static void markThemeChanged(CustomizeChatList customizeChatList, boolean themeChanged)
	{
		customizeChatList.themeChanged = true;
	}
	
	/**
	 * Static read of the private starfield flag.
	 */
	public static boolean isStarfieldIdle(CustomizeChatList customizeChatList)
	{
		return customizeChatList.starfieldIdle;
	}
}
