/*
 * Shows a quick-reply dialog for one SMS thread on top of this activity and sends replies from it.
 * onCreate reads address and thread_id from the launching intent, picks one of four layouts from
 * two preferences, themes the views, registers a receiver for sent, delivered and incoming-SMS
 * broadcasts, and restores the thread's draft. sendReply appends the outgoing message to this
 * dialog's list, and also to ChatAdapter.messages when the chat screen holds the same thread, then
 * hands the text to MmsSmsSender. Drafts are saved in onStop and restored in onCreate under the
 * key "draft" plus the thread id.
 */
package com.sms.social.weezy;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import github.ankushsachdeva.emojicon.EmojiconEditText;

import java.io.File;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

import unnamed.AdManager;
import unnamed.AppDataStore;
import unnamed.ChatAdapter;
import unnamed.ChatAdapter2;
import unnamed.EmojiPopupHelper;
import unnamed.EmojiClickListener2;
import unnamed.LayoutWidthListener;
import unnamed.LastConversationIdLoader;
import unnamed.SmsStatusReceiver2;
import unnamed.InputWatcher;
import unnamed.SendCallback;
import unnamed.SendClickListener2;
import unnamed.RefreshRunnable2;
import unnamed.AnimationEndListener;
import unnamed.TimeUpdateRunnable;
import unnamed.ReplyDialog;
import unnamed.ExtendClickListener;
import unnamed.ScheduledMessage;
import unnamed.ThemeColors;
import unnamed.Base64BitmapTask;
import unnamed.AppUtils;
import unnamed.MmsSmsSender;
import unnamed.MessageMenuListener2;

