/*
 * Shows a preview of the profile page: a fading action bar over a header, an avatar overlay,
 * friend, like and post counters, and a list of publications, all tinted with the colors held in
 * Customize. onCreate builds the views and picks what fills the header: a WebView on header.html
 * when a header.gif exists, a static image, or a Starfield view added to the header container.
 * showStarfield and hideStarfield share the starfieldPending flag, so onPause, onResume and
 * onConfigurationChanged add and remove the Starfield in pairs. The intent extras "anim",
 * "animTheme" and "assistant" choose between profile data from XmlStore, Assistant.cropSizes and
 * an explicit animation theme.
 */
package com.sms.social.weezy;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manuelpeinado.fadingactionbar.extras.actionbarcompat.FadingActionBarHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;

import unnamed.AppDataStore;
import unnamed.SideMenuHelper;
import unnamed.ClickOnUpTouchListener;
import unnamed.PreviewRefresher;
import unnamed.PreviewRefresher2;
import unnamed.PreviewRefresher3;
import unnamed.PreviewRefresher4;
import unnamed.PreviewRefresher5;
import unnamed.AppUtils;
import unnamed.XmlStore;
import unnamed.PublicationAdapter2;

public class Preview extends AppCompatActivity
{

	private ImageView likeIcon, friendIcon, postIcon;
	private ListView listView;
	private PublicationAdapter2 postAdapter;
	private SideMenuHelper menuController;
	private FadingActionBarHelper actionBarHelper;
	private ImageView overlayImage, headerImage;
	/**
	 * Header height in pixels at a 16:9 ratio, reused to size the header image, the starfield
	 * container, the WebView and the bitmaps resized in showStarfield.
	 */
	private double headerHeight;
	private WebView headerWebView;
	public TextView likeCountView;
	private RelativeLayout headerLayout, starfieldContainer;

	private String headerPath;
	/**
	 * Set when the header is shown through the WebView, so onRestart can rebuild the WebView that
	 * onStop destroyed.
	 */
	private boolean headerHtmlLoaded = false;
	private boolean fromAssistant;

	public Starfield starfield;
	private RelativeLayout.LayoutParams starfieldParams;
	/**
	 * starfieldPending is true while no Starfield is attached; showStarfield clears it and
	 * hideStarfield sets it again, so hide only removes an attached view and show does not add a
	 * second one.
	 */
	private boolean starfieldPending = true, animEnabled = false;
	/**
	 * Three ints from the intent; a nonzero first value selects the Starfield built from three
	 * ints, otherwise the last two go with a header bitmap.
	 */
	private int[] animTheme;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// fading actionbar
		actionBarHelper = (FadingActionBarHelper) new FadingActionBarHelper()
				.headerLayout(R.layout.header)
				.contentLayout(R.layout.listview)
				.headerOverlayLayout(R.layout.header_overlay);
		setContentView(actionBarHelper.createView(this));

		// actionbar color (use default theme if blank)
		if(Customize.appliedActionBarColor==0 && Customize.appliedHeaderColor==0 && Customize.appliedWallpaperColor==0 && Customize.appliedPublicationsColor==0 && Customize.appliedTextIconsColor==0 && Customize.appliedFooterColor==0)
		{
			// When all six applied colors are zero, the default palette is written into the static
			// Customize fields, so it stays in place for the rest of the process.
			Customize.appliedActionBarColor=Main.accentBlue;
			Customize.appliedHeaderColor=Main.backgroundLight;
			Customize.appliedWallpaperColor=Main.whiteColor;
			Customize.appliedPublicationsColor=Main.surfaceLight;
			Customize.appliedTextIconsColor=Main.textMuted;
			Customize.appliedFooterColor=Main.dividerLight;
		}
		actionBarHelper.actionBarBackground(new ColorDrawable(Customize.appliedActionBarColor));
		actionBarHelper.initActionBar(this);
		// The system bars take the same color as the action bar.
		AppUtils.setSystemBarsColor(this, Customize.appliedActionBarColor);

		menuController=new SideMenuHelper(this, false);

