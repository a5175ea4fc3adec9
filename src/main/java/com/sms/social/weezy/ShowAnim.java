/*
 * Shows a full-screen profile animation. The pageID extra selects a friend's profile data from
 * FriendStore; without it the own profile comes from XmlStore. A non-zero first value gives a
 * starfield over that solid colour. Zero instead loads the page's header.jpg, scales it to screen
 * width, centres it on black and runs the starfield over it, with a click handler for the header.
 * Pausing stops the frame loop and marks a restart, so resuming relaunches the activity with the
 * same intent.
 */
package com.sms.social.weezy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.AppUtils;
import unnamed.FriendStore;
import unnamed.ShowAnimClickListener;
import unnamed.ShowAnimFirstRunnable;
import unnamed.ShowAnimSecondRunnable;
import unnamed.XmlStore;

@SuppressLint("InlinedApi")
public class ShowAnim extends Activity {
	
	/**
	 * Public; its handler, animating flag and frameCallback are stopped in onPause.
	 */
	public Starfield starfield;
	private RelativeLayout root;
	/**
	 * Stays true until a starfield is built, and guards onPause so the loop is stopped only once.
	 */
	private boolean animationStopped = true;
	private Bitmap headerBitmap;
	private boolean restartOnResume = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = new RelativeLayout(this);

		RelativeLayout.LayoutParams fillPanelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		// Determine whether to load current or other user settings

		Intent intent = getIntent();
		DisplayMetrics metrics;
		boolean friendPage = intent.getStringExtra("pageID") != null;
		// Holds the values passed to Starfield below; a zero first entry selects header mode,
		// which ignores that entry.
		int[] starfieldData = friendPage ? FriendStore.profile.sizes : XmlStore.loadProfileData().counts;
		String headerPath = friendPage ? WeezyService.getSocialDir() + "/" + intent.getStringExtra("pageID") + "/header.jpg" :
			WeezyService.getSocialDir() + "/Profile/header.jpg";

		if (starfieldData[0] != 0) {
			// Show default animation using solid colours specified by user
			setContentView(root, fillPanelLayoutParams);
			animationStopped = false;
	
			metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    	starfield = new Starfield(this, metrics.widthPixels, metrics.heightPixels, starfieldData[0], // background
	    			starfieldData[1], // stars
	    			starfieldData[2]); // step
	    	starfield.frameCallback = new ShowAnimFirstRunnable(this);
	    	root.addView(starfield, fillPanelLayoutParams);
		} else {
			// Load header
			setContentView(root, fillPanelLayoutParams);
			animationStopped = false;
	    	metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// RGB_565 decoding uses two bytes per pixel instead of four for ARGB_8888 and drops
			// alpha.
			headerBitmap = ImageLoader.getInstance().loadImageSync("file://" + headerPath, new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).build());
			headerBitmap = Cropper.scaleToWidth(headerBitmap, metrics.widthPixels);
			
			// Show header with starfield animation overlay
			root.setBackgroundColor(Color.BLACK);
			RelativeLayout r = new RelativeLayout(this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			if (headerBitmap != null) {
				// The inner layout takes the scaled bitmap's height, so the starfield covers just
				// the header; without a bitmap it fills the screen.
				layoutParams.height = headerBitmap.getHeight();
			}
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			root.addView(r, layoutParams);
	    	starfield = new Starfield(this, metrics.widthPixels, metrics.heightPixels, headerBitmap, starfieldData[1], // stars
	    			starfieldData[2]); // step
	    	starfield.frameCallback = new ShowAnimSecondRunnable(this);
	    	r.addView(starfield, fillPanelLayoutParams);
			
			// Handle clicks on the header
			r.setOnClickListener(new ShowAnimClickListener(this, headerPath));
		}

		// Transparent system bars, layout drawn behind the navigation bar
		AppUtils.setSystemBarsColor(this, Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= 21) {
	        // Keeps the layout stable while extending it behind the navigation bar; applied from
	        // API 21.
	        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
	}
	
	
	@Override
	protected void onDestroy()
	{
		// Frees the header bitmap's pixels, then asks the runtime for a collection.
		if (headerBitmap != null) headerBitmap.recycle();
   	 	Runtime.getRuntime().gc();
   	 	super.onDestroy();
	}
		
	@Override
	protected void onPause()
	{
		if (!animationStopped) {
			animationStopped = true;
			starfield.animating = false;
			// Clearing animating stops drawFrame from reposting, and removing the callback drops a
			// frame that is already queued.
			starfield.handler.removeCallbacks(starfield.frameCallback);
			root.removeView(starfield);
			restartOnResume = true;
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		if (restartOnResume) {
			Intent i = getIntent();
			finish();
			// Relaunches with the original intent, so onCreate rebuilds the starfield from
			// scratch.
			startActivity(i);
		}
		super.onResume();
	}

}
