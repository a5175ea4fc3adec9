/*
 * Builds the form for sharing a publication. The friendPage extra picks one of two sources: a
 * friend's post in PublicationAdapter.currentPost, or the user's own pending publication in
 * PublicationAdapter3, each with its own spinner setup and colour source. The text field feeds a
 * live emoji preview, and the share button hands the text, the share spinner and the media choice
 * to ShareSubmitListener. An AdManager instance tints the bars and hides ads on pause and on
 * configuration changes. An EmojiPopupHelper is created at the end of onCreate and reopened when
 * request 99 returns.
 */
package com.sms.social.weezy;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import unnamed.AdManager;
import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.ChatHelper;
import unnamed.EmojiPopupClickListener;
import unnamed.EmojiPopupHelper;
import unnamed.EmojiconWatcher;
import unnamed.FriendStore;
import unnamed.KeyboardVisibilityListener2;
import unnamed.MediaAttachment;
import unnamed.PopupDismissListener2;
import unnamed.PublicationAdapter;
import unnamed.PublicationAdapter3;
import unnamed.ShareFocusListener;
import unnamed.ShareLayoutClickListener;
import unnamed.ShareSubmitListener;
import unnamed.XmlStore;

public class SharePublication extends AppCompatActivity {
	
	/**
	 * Replaced by the helper that reopen returns when request 99 comes back. It must be set before
	 * any back press, since onBackPressed reads its popup.
	 */
	public EmojiPopupHelper emojiPopup;
	public AdManager themeHelper;
	
	/**
	 * Copied from the friendPage extra in onCreate and read again on each configuration change.
	 */
	public boolean friendPage;
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   	 	super.onActivityResult(requestCode, resultCode, data);
   	 	
   	 	if (requestCode == 99) {
       	 	emojiPopup = emojiPopup.reopen();
   	 	}
    }

	@Override
	public void onBackPressed() {
		// A showing emoji popup takes the first back press; only the next one leaves the screen.
		if (emojiPopup.popup.isShowing()) {
			emojiPopup.popup.dismiss();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both sources hide on orientation change, with the flag telling the friend page apart;
		// hideOnRotate runs only for the friend page.
		if  (friendPage) {
			themeHelper.hideOnOrientation(newConfig, true);
		} else {
			themeHelper.hideOnOrientation(newConfig, false);
		}
		if (friendPage) {
			themeHelper.hideOnRotate(newConfig);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	// Must do this before setContentView
    	if (AppDataStore.isNightMode(this)) {
    		// Switches to the dark AppCompat theme when night mode is on, applied even before
    		// super.onCreate.
    		this.setTheme(R.style.Theme_AppCompat);
    	}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_publication_activity);
		
		themeHelper = new AdManager(this, true);
        final ActionBar spActionBar = getSupportActionBar();
        spActionBar.setDisplayHomeAsUpEnabled(true);
        spActionBar.setHomeButtonEnabled(true);
        
        final Intent intent = this.getIntent();
        boolean isFriendPage = friendPage = intent.getBooleanExtra("friendPage", false);
        // Friend pages take the colour from the friend's profile and own posts from the own
        // profile. The same colour then tints the action bar, the system bars, the ad helper and
        // the overscroll glow.
        int color = isFriendPage ? FriendStore.profile.counts[0] : XmlStore.loadProfileData().ids[0];
        spActionBar.setBackgroundDrawable(new ColorDrawable(color));
        AppUtils.setSystemBarsColor(this, color);
        themeHelper.setBackgroundTint(color);
		
		ShareLayoutClickListener layoutClickListener = new ShareLayoutClickListener(this);
		ShareFocusListener focusListener = new ShareFocusListener(this);
		
		final Spinner spVisibility = (Spinner) findViewById(R.id.spinner_visibility);
		final Spinner spShare = (Spinner) findViewById(R.id.spinner_share);
		final EmojiconTextView tv = (EmojiconTextView) findViewById(R.id.txt_editPreview);
		tv.setMovementMethod(new ScrollingMovementMethod());
		final EditText et = (EditText) findViewById(R.id.edit_publication);
		et.setOnClickListener(layoutClickListener);
		et.setOnFocusChangeListener(focusListener);
		et.addTextChangedListener(new EmojiconWatcher(this, tv, et));
		final TextView shareMedia = (TextView) findViewById(R.id.txt_shareMedia);
		final RadioButton rbYes = (RadioButton) findViewById(R.id.radio_yes);
		final RadioButton rbNo = (RadioButton) findViewById(R.id.radio_no);
		
		if (isFriendPage) {
			PublicationAdapter.setupSpinners(this, spVisibility, spShare);
			// The media yes/no choice is made visible only when the post has at least one part and
			// the first part's mime type is not "pending"; yes is then preselected. Otherwise the
			// radios keep their layout visibility.
			if (PublicationAdapter.currentPost.parts != null && PublicationAdapter.currentPost.getParts().size() > 0 && !((MediaAttachment) PublicationAdapter.currentPost.getParts().get(0)).mimeType.equals("pending")) {
				shareMedia.setVisibility(View.VISIBLE);
				rbYes.setVisibility(View.VISIBLE);
				rbNo.setVisibility(View.VISIBLE);
				rbYes.setChecked(true);
			}
		} else {
			PublicationAdapter3.setupVisibilitySpinners(this, spVisibility, spShare);
			if (PublicationAdapter3.pendingPublication.parts != null && PublicationAdapter3.pendingPublication.getParts().size() > 0 && !((MediaAttachment) PublicationAdapter3.pendingPublication.getParts().get(0)).mimeType.equals("pending")) {
				shareMedia.setVisibility(View.VISIBLE);
				rbYes.setVisibility(View.VISIBLE);
				rbNo.setVisibility(View.VISIBLE);
				rbYes.setChecked(true);
			}
		}
				
		Button btnShare = (Button) findViewById(R.id.btn_share);
		// The visibility spinner is not handed to the listener; only the text field, the share
		// spinner and the yes button are.
		btnShare.setOnClickListener(new ShareSubmitListener(this, et, spShare, rbYes));
		
        // Layout background from the own profile colours
        LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout2);
		// Uses the own profile's second colour even on a friend page.
		ll.setBackgroundColor(XmlStore.loadProfileData().ids[1]);
		
		// Setup emoji listeners
		ImageView emojiImage = (ImageView) findViewById(R.id.img_emoji);
		View rootView = findViewById(R.id.root_view);
		
    	if (themeHelper.adsEnabled) {
    		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener2(this, rootView));
    	}
    	
		emojiPopup = new EmojiPopupHelper(this, rootView, et, new PopupDismissListener2(this, emojiImage));
		emojiImage.setOnClickListener(new EmojiPopupClickListener(this, emojiImage));
		
    	ChatHelper.tintOverscroll(this, color);
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
        case android.R.id.home:
			finish();
            break;
        default:
       		break;
	    }
	    // Home finishes the activity but still falls through to the superclass result.
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		// Ads are hidden before pausing, and the helper is resumed before the superclass onResume.
		themeHelper.hideAd();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		themeHelper.onResume();
		super.onResume();
	}
	
}