		Intent i=getIntent();
		animEnabled=i.getBooleanExtra("anim", false);
		animTheme=i.getIntArrayExtra("animTheme");
		fromAssistant=i.getBooleanExtra("assistant", false);

		// Header
		overlayImage=(ImageView) findViewById(R.id.img_overlay);
		headerImage=(ImageView) findViewById(R.id.img_header);
		starfieldContainer=(RelativeLayout) findViewById(R.id.starfield);
		// Example: a screen 1080 px wide gives 1080 / 1.7778 ≈ 607.5, which the cast below cuts to
		// 607.
		headerHeight=WeezyService.getScreenWidth(Preview.this)/1.777777777777777777d; // 16:9 header ratio
		// In landscape the screen height is divided instead, e.g. a 1080 px high screen also gives
		// 607 px.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) headerHeight=WeezyService.getScreenHeight(Preview.this)/1.777777777777777777d;
		headerImage.getLayoutParams().height=(int) headerHeight;
		headerImage.requestLayout();
		starfieldContainer.getLayoutParams().height=(int) headerHeight;
		// Copied after the height is set, so every Starfield added later gets the header height.
		starfieldParams=new RelativeLayout.LayoutParams(starfieldContainer.getLayoutParams());

		// overlay header
		LinearLayout headerBg=(LinearLayout) findViewById(R.id.headerBg);
		headerLayout=(RelativeLayout) findViewById(R.id.layout_header);
		TextView nbFriendView=(TextView) findViewById(R.id.txt_nbFriend);
		friendIcon=(ImageView) findViewById(R.id.img_friend);
		likeCountView=(TextView) findViewById(R.id.txt_nbLike);
		likeIcon=(ImageView) findViewById(R.id.img_like);
		TextView nbPostView=(TextView) findViewById(R.id.txt_nbPost);
		postIcon=(ImageView) findViewById(R.id.img_post);
		listView=(ListView) findViewById(android.R.id.list);

		// numbers
		nbFriendView.setText(String.valueOf(AppDataStore.getNbFriends()));
		// The post count is a fixed text, unlike the friend count read from AppDataStore.
		nbPostView.setText("5");

		// colors
		headerBg.setBackgroundColor(Customize.appliedHeaderColor);
		nbFriendView.setTextColor(Customize.appliedTextIconsColor);
		friendIcon.setImageBitmap(AppUtils.loadTintedBitmap(Preview.this, R.drawable.ic_friends, Customize.appliedTextIconsColor));
		likeCountView.setTextColor(Customize.appliedTextIconsColor);
		likeIcon.setImageBitmap(AppUtils.loadTintedBitmap(Preview.this, R.drawable.ic_like, Customize.appliedTextIconsColor));
		nbPostView.setTextColor(Customize.appliedTextIconsColor);
		postIcon.setImageBitmap(AppUtils.loadTintedBitmap(Preview.this, R.drawable.ic_post, Customize.appliedTextIconsColor));

