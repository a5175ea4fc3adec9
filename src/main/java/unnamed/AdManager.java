package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sms.social.weezy.App;
import com.sms.social.weezy.Chat;
import com.sms.social.weezy.EditPublication;
import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.NotiMessageList;
import com.sms.social.weezy.QuickReply;
import com.sms.social.weezy.R;
import com.sms.social.weezy.ScheduledMessageList;
import com.sms.social.weezy.SharePublication;
import com.sms.social.weezy.TicTacToe;

/**
 * Places the banner for one activity, either inside the window decor (top action bar mode) or in
 * popups over the content view, and keeps the content padding in step with it.
 */
public final class AdManager {

	public App app;
	public Activity activity;

	private boolean useTopActionBar = false;

	public LinearLayout adContainer;
	PopupWindow popup;

	private View spacerTop;
	private View spacerBottom;

	public boolean resumed = false;

	public boolean adsEnabled;

	public InterstitialAd interstitial;
	public static boolean interstitialShown = false;

	public AdManager(Activity act, boolean visible) {
		activity = act;
		// Preferences are filled only when still unset, so the first activity that creates a
		// manager supplies them.
		if(AppDataStore.prefs == null) { AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(act); }
		app = (App) act.getApplication();
		if(app.enabled && AppUtils.isOnline(app)) {
			// Top action bar placement applies only below API 11 and never on Main or FriendPage.
			// Every other case uses popups.
			if(Build.VERSION.SDK_INT<11&&AppDataStore.getAdLocation(act).equals("top_action_bar")&&!(act instanceof Main)&&!(act instanceof FriendPage)) {
				useTopActionBar = true;
			}
			// adsEnabled stays false when ads are off for the app or the device is offline, and
			// most public methods then do nothing.
			setupAd(visible);
			adsEnabled = true;
		} else {
			adsEnabled = false;
		}
	}