public class QuickReply extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Static, so it holds the thread of the most recently created quick reply; sendReply and its
	 * draft key read this field rather than the intent.
	 */
	public static String threadId;
	/**
	 * Static flag that is true between onResume and onPause.
	 */
	public static boolean resumed;
	MmsSmsSender messageSender;
	public String draftText = "";
	/**
	 * Set in onCreate when the conversation_emojis preference is off; it decides which of
	 * emojiInput and plainInput is looked up and used.
	 */
	private boolean noEmoji = false;
	public String address;
	public ThemeColors theme;
	private RelativeLayout rootLayout;
	public ChatAdapter2 messageAdapter;
	private ListView listView;
	private ReplyDialog replyDialog;
	public Intent intent;
	private BroadcastReceiver smsReceiver;
	public EmojiPopupHelper emojiPopup;
	/**
	 * smsLimit comes from the sms_limit preference (default 20) and maxChars is smsLimit times 63,
	 * so the default gives 1260.
	 */
	public int smsLimit, maxChars;
	public LinearLayout adLayout;
	public AdManager adManager;
	public ProgressBar progressBar;
	public ImageView sendButton, emojiButton, wallpaperView, extendButton;
	private EmojiconEditText emojiInput; 
	private EditText plainInput;

	/**
	 * Every use of the text field goes through here, because onCreate assigns only one of the two
	 * fields and the other stays null.
	 */
	private EditText getInputField() {
		return !noEmoji ? emojiInput : plainInput;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		intent = getIntent();

		address = intent.getStringExtra("address");
		threadId = intent.getStringExtra("thread_id");

		theme = Chat.loadThreadColors(this, intent.getStringExtra("thread_id"));
		messageSender = new MmsSmsSender(this);

		AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int emojiImage = R.drawable.smiley;
		int sendImage = R.drawable.ic_send;
		int bigLayout = R.layout.quick_reply;
		int emojiDrawable = R.drawable.smiley_hover;

		// The four branches cover every combination of conversation_emojis and conversation_big:
		// emojis off sets noEmoji and picks a no_emoji layout, and big picks the _big layout and
		// drawables. Because one branch always matches, the defaults above are simply the first
		// branch's values.
		if (AppDataStore.getBoolean("conversation_emojis", true) && !AppDataStore.getBoolean("conversation_big", false)) { 
			emojiImage = R.drawable.smiley;
			sendImage = R.drawable.ic_send;
			bigLayout = R.layout.quick_reply;
			emojiDrawable = R.drawable.smiley_hover;
		}
		else if (AppDataStore.getBoolean("conversation_emojis", true) && AppDataStore.getBoolean("conversation_big", false)) {
			emojiImage = R.drawable.smiley_big;
			sendImage = R.drawable.ic_send_big;
			bigLayout = R.layout.quick_reply_big;
			emojiDrawable = R.drawable.smiley_hover_big;
		}
		else if (!AppDataStore.getBoolean("conversation_emojis", true) && !AppDataStore.getBoolean("conversation_big", false)) {
			noEmoji = true;
			emojiImage = R.drawable.smiley;
			sendImage = R.drawable.ic_send;
			bigLayout = R.layout.quick_reply_no_emoji;
			emojiDrawable = R.drawable.smiley_hover;
		}
		else if (!AppDataStore.getBoolean("conversation_emojis", true) && AppDataStore.getBoolean("conversation_big", false)) {
			noEmoji = true;
			emojiImage = R.drawable.smiley_big;
			sendImage = R.drawable.ic_send_big;
			bigLayout = R.layout.quick_reply_no_emoji_big;
			emojiDrawable = R.drawable.smiley_hover_big;
		}

		adManager = new AdManager(this, false);

		// The dialog is built from the chosen layout, and every view below is looked up in the
		// dialog, not in the activity.
		replyDialog = new ReplyDialog(this, bigLayout);

		// Touching outside the dialog does not cancel it.
		replyDialog.setCanceledOnTouchOutside(false);

		listView = (ListView) replyDialog.findViewById(R.id.list);
		listView.setBackgroundColor(theme.green);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		messageAdapter = new ChatAdapter2(this);

		listView.setAdapter(messageAdapter);

		rootLayout = (RelativeLayout) replyDialog.findViewById(R.id.root_view);
		RelativeLayout footerLayout = (RelativeLayout) replyDialog.findViewById(R.id.layout_footer);
		RelativeLayout sendBackgroundLayout = (RelativeLayout) replyDialog.findViewById(R.id.layout_sendBackground);
		

		progressBar = (ProgressBar) replyDialog.findViewById(R.id.progress_sms);
		if (adManager != null && adManager.adsEnabled) {
			adLayout = (LinearLayout) replyDialog.findViewById(R.id.adMob);
			// The container's height is the ad's base height plus padding on both sides.
			adLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, adManager.app.baseHeight + (adManager.app.padding * 2)));
			adLayout.requestLayout();
			// Move the shared ad view into this dialog's ad container
			try {
				if (adManager.adsEnabled) {
					if (adManager.app.adView.getParent() != null) {
						((ViewGroup) adManager.app.adView.getParent()).removeView(adManager.app.adView);
					}
					adLayout.addView(adManager.app.adView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Alpha 192 of 255 over the theme's red colour makes the ad strip about three-quarters
			// opaque; the footer uses the same alpha in the wallpaper case.
			adLayout.setBackgroundColor(Color.argb(192, Color.red(theme.red), Color.green(theme.red), Color.blue(theme.red)));
		}
		extendButton = (ImageView) replyDialog.findViewById(R.id.img_extend);
		extendButton.setOnClickListener(new ExtendClickListener(this));
		// Runs after the ad container is sized and the extend button is looked up.
		updateLayoutForOrientation(getResources().getConfiguration());
		if (adManager != null && adManager.adsEnabled) {
			// LayoutWidthListener is called on each layout pass of the shared ad view.
			adManager.app.adView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWidthListener(this));
		}
		wallpaperView = (ImageView) replyDialog.findViewById(R.id.wallpaper);


		emojiButton = (ImageView) replyDialog.findViewById(R.id.img_emoji);
		sendButton = (ImageView) replyDialog.findViewById(R.id.img_send);
		if (!noEmoji) {
			emojiInput = (EmojiconEditText) replyDialog.findViewById(R.id.edit_chat);
			// The emoji size preference is in sp (default 28) and is converted to pixels here.
			emojiInput.setEmojiconSize(AppUtils.spToPixels(this, AppDataStore.getInt("conversation_editText_emoji_size", 28)));
		}
		else {
			plainInput = (EditText) replyDialog.findViewById(R.id.edit_chat);
		}
		if (theme.palette != null && AppDataStore.getBoolean("edit_text_font", true)) getInputField().setTypeface(theme.palette.typeface, theme.palette.style);
		getInputField().setTextSize(AppDataStore.getInt("conversation_editText_txt_size", 18));
		getInputField().setTextColor(theme.tint);

		// When the list colour equals ThemeColors.TRANSPARENT, the root is black. With a wallpaper
		// theme, the list is made transparent so the image behind it shows through. Otherwise the
		// theme colour is used directly.
		if (theme.green == ThemeColors.TRANSPARENT) {
			rootLayout.setBackgroundColor(Color.BLACK);
			footerLayout.setBackgroundColor(theme.hue);
		} else if (Chat.isWallpaperTheme(theme.toValues())) {
			rootLayout.setBackgroundColor(theme.green);
			listView.setBackgroundColor(Color.argb(0, 0, 0, 0));

			AppUtils.initImageLoader(this);
			// Each thread has its own wallpaper file in the messaging dir; when theme.green equals
			// 2, the shared wallpaper_chat_all.jpg is used instead. If the file is missing,
			// Base64BitmapTask builds the image from the chat_wallpaper preference.
			String wallpaperPath = WeezyService.getMessagingDir() + "/wallpaper_chat_" + threadId + ".jpg";
			if (theme.green == 2) {
				wallpaperPath = WeezyService.getMessagingDir() + "/wallpaper_chat_all.jpg";
			}
			if (new File(wallpaperPath).exists()) {
				// RGB_565 uses two bytes per pixel instead of four, and the image is scaled
				// exactly to the view.
				ImageLoader.getInstance().displayImage("file://" + wallpaperPath, wallpaperView, new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build());
			}
			else {
				Base64BitmapTask loadWallpaper =  new Base64BitmapTask(wallpaperView, false);
				loadWallpaper.execute(AppDataStore.getString("chat_wallpaper", ""));
			}
			footerLayout.setBackgroundColor(Color.argb(192, Color.red(theme.hue), Color.green(theme.hue), Color.blue(theme.hue)));
		} else {
			rootLayout.setBackgroundColor(theme.green);
			footerLayout.setBackgroundColor(theme.hue);
		}

		sendButton.setImageBitmap(AppUtils.loadTintedBitmap(this, sendImage, theme.gloss));
		emojiButton.setImageBitmap(AppUtils.loadTintedBitmap(this, emojiImage, theme.gloss));
		replyDialog.show();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(getString(R.string.sms_sent));
		intentFilter.addAction(getString(R.string.sms_delivered));
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		smsReceiver = new SmsStatusReceiver2(this);
		// Registered once per created instance and unregistered in onDestroy.
		registerReceiver(smsReceiver, intentFilter);

		smsLimit = AppDataStore.getInt("sms_limit", 20);
		maxChars = smsLimit * 63;

		// The watcher is added before the draft is set, so restoring the draft also triggers it.
		getInputField().addTextChangedListener(new InputWatcher(this));

		// The popup is anchored to rootLayout and types into whichever input field is active.
		emojiPopup = new EmojiPopupHelper(this, rootLayout, getInputField(), new SendCallback(this, emojiImage));

		emojiButton.setOnClickListener(new EmojiClickListener2(this, emojiDrawable));
		sendBackgroundLayout.setOnClickListener(new SendClickListener2(this));

		// Restores the draft saved by onStop and puts the cursor at its end; a thread with no
		// saved draft gets an empty field.
		getInputField().setText(AppDataStore.getString("draft" + threadId, ""));
		getInputField().setSelection(getInputField().getText().length());
		Chat.loadSounds(QuickReply.this);
		
	}

	/**
	 * Unless quick_reply_extend is set, landscape uses full height and half the screen width,
	 * while portrait uses full width and a height of the ad base height plus half the screen
	 * height minus 56 sp. Example: a 1920-pixel-high screen, an ad base height of 150 and 56 sp
	 * converting to 168 pixels give 150 + 960 − 168 = 942. With the preference set, the root fills
	 * both ways.
	 */
	private void updateLayoutForOrientation(Configuration config) {
		ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
		if (!AppDataStore.getBoolean("quick_reply_extend", false)) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				params.width = displayMetrics.widthPixels / 2;
			} else {
				params.height = (adManager != null ? adManager.app.baseHeight : 0) + ((displayMetrics.heightPixels / 2) - AppUtils.spToPixels(this, 56));
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			}

		} else {
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		rootLayout.setLayoutParams(params);
		// The icon choice reads the current resources configuration, not the config argument used
		// for sizing above.
		if (!AppDataStore.getBoolean("quick_reply_extend", false)) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) extendButton.setImageResource(R.drawable.ic_extend_h);
			else extendButton.setImageResource(R.drawable.ic_extend_v);
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) extendButton.setImageResource(R.drawable.ic_reduce_h);
			else extendButton.setImageResource(R.drawable.ic_reduce_v);
		}
	}

	/**
	 * Returns the full-width dialog style only when ads are enabled and the API level is above 10.
	 */
	public static int getDialogTheme(QuickReply quickReply) {
		return quickReply.adManager != null && quickReply.adManager.adsEnabled && Build.VERSION.SDK_INT > 10 ? R.style.customDialogFullWidth : R.style.customDialog;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-sizes the dialog's root before the superclass handles the change.
		updateLayoutForOrientation(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// On request code 99 the emoji popup is reopened, and the helper returned by reopen
		// replaces the old one.
		if (requestCode == 99) {
			emojiPopup = emojiPopup.reopen();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; dismissing the dialog here keeps its window
		// from outliving the activity.
		unregisterReceiver(smsReceiver);
		if (replyDialog != null) replyDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows of view type 0 get no toast. Other rows show a short toast with the time of day,
		// prefixed "today at" for today or with the localized date otherwise. Timestamps are
		// stored as strings and parsed with Long.valueOf. Title and subject are logged for every
		// row.
		if (messageAdapter.getItemViewType(position) != 0) {
			if (DateUtils.isSameDay(new Date(System.currentTimeMillis()), new Date(Long.valueOf(messageAdapter.messages.get(position).timestamp)))) {

				Toast.makeText(this, getString(R.string.today_at) + AppUtils.formatShortTime(Long.valueOf(messageAdapter.messages.get(position).timestamp)), 0).show();
			}
			else {
				Toast.makeText(this, AppUtils.formatDateLocalized(Long.valueOf(messageAdapter.messages.get(position).timestamp)) + getString(R.string.at) + AppUtils.formatShortTime(Long.valueOf(messageAdapter.messages.get(position).timestamp)), 0).show();
			}
		}
		AppUtils.logMessage("ID du message: " + messageAdapter.messages.get(position).title);
		AppUtils.logMessage("Numéro du message: " + messageAdapter.messages.get(position).subject);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Returning true consumes the long press, so onItemClick does not also run; rows of view
		// type 0 return false and get no menu.
		if (messageAdapter.getItemViewType(position) != 0) {
			// Copy / remove menu for the pressed message
			String[] options = {messageAdapter.reply.getString(R.string.copy), messageAdapter.reply.getString(R.string.remove)};
			ListView optionsList = new ListView(messageAdapter.reply);
			optionsList.setAdapter(new ArrayAdapter<String>(messageAdapter.reply, android.R.layout.simple_list_item_1, options));
			Dialog dialog = new Dialog(messageAdapter.reply, R.style.basicCustomDialog);
			dialog.setContentView(optionsList);
			// The listener receives the adapter, position, dialog and row view so it can act on
			// the chosen option and close the menu.
			optionsList.setOnItemClickListener(new MessageMenuListener2(messageAdapter, position, dialog, view));
			dialog.show();
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Marks the activity as resumed, reclaims the shared ad view, and starts a new
		// RefreshRunnable2 thread on every resume, including the first one after onCreate.
		resumed = true;
		if (adManager != null) {
			// Take the shared ad view back if another screen holds it
			try {
				// The ad view is moved into adLayout only when it sits in a parent other than
				// adManager.adContainer; any exception is printed and ignored.
				if (adManager.adsEnabled && adManager.resumed && adManager.app.adView.getParent() != null && adManager.app.adView.getParent() != adManager.adContainer) {
					((ViewGroup) adManager.app.adView.getParent()).removeView(adManager.app.adView);
					adLayout.addView(adManager.app.adView);
				}
				adManager.resumed = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		(new Thread(new RefreshRunnable2(this))).start();
		super.onResume();
	}

	/**
	 * Static wrapper that exposes the private layout method outside this class.
	 */
	public static void applyConfiguration(QuickReply quickReply, Configuration config) {
		quickReply.updateLayoutForOrientation(config);
	}

	public static EditText getInputText(QuickReply quickReply) {
		return quickReply.getInputField();
	}

	/**
	 * Order matters. First comes a date row when the list is empty or its last message is from
	 * another day, then the outgoing row, then the same two steps for ChatAdapter.messages, then
	 * the send, and only then the clear. Every step reads the text from the field, so clearing
	 * earlier would send an empty message.
	 */
	public static void sendReply(QuickReply quickReply) {
		AppUtils.logMessage("Address:  " + quickReply.address);
		long time = System.currentTimeMillis();
		// Insert a date header when the last message is from another day
		if (quickReply.messageAdapter.messages.size() > 0) {
			if (!DateUtils.isSameDay(new Date(time), new Date(Long.valueOf(quickReply.messageAdapter.messages.get(quickReply.messageAdapter.messages.size() - 1).timestamp)))) {
				quickReply.messageAdapter.messages.add(new ScheduledMessage("", "", time, 0, "", "", null, null, true, true, true, -1));
			}
		} else if (quickReply.messageAdapter.messages.size() == 0) {
			quickReply.messageAdapter.messages.add(new ScheduledMessage("", "", time, 0, "", "", null, null, true, true, true, -1));
		}
		// The send icon slides one screen width right and the same distance up over 500 ms, and
		// stays there because fillAfter is set.
		TranslateAnimation slide = new TranslateAnimation(0, WeezyService.getScreenWidth(quickReply), 0, -WeezyService.getScreenWidth(quickReply));
		slide.setStartOffset(0);
		slide.setFillAfter(true);
		slide.setDuration(500);

		quickReply.sendButton.startAnimation(slide);
		slide.setAnimationListener(new AnimationEndListener(quickReply));
		// Decrementing Chat.messageCount gives each sent message a new id; that same value is the
		// id of both list rows and is passed to sendSmsWithReturn.
		Chat.messageCount--;
		quickReply.messageAdapter.messages.add(new ScheduledMessage(String.valueOf(Chat.messageCount), AppDataStore.getString("numero", ""), time, 2, quickReply.getInputField().getText().toString(), "", null, null, false, true, true, -1));
		quickReply.messageAdapter.animateSend = true;
		quickReply.messageAdapter.notifyDataSetChanged();

		// The message is mirrored only when ChatAdapter's static list, thread and address are all
		// set and its thread equals this dialog's threadId.
		if (ChatAdapter.messages != null && ChatAdapter.threadId != null && ChatAdapter.address != null && ChatAdapter.threadId.equals(threadId)) {
			if (ChatAdapter.messages.size() > 0) {
				if (!DateUtils.isSameDay(new Date(time), new Date(Long.valueOf(ChatAdapter.messages.get(ChatAdapter.messages.size() - 1).timestamp)))) {
					ChatAdapter.messages.add(new ScheduledMessage("", "", time, 0, "", "", null, null, true, true, true, -1));
				}
			} else if (ChatAdapter.messages.size() == 0) {
				ChatAdapter.messages.add(new ScheduledMessage("", "", time, 0, "", "", null, null, true, true, true, -1));
			}
			ChatAdapter.messages.add(new ScheduledMessage(String.valueOf(Chat.messageCount), AppDataStore.getString("numero", ""), time, 2, quickReply.getInputField().getText().toString(), "", null, null, false, true, true, -1));
		}
		quickReply.messageSender.sendSmsWithReturn(quickReply.address, quickReply.getInputField().getText().toString(), String.valueOf(Chat.messageCount), 0L);
		quickReply.getInputField().getText().clear();
		// Empties the stored draft so a sent message is not restored the next time the dialog
		// opens.
		AppDataStore.putString2("draft" + threadId, "");
	}

	@Override
	protected void onStop() {
		// Keys the draft by the intent's thread_id, not by the static threadId, which a newer
		// instance may have replaced.
		AppDataStore.putString2("draft" + intent.getStringExtra("thread_id"), getInputField().getText().toString());
		super.onStop();
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this and scheduleTimeUpdate must be
	 * called from a thread that has one, such as the main thread; each posts its runnable 500 ms
	 * later.
	 */
	public static void scheduleDelayedUpdate(QuickReply quickReply, int lastItemId) {
		Handler timerHandler = new Handler();
		timerHandler.postDelayed(new LastConversationIdLoader(quickReply, lastItemId), 500);

	}

	public static void scheduleTimeUpdate(QuickReply quickReply, long currentTime) {
		Handler timerHandler = new Handler();
		timerHandler.postDelayed(new TimeUpdateRunnable(quickReply, currentTime), 500);

	}
}