		String avatarPath;
		if(!fromAssistant)
		{
			// Previews opened from the assistant read temp_avatar.png and temp_header.jpg instead
			// of the saved profile files.
			avatarPath=WeezyService.getSocialDir()+"/Profile/avatar.png";
			headerPath=WeezyService.getSocialDir()+"/Profile/header.jpg";
		}
		else
		{
			avatarPath=WeezyService.getSocialDir()+"/Profile/temp_avatar.png";
			headerPath=WeezyService.getSocialDir()+"/Profile/temp_header.jpg";
		}
		File avatarFile=new File(avatarPath);
		if(avatarFile.exists()) ImageLoader.getInstance().displayImage("file://"+avatarPath, overlayImage,
				new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).build());
		else
		{
			// Without a saved avatar, the bundled overlay drawable is turned into a circular
			// avatar.
			Bitmap overlayIconMask=BitmapFactory.decodeResource(getResources(), R.drawable.overlay);
			overlayImage.setImageBitmap(AppUtils.createCircleAvatar(overlayIconMask, 150, 5, false, 0));
		}
		findViewById(R.id.layout_overlay).setVisibility(View.VISIBLE);

		if(!animEnabled)
		{
			// A static or HTML header is used when no animation was requested and either the
			// preview comes from the assistant or the profile data is not enabled; otherwise a
			// Starfield fills the header.
			if(fromAssistant || !XmlStore.loadProfileData().enabled)
			{
				// The gif and html files are always looked up under the fixed Profile names,
				// whatever fromAssistant says, while headerPath follows it.
				File headerFile=new File(headerPath), headerGif=new File(WeezyService.getSocialDir()+"/Profile/", "header.gif"), headerHtml=new File(WeezyService.getSocialDir()+"/Profile/", "header.html");
				if(headerGif.exists())
				{
					// header.html is copied from the raw resource only when absent; a failed copy
					// is only logged, and the WebView is still created.
					if(!headerHtml.exists()) try
					{
						AppUtils.copyRawResourceToFile(Preview.this, R.raw.header, WeezyService.getSocialDir()+"/Profile/header.html");
					} catch(IOException e)
					{
						e.printStackTrace();
					}
					headerHtmlLoaded=true;
					createHeaderWebView();
				}
				else
				{
					headerHtmlLoaded=false;
					// RGB_565 uses two bytes per pixel instead of four, halving the bitmap's
					// memory.
					if(!headerFile.exists()) headerImage.setImageResource(R.drawable.header);
					else ImageLoader.getInstance().displayImage("file://"+headerPath, headerImage,
							new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build());
				}
			}
			else
			{
				// starfieldPending starts true, so in onCreate this call always runs
				// showStarfield.
				if(starfieldPending) showStarfield();
			}
		}
		else
		{
			if(starfieldPending) showStarfield();
		}
		headerLayout.setVisibility(View.VISIBLE);

		// List View
		if(postAdapter==null)
		{
			postAdapter=new PublicationAdapter2(Preview.this);
			listView.setAdapter(postAdapter);
		}
		else
		{
			postAdapter.notifyDataSetChanged();
		}

		// The side menu is set up after all header views exist.
		menuController.initMenu();
	}

	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			// The menu key toggles the side menu and consumes the event.
			case KeyEvent.KEYCODE_MENU:
				menuController.toggleMenu();
				return true;

			default:
				return super.onKeyUp(keyCode, event);
		}
	}

	@Override public void onBackPressed()
	{
		// Back first closes an open side menu and only leaves the screen when the menu is already
		// hidden.
		if(menuController.menu.isMenuShowing()) menuController.menu.showContent();
		else super.onBackPressed();
	}

	@Override protected void onPause()
	{
		// Removes the Starfield and its pending frame callback before pausing; onResume adds a new
		// one.
		hideStarfield();
		super.onPause();
	}

	@Override protected void onRestart()
	{
		// Restores the menu icons cleared in onStop and rebuilds the WebView destroyed there when
		// the header uses HTML.
		menuController.setIcons();
		if(headerHtmlLoaded) createHeaderWebView();
		super.onRestart();
	}

	@Override protected void onResume()
	{
		// Same conditions as onCreate, plus non-null post data. After a fresh onCreate
		// starfieldPending is already false, so nothing is added twice; after onPause it is true
		// again and a new Starfield is built.
		if(XmlStore.getPostData()!=null && !fromAssistant && XmlStore.loadProfileData().enabled && starfieldPending) showStarfield();
		else if(animEnabled && starfieldPending) showStarfield();
		// Set on each resume so the calling activity receives RESULT_OK when this one finishes.
		setResult(RESULT_OK);
		super.onResume();
	}

	@Override protected void onStop()
	{
		menuController.clearIcons();
		if(headerWebView!=null) headerWebView.destroy();
		super.onStop();
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Rebuilt only when the first profile count is zero or, from the assistant with animation,
		// the first crop size is zero, which are the cases where showStarfield can size a header
		// bitmap by orientation.
		if(XmlStore.getPostData()!=null && XmlStore.loadProfileData().enabled && XmlStore.loadProfileData().counts[0]==0)
		{
			hideStarfield();
			showStarfield();
		}
		else if(fromAssistant && animEnabled && Assistant.cropSizes[0]==0)
		{
			hideStarfield();
			showStarfield();
		}
	}

	@Override protected void onDestroy()
	{
		// Drops bitmap references from the header and counter views and recycles the adapter's
		// icons before asking for a garbage collection, which the runtime treats only as a hint.
		overlayImage.setImageBitmap(null);
		headerImage.setImageBitmap(null);
		friendIcon.setImageBitmap(null);
		likeIcon.setImageBitmap(null);
		postIcon.setImageBitmap(null);
		if(postAdapter.overflowIcon!=null) postAdapter.overflowIcon.recycle();
		if(postAdapter.commentIcon!=null) postAdapter.commentIcon.recycle();
		if(postAdapter.likeIcon!=null) postAdapter.likeIcon.recycle();
		if(postAdapter.likedIcon!=null) postAdapter.likedIcon.recycle();
		if(postAdapter.holder!=null)
		{
			if(postAdapter.holder.overflow!=null) postAdapter.holder.overflow.setImageBitmap(null);
			if(postAdapter.holder.imgBtnComment!=null) postAdapter.holder.imgBtnComment.setImageBitmap(null);
			if(postAdapter.holder.imgBtnLike!=null) postAdapter.holder.imgBtnLike.setImageBitmap(null);
		}
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	/**
	 * Builds a Starfield sized to the display metrics and adds it to the header container with
	 * starfieldParams. Without animation it uses the profile counts, then the Assistant crop
	 * sizes, then a resized header bitmap; with animation it uses animTheme. Each branch clears
	 * starfieldPending and gives the Starfield its own refresher as frameCallback.
	 */
	private void showStarfield()
	{
		if(!animEnabled)
		{
			// A nonzero first profile count selects the Starfield built from three ints, drawn
			// over a black header background.
			if(XmlStore.loadProfileData()!=null && XmlStore.loadProfileData().counts[0]!=0)
			{
				headerImage.setBackgroundColor(Color.argb(255, 0, 0, 0));

				starfieldPending=false;
				DisplayMetrics metrics=new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);

				starfield=new Starfield(Preview.this, metrics.widthPixels, metrics.heightPixels, XmlStore.loadProfileData().counts[0], XmlStore.loadProfileData().counts[1], XmlStore.loadProfileData().counts[2]);
				starfield.frameCallback=new PreviewRefresher(Preview.this);
				starfieldContainer.addView(starfield, starfieldParams);
			}
			else if(fromAssistant && Assistant.cropSizes[0]!=0)
			{
				headerImage.setBackgroundColor(Color.argb(255, 0, 0, 0));

				starfieldPending=false;
				DisplayMetrics metrics=new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);

				starfield=new Starfield(Preview.this, metrics.widthPixels, metrics.heightPixels, Assistant.cropSizes[0], Assistant.cropSizes[1], Assistant.cropSizes[2]);
				starfield.frameCallback=new PreviewRefresher2(Preview.this);
				starfieldContainer.addView(starfield, starfieldParams);
			}
			else
			{
				// Bitmap variant: the container is made transparent and the header file is loaded
				// and resized by Cropper.resize2. Portrait and undefined orientations use screen
				// width by headerHeight, e.g. 1080 × 607; landscape uses the full display width
				// and height.
				starfieldContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));

				starfieldPending=false;
				DisplayMetrics metrics=new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);

				Bitmap bmp=null;
				if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
				{
					bmp=Cropper.resize2(Preview.this, ImageLoader.getInstance().loadImageSync("file://"+headerPath,
							new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build()), metrics.widthPixels, (int) headerHeight);
				}
				else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
				{
					bmp=Cropper.resize2(Preview.this, ImageLoader.getInstance().loadImageSync("file://"+headerPath,
							new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build()), metrics.widthPixels, metrics.heightPixels);
				}
				else
				{
					bmp=Cropper.resize2(Preview.this, ImageLoader.getInstance().loadImageSync("file://"+headerPath,
							new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build()), metrics.widthPixels, (int) headerHeight);
				}
				// The last two values come from the profile data, or from Assistant.cropSizes for
				// an assistant preview.
				if(!fromAssistant) starfield=new Starfield(Preview.this, metrics.widthPixels, metrics.heightPixels, bmp, XmlStore.loadProfileData().counts[1], XmlStore.loadProfileData().counts[2]);
				else starfield=new Starfield(Preview.this, metrics.widthPixels, metrics.heightPixels, bmp, Assistant.cropSizes[1], Assistant.cropSizes[2]);
				starfield.frameCallback=new PreviewRefresher3(Preview.this);
				starfieldContainer.addView(starfield, starfieldParams);
			}
		}
		else
		{
			// With animation, only animTheme decides the look; the profile data and crop sizes are
			// not read.
			if(animTheme[0]!=0)
			{
				headerImage.setBackgroundColor(Color.argb(255, 0, 0, 0));

				starfieldPending=false;
				DisplayMetrics metrics=new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);

				starfield=new Starfield(Preview.this, metrics.widthPixels, metrics.heightPixels, animTheme[0], animTheme[1], animTheme[2]);
				starfield.frameCallback=new PreviewRefresher4(Preview.this);
				starfieldContainer.addView(starfield, starfieldParams);
			}
			else
			{
				// The bitmap in this branch always comes from temp_header.jpg, sized by
				// orientation as above.
				starfieldContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));

				starfieldPending=false;
				DisplayMetrics metrics=new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);

				Bitmap bmp=null;
				if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
				{
					bmp=Cropper.resize2(Preview.this, ImageLoader.getInstance().loadImageSync("file://"+WeezyService.getSocialDir()+"/Profile/temp_header.jpg",
							new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build()), metrics.widthPixels, (int) headerHeight);
				}
				else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
				{
					bmp=Cropper.resize2(Preview.this, ImageLoader.getInstance().loadImageSync("file://"+WeezyService.getSocialDir()+"/Profile/temp_header.jpg",
							new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build()), metrics.widthPixels, metrics.heightPixels);
				}
				else
				{
					bmp=Cropper.resize2(Preview.this, ImageLoader.getInstance().loadImageSync("file://"+WeezyService.getSocialDir()+"/Profile/temp_header.jpg",
							new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build()), metrics.widthPixels, (int) headerHeight);
				}
				starfield=new Starfield(Preview.this, metrics.widthPixels, metrics.heightPixels, bmp, animTheme[1], animTheme[2]);
				starfield.frameCallback=new PreviewRefresher5(Preview.this);
				starfieldContainer.addView(starfield, starfieldParams);
			}
		}
	}

	/**
	 * Does nothing while no Starfield is attached; otherwise it stops the animation flag, removes
	 * the queued frame callback from the Starfield's handler so no frame runs after removal, and
	 * detaches the view.
	 */
	private void hideStarfield()
	{
		if(!starfieldPending)
		{
			starfieldPending=true;
			starfield.animating=false;
			starfield.handler.removeCallbacks(starfield.frameCallback);
			starfieldContainer.removeView(starfield);
		}
	}

	/**
	 * Clears the header bitmap and replaces any earlier WebView with a new one of headerHeight
	 * pixels showing header.html from the Profile folder. The transparent background lets the
	 * views beneath show through, and ClickOnUpTouchListener takes its touch events.
	 */
	private void createHeaderWebView()
	{
		AppUtils.logMessage("createWebView()");

		headerImage.setImageBitmap(null);
		if(headerWebView!=null)
		{
			headerLayout.removeView(headerWebView);
			headerWebView.destroy();
		}
		headerWebView=new WebView(this);
		// Clearing the cache, including disk files, makes a changed header.html or its resources
		// load anew.
		headerWebView.clearCache(true);
		headerWebView.setVerticalScrollBarEnabled(false);
		headerWebView.setHorizontalScrollBarEnabled(false);
		headerWebView.setOnTouchListener(new ClickOnUpTouchListener(Preview.this));
		ViewGroup.LayoutParams viewParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) headerHeight);
		headerWebView.setLayoutParams(viewParams);
		headerWebView.setBackgroundColor(0x00000000);
		headerWebView.loadUrl("file://"+WeezyService.getSocialDir()+"/Profile/header.html");
		headerLayout.addView(headerWebView);
	}

}