	private void setupAd(boolean showAd) {
		try {
			// The AdView and its layout live on App and are built once, then shared by every
			// activity's manager. If building throws, adView can stay null and the outer catch
			// absorbs the later failure.
			if(app.adView == null) {
				//create the shared banner and its layout
				try {
					app.adView2 = new AdView(app);
					app.adView2.setAdSize(AdSize.BANNER);
					app.adView2.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
					AdRequest request = app.createAdRequest();
					app.adView = new LinearLayout(app);
					app.adView.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
					LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(-2, -2);
					adParams.setMargins(0, app.padding, 0, 0);
					adParams.gravity = Gravity.CENTER_HORIZONTAL;
					app.adView.setLayoutParams(layoutParams);
					app.adView2.setLayoutParams(adParams);
					app.adView.addView(app.adView2);
					app.adView2.loadAd(request);
				} catch(Exception e) { e.printStackTrace(); }
			}
			
			if(adContainer != null && adContainer.getParent() != null) {
				((ViewGroup) adContainer.getParent()).removeView(adContainer);
			}
			adContainer = new LinearLayout(activity); 

			if(useTopActionBar&&!(activity instanceof Main)&&!(activity instanceof FriendPage)) {
				AppUtils.logMessage("createAd - TopActionBar");
				// A view can have only one parent, so the shared layout is detached from the
				// previous activity before it is added here.
				if(app.adView.getParent() != null) {
					((ViewGroup) app.adView.getParent()).removeView(app.adView);
				}
				//set ad container's layout params
				adContainer.setLayoutParams(new ViewGroup.LayoutParams(-1,app.baseHeight+app.padding*2));
				adContainer.addView(app.adView); //add ad view to its container
				
				if(showAd) {
					//activity's parent
					ViewGroup actionBarContainer = (ViewGroup) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
					//activity's content
					View actionBarContent = actionBarContainer.getChildAt(0);

					//readjust action bar content padding
					actionBarContent.setPadding(0, app.baseHeight+app.padding*2, 0, 0);

					//add ad container to action bar content
					actionBarContainer.addView(adContainer);
				}
			} else {
				AppUtils.logMessage("createAd - Popup");
				if(app.adView.getParent() != null) {
					((ViewGroup) app.adView.getParent()).removeView(app.adView);
				}
				//set ad container's layout params
				adContainer.setLayoutParams(new ViewGroup.LayoutParams(-1,app.baseHeight+app.padding*2));
				//set ad container's orientation to vertical
				adContainer.setOrientation(LinearLayout.VERTICAL);

				//initialize spacer views
				spacerTop = new View(activity);
				// In popup mode the banner is not put in adContainer. The container only holds two
				// strips: the top one is adMargin tall, and the bottom one is pushed down by
				// adHeight, below the banner.
				spacerBottom = new View(activity);
				//set spacer layout params
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, app.padding);
				params.setMargins(0,app.baseHeight,0,0);
				spacerTop.setLayoutParams(new ViewGroup.LayoutParams(-1,app.padding));
				spacerBottom.setLayoutParams(params);
				//add top and bottom spacers to the ad container
				adContainer.addView(spacerTop); 
				adContainer.addView(spacerBottom);

				// popup holds the spacers and app.getPopupWindow() holds the banner, so the two are
				// shown and dismissed together.
				createPopup();

				if(showAd) {
					showAdPopup();
				}
			}
		} catch(Exception e) { e.printStackTrace(); }
	}

	//shows the ad popup at an appropriate location
	final void showAdPopup() { 
		try {
			// Only the shared banner popup is checked. If it is already showing, nothing is padded
			// or posted.
			if(!app.getPopupWindow().isShowing()) {
				ViewGroup v = (ViewGroup) activity.findViewById(android.R.id.content);
				boolean onTop = false;
				// These screens, and any screen other than Main or FriendPage when the setting is
				// "on_top", get the ad at the top. All the rest get it at the bottom.
				if(activity instanceof Chat||activity instanceof QuickReply||activity instanceof NotiMessageList||activity instanceof ScheduledMessageList||activity instanceof TicTacToe||activity instanceof EditPublication||activity instanceof SharePublication||(AppDataStore.getAdLocation(activity).equals("on_top")&&!(activity instanceof Main)&&!(activity instanceof FriendPage))) {
					onTop = true;
				}
				if(onTop) {
					// Padding is set before the post, so the layout already leaves room when the
					// popup appears.
					v.setPadding(0, app.baseHeight+app.padding*2, 0, 0); //readjust padding
					//show the popup once the content view has been laid out
					v.post(new ShowPopupTask(this));
				} else {
					v.setPadding(0, 0, 0, app.baseHeight+app.padding*2); //readjust padding
					//show the popup once the content view has been laid out
					v.post(new ShowAtBottomTask(this,v));
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	//Initialize the ad popup window
	final void createPopup() {
		if(adContainer != null) {
			// Full width, with the height wrapping the spacers.
			popup = new PopupWindow(adContainer, -1, -2);
			popup.setAnimationStyle(0);
		}
	}

	//Shows the ad again when the activity resumes
	public final void onResume() {
		// The first call only marks the manager resumed, because the constructor already showed
		// the ad. Later calls show it again, and top action bar mode rebuilds it fully.
		if(adsEnabled&&resumed) {
			if(!useTopActionBar) {
				showAdPopup();
			} else {
				setupAd(true);
			}
		}
		resumed = true;
	}

	public final void setBackgroundTint(int color) {
		if(!useTopActionBar) {
			//set spacers' background to the given color with alpha 192
			if(spacerTop != null && spacerBottom != null) {
				// Keeps the color's RGB but forces alpha to 192 of 255, about 75% opaque.
				int modifiedColor = Color.argb(192,Color.red(color),Color.green(color),Color.blue(color));
				spacerTop.setBackgroundColor(modifiedColor);
				spacerBottom.setBackgroundColor(modifiedColor);
			}
		} else {
			//set ad container's background to the given color with alpha 192
			if(adContainer != null) {
				adContainer.setBackgroundColor(Color.argb(192,Color.red(color),Color.green(color),Color.blue(color)));
			}
		}
	}

	/**
	 * Applies the color as given, its own alpha included, to the same views setBackgroundTint
	 * uses.
	 */
	public final void applyBackgroundColor(int color, boolean withAlphaComponent) {
		if(!useTopActionBar) {
			//set spacers' background to the given color as is
			if(spacerTop != null && spacerBottom != null) {
				spacerTop.setBackgroundColor(color);
				spacerBottom.setBackgroundColor(color);
			}
		} else {
			//set ad container's background to the given color as is
			if(adContainer != null) {
				adContainer.setBackgroundColor(color);
			}
		}
	}

	public final void applyBackgroundColor(int color) {
		applyBackgroundColor(color, true);
	}

	public final void scheduleInterstitial(long delay) {
		try {
			// interstitialShown is static, so at most one interstitial is scheduled per process
			// across all activities. It is set only once a loaded ad is scheduled, so if the ad
			// has not loaded yet, a later call can try again.
			if(!adsEnabled||interstitialShown) return;
			if(interstitial.isLoaded()) {
				new Handler().postDelayed(new ShowInterstitialTask(this),delay);
				interstitialShown = true;
			}
		} catch(Exception e) { e.printStackTrace(); }
	}

	public final void hideOnRotate(Configuration config) {
		try {
			// Landscape hides both popups and drops the reserved padding. Nothing here shows them
			// again.
			if(adsEnabled&&!useTopActionBar) {
				if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if(app.getPopupWindow().isShowing()) app.getPopupWindow().dismiss();
					if(popup != null && popup.isShowing()) popup.dismiss();
					activity.findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
				}
			}
		} catch(Exception e) { e.printStackTrace(); }
	}

	public final void hideOnOrientation(Configuration config, boolean readjust) {
		try {
			if (adsEnabled && !useTopActionBar) {
				// With readjust false the popups are always hidden and shown again. With readjust
				// true this only happens on return to portrait. The 100 ms delay lets the new
				// layout settle first.
				if (!readjust || config.orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (app.getPopupWindow().isShowing()) app.getPopupWindow().dismiss();
					if (popup != null && popup.isShowing()) popup.dismiss();
					// show the ad popup again after a short delay
					activity.findViewById(android.R.id.content).postDelayed(new ShowAdDelayedTask(this), 100);
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	public final void hideAd() {
		try {
			if(adsEnabled&&!useTopActionBar) {
				if(app.getPopupWindow().isShowing()) app.getPopupWindow().dismiss();
				if(popup != null && popup.isShowing()) popup.dismiss();
			}
		} catch(Exception e) { e.printStackTrace(); }
	}

	//shows the ads info dialog
	public final void showAdInfoDialog(final int theme) {
		try {
			CustomDialogBuilder dlgBuilder = new CustomDialogBuilder(activity, activity.getString(R.string.title_ads), activity.getString(R.string.msg_ads), theme);
			dlgBuilder.setPositiveButton(activity.getString(R.string.see_details), new OpenPrivacyListener(this,theme));
			dlgBuilder.setNegativeButton(activity.getString(R.string.close), new HelpDialogListener(this));
			dlgBuilder.setCancelable(false);
			dlgBuilder.showDialog();
		} catch (Exception e) { e.printStackTrace(); }
	}

	public final void rearrangeAd() {
		try {
			// Main and FriendPage always use popups, so they are rearranged even when the setting
			// is top action bar.
			if(adsEnabled&&(!AppDataStore.getAdLocation(activity).equals("top_action_bar")||activity instanceof Main||activity instanceof FriendPage)) {
				if(app.getPopupWindow().isShowing()) app.getPopupWindow().dismiss();
				if(popup != null && popup.isShowing()) popup.dismiss();
				// show the ad popup again after a short delay
				activity.findViewById(android.R.id.content).postDelayed(new ShowAdPopupTask(this), 100);
			}
		} catch(Exception e) { e.printStackTrace(); }
	}

	public final void reshowAd() {
		if(adsEnabled) {
			showAdPopup();
		}
	}

	public final void clearPadding() {
		try {
			if(adsEnabled&&!useTopActionBar) {
				if(app.getPopupWindow().isShowing()) app.getPopupWindow().dismiss();
				if(popup != null && popup.isShowing()) popup.dismiss();
				activity.findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
			}
		} catch(Exception e) { e.printStackTrace(); }
	}
}
