/*
 * Backs the message list of one open SMS/MMS conversation. The constructor either reuses the
 * static `messages` list, when it already holds this thread, or has it refilled. `loadMessages`
 * walks the combined SMS/MMS provider rows and turns each into a `ScheduledMessage` through
 * `addMessage`/`addSms`. Each row's `repeat` code doubles as its view type. `getView` uses that
 * type to inflate a themed bubble, run send/receive animations and fill in text, a media slider or
 * attachment buttons. The other methods act on the same shared list: deleting rows, marking
 * incoming ones read, clearing pending files, opening attachments and adding a launcher shortcut.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.sms.social.weezy.Chat;
import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;
import com.sms.social.weezy.broadcast.SmsReceiver;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

/**
 * List adapter for the chat screen; it also handles taps on media slides, which open the
 * attachment behind the slide.
 */
public final class ChatAdapter extends BaseAdapter implements BaseSliderView.OnSliderClickListener {

	/**
	 * Assigned only on the reuse branch of the constructor and the new-message branch of
	 * `loadConversation`; `getView` dereferences it for every new row, so it must be set before
	 * the list asks for views.
	 */
	LayoutInflater inflater;
	
	/**
	 * Static, so it outlives this adapter: a later adapter for the same thread shows these rows
	 * again without querying the provider. It holds every row in display order, day markers
	 * included, and `threadId` records which thread they belong to.
	 */
	public static ArrayList<ScheduledMessage> messages;

	/**
	 * Used instead of `messages` while `filtered` is true; any position passed into this adapter
	 * indexes whichever list `getVisibleMessages` returns.
	 */
	public ArrayList<ScheduledMessage> filteredMessages;
	/**
	 * Thread whose rows `messages` currently holds; set to null on the new-message screen, so the
	 * next real thread always reloads.
	 */
	public static String threadId;
	/**
	 * Address of the open chat, used by `addMessage` when the provider gives no address for an
	 * MMS.
	 */
	public static String address;
	/**
	 * The open chat's message list, for receivers that update it; null while no chat is open.
	 */
	public static ListView listView;
	/**
	 * Per-thread look: `shade`/`saturation` colour the two bubble sides, `bright` is the text
	 * size, `contrast` the emoji size, `alpha`/`blue` the text colours, `palette` the typeface and
	 * `red` the download dialog.
	 */
	public ThemeColors theme;

	/**
	 * Checked flag per position, restored by `setupCheckBox` onto recycled rows; null means no box
	 * is restored.
	 */
	public boolean[] checkedStates;
	public View[] views;
	
	/**
	 * Read once in the constructor; with it off, no delivery icon is ever drawn for SMS rows of
	 * type 2.
	 */
	private boolean deliverySms;
	private boolean deliveryMms;
	private boolean vibrateOnSend;
	/**
	 * One-shot flags: `getView` consumes them on the last row and clears them, so the slide-in
	 * plays only once even though the row is bound again later.
	 */
	public boolean animateSend = false;
	public boolean animateReceive = false;
	public boolean filtered = false;
	private boolean showMedia;
	
	/**
	 * When false, checkboxes are hidden and a tap on an ordinary row goes to `chat.selectMessage`
	 * instead of a popup.
	 */
	public boolean selectionMode = false;
	/**
	 * Message id (a row's `title`) whose send result should be animated; "0" means none. `getView`
	 * resets it after animating the matching row.
	 */
	public String animatedMessageId = "0";
	
	private SliderLayout.Transformer sliderTransformer;
	
	/**
	 * Stores the "pending" list; each entry is '|'-separated, with field 1 a timestamp or id and
	 * field 4 a '+'-separated list of file names in the Pending directory.
	 */
	PreferenceListStore pendingStore;

	public Chat chat;
	
	public ClipboardManager clipboard;
	
	/**
	 * One shared holder, reassigned on every `getView` call; `setupBubble`, `setupCheckBox` and
	 * `showStatusIcon` write to or read it, so they are only valid inside the `getView` call that
	 * set it.
	 */
	public BannerViewHolder holder;
	
	/**
	 * Loads the thread colours and display preferences, makes sure the MMS cache directory exists,
	 * then either reuses or reloads the static message list before starting the background
	 * `ChatLoadTask`.
	 */
	public ChatAdapter(Chat chat) {
		this.chat = chat;
		theme = Chat.loadThreadColors(this.chat, chat.threadId);
		deliverySms = AppDataStore.getBoolean("delivery_sms", false);
		deliveryMms = AppDataStore.getBoolean("delivery_mms", false);
		vibrateOnSend = AppDataStore.getBoolean("vibrator_conversation", true);
		showMedia = AppDataStore.getBoolean("conversation_display_media", true);
		sliderTransformer = AppUtils.getSliderTransformer(false);
		pendingStore = new PreferenceListStore(this.chat);
		
		// The MMS directory receives audio/video thumbnails and copies of provider attachments
		// written by `getView` and `openAttachment`.
		File dir = new File(WeezyService.getMessagingDir() + "/MMS/");
		if(!dir.exists()) {
			dir.mkdir();
		}

		// First adapter in the process: there is no list yet, so create it and load the thread.
		if(messages == null) {
			messages = new ArrayList<ScheduledMessage>();
			loadConversation();
		} else if(threadId == null || !threadId.equals(chat.threadId)) {
			messages.clear();
			loadConversation();
		} else {
			// Same thread as last time: the rows are still valid, so the view is attached at once
			// and unread incoming rows are marked read without another query.
			inflater = (LayoutInflater) chat.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
			chat.messageList.setAdapter(this);
			markRead();
			
			if(chat.toolbarHelper != null) {
				if(chat.toolbarHelper.adsEnabled) {
					chat.toolbarHelper.reshowAd();
				}
			}
		}
		
		// The new-message screen has no thread in the provider, so no load task is started for it.
		if(chat.threadId.equals("newMsg")) {
			return;
		}
		
		Thread loadThread = new Thread(new ChatLoadTask(this));
    	loadThread.start();
	}

	/**
	 * For a real thread it records the static thread id and address and leaves the query to
	 * `ConversationLoader`, which shows a progress dialog. For the new-message screen it attaches
	 * the still-empty list at once.
	 */
	private void loadConversation() {
		address = chat.address;
		if(!chat.threadId.equals("newMsg")) {
			threadId = chat.threadId;
			
			ProgressDialog dialog = new ProgressDialog(chat);
			ConversationLoader cLoader = new ConversationLoader(this, dialog);
			cLoader.start();
		} else {
			// Clearing `threadId` makes the next adapter for any real thread take the reload
			// branch in the constructor.
			threadId = null;
			inflater = (LayoutInflater) chat.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
			chat.messageList.setAdapter(this);
		}
	}

	/**
	 * Every position-based method goes through this, so positions follow the search filter
	 * whenever `filtered` is set.
	 */
	public final ArrayList<ScheduledMessage> getVisibleMessages() {
		return filtered ? filteredMessages : ChatAdapter.messages;
	}
	
	@Override
	public final int getCount() {
		return getVisibleMessages().size();
	}

	/**
	 * Returns the position itself, not the message; callers look the row up through
	 * `getVisibleMessages`.
	 */
	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	

	/**
	 * The row's `repeat` code is its view type: 0 day marker, 1–7 message bubbles. It has to stay
	 * below the count of 8 given by `getViewTypeCount`, as ListView requires.
	 */
	@Override
	public final int getItemViewType(int position) {
		return getVisibleMessages().get(position).repeat;
	}

	@Override
	public final int getViewTypeCount() {
		return 8;
	}
	
	/**
	 * Inflates or recycles the row layout for the row's type, applies the animation it needs, then
	 * fills it per type. ListView keeps a recycle pool per view type, so a recycled `v` always has
	 * the layout and holder fields its type needs.
	 */
	@Override
	public final View getView(final int position, View v, ViewGroup parent) {
        int type = getItemViewType(position);
        if(v == null) {
        	holder = new BannerViewHolder();
        	switch(type) {
	        	// Day marker: only a date text, no bubble, checkbox or status icon.
	        	case 0: {
	        		v = inflater.inflate(R.layout.list_chat_day, parent, false);
	        		holder.timeView = (TextView) v.findViewById(R.id.txt_day);
	        		break;
	        	}
	        	// Types 1, 3 and 7 share the `list_chat2` layout and side-1 colours (`shade`
	        	// bubble, `blue` text), the same set `markRead` treats as incoming.
	        	case 1:
	        	case 3:
	        	case 7: {
	        		v = inflater.inflate(R.layout.list_chat2, parent, false);
	        		setupBubble(v, 1);
	        		break;
	        	}
	        	// Types 2 and 4 use `list_chat` with side-2 colours (`saturation` bubble, `alpha`
	        	// text).
	        	case 2:
	        	case 4: {
	        		v = inflater.inflate(R.layout.list_chat, parent, false);
	        		setupBubble(v, 2);
	        		break;
	        	}
	        	// With `showMedia` on, the row gets a slider; otherwise a plain row of buttons.
	        	// Only one of `holder.slider` and `holder.rowLayout` is set, and the fill code
	        	// below picks the branch by the same flag.
	        	case 5: {
	        		if(showMedia) {
		        		v = inflater.inflate(R.layout.list_chat2_mms, parent, false);
	        		} else {
		        		v = inflater.inflate(R.layout.list_chat2_mms_btn, parent, false);
	        		}
	        		setupBubble(v, 1);
	        		if(showMedia) {
		        		holder.slider = (SliderLayout) v.findViewById(R.id.slider);
		        		holder.slider.setPresetTransformer(sliderTransformer); 
		        		holder.slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
	        		} else {
	        			holder.rowLayout = (LinearLayout) v.findViewById(R.id.layout_btn_mms);
	        		}
	        		break;
	        	}
	        	case 6: {
	        		if(showMedia) {
		        		v = inflater.inflate(R.layout.list_chat_mms, parent, false);
	        		} else {
		        		v = inflater.inflate(R.layout.list_chat_mms_btn, parent, false);
	        		}
	        		setupBubble(v, 2);
	        		if(showMedia) {
		        		holder.slider = (SliderLayout) v.findViewById(R.id.slider);
		        		holder.slider.setPresetTransformer(sliderTransformer); 
		        		holder.slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
	        		} else {
	        			holder.rowLayout = (LinearLayout) v.findViewById(R.id.layout_btn_mms);
	        		}
	        		break;
	        	}
	        	// Any other type falls back to the side-2 text bubble.
	        	default: {
	        		v = inflater.inflate(R.layout.list_chat, parent, false);
	        		setupBubble(v, 2);
	        		break;
	        	}
        	}
        	v.setTag(holder);
        } else {
        	// Recycled row: the holder stored in its tag still points at this layout's views.
        	holder = (BannerViewHolder) v.getTag();
        }
        
        // Set when a slide-in starts, so the "still sending" pulse further down does not replace
        // that animation on the same row.
        boolean animationDone = false;

    	// Only the last row can play the receive animation: bubble and arrow slide in from one
    	// screen width to the left over 250 ms.
    	if(animateReceive && position == getCount()-1) {
        	//moves new received messages
    		AppUtils.logMessage("ANIMATION");
    		animateReceive = false;
            animationDone = true;
            
            Animation trans = new TranslateAnimation(-WeezyService.getScreenWidth(chat), 0, 0, 0);
            trans.setStartOffset(0);
	        trans.setFillAfter(true);
            trans.setDuration(250);
            
            v.findViewById(R.id.layout_bubble).startAnimation(trans);
            v.findViewById(R.id.layout_arrow).startAnimation(trans);
    	}
    	
    	// Send animation for the last row: slides in from the right. An `enabled` row then pulses
    	// between full and 65% opacity until cleared; a non-`enabled` row other than type 2 shakes
    	// instead.
    	if(animateSend && position == getCount()-1) {
        	AppUtils.logMessage("Animation ENVOI MSG");
    		animateSend = false;
            animationDone = true;
            
            AnimationSet animSet = new AnimationSet(true);
            animSet.setFillEnabled(true);
            
            Animation trans = new TranslateAnimation(WeezyService.getScreenWidth(chat), 0, 0, 0);
            trans.setStartOffset(0);
            trans.setFillAfter(true);
            trans.setDuration(250);
            
            animSet.addAnimation(trans);
            
            if(getVisibleMessages().get(position).enabled) {
	            Animation animation = new AlphaAnimation(1.0f, 0.65f);
	            animation.setStartOffset(250);
	            animation.setDuration(1000);
	            animation.setRepeatMode(Animation.REVERSE);
	            animation.setRepeatCount(Animation.INFINITE);
	            
	            animSet.addAnimation(animation);
                
            } else if(!getVisibleMessages().get(position).enabled && getVisibleMessages().get(position).repeat != 2) {
                
                // Shake: 3 px diagonal moves of 20 ms, repeated 20 times and reversed each time,
                // about 0.4 s in total.
                Animation anim = new TranslateAnimation(0, -3, 0, -3);
                anim.setStartOffset(0);
                anim.setFillAfter(true);
                anim.setDuration(20);
                anim.setRepeatCount(20);
                anim.setRepeatMode(Animation.REVERSE);

                animSet.addAnimation(anim);
                
            }
            
            v.findViewById(R.id.layout_bubble).startAnimation(animSet);
            v.findViewById(R.id.layout_arrow).startAnimation(animSet);
    	}
    	
    	// A row already marked `sent` drops whatever animation it still has, which also removes a
    	// pulse left on a recycled view. A row not yet `sent` pulses until a later bind clears it.
    	// Neither applies when a slide-in just started.
    	if(v.findViewById(R.id.layout_bubble) != null && v.findViewById(R.id.layout_bubble).getAnimation() != null && getVisibleMessages().get(position).sent && !animationDone) {
            v.findViewById(R.id.layout_bubble).clearAnimation();
            v.findViewById(R.id.layout_arrow).clearAnimation();

    	} else if(!getVisibleMessages().get(position).sent && !animationDone) { 
    		//if message is being sent
        	AppUtils.logMessage("Animation ENVOI MSG EN COURS");
            Animation animation = new AlphaAnimation(1.0f, 0.65f);
            animation.setStartOffset(0);
            animation.setDuration(1000);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);

            v.findViewById(R.id.layout_bubble).startAnimation(animation);
            v.findViewById(R.id.layout_arrow).startAnimation(animation);
    	}
    	
    	// Result of a send for the row whose `title` matches `animatedMessageId`: success bumps
    	// the bubble 9 px up and back (one reversed repeat, 500 ms in total) with a short
    	// vibration and sound 0; failure shakes it and plays sound 2. Resetting the id makes it
    	// fire only once.
    	if(!animatedMessageId.equals("0") && animatedMessageId.equals(getVisibleMessages().get(position).title) && getVisibleMessages().get(position).sent && getVisibleMessages().get(position).enabled) { //animation d'envoi de message
    		Animation anim = new TranslateAnimation(0, 0, 0, -9);
    		anim.setStartOffset(0);
    		anim.setFillAfter(true);
    		anim.setDuration(250);
    		anim.setRepeatCount(1);
    		anim.setRepeatMode(Animation.REVERSE);
    		
    		v.findViewById(R.id.layout_bubble).startAnimation(anim);
    		v.findViewById(R.id.layout_arrow).startAnimation(anim);

    		animatedMessageId = "0";
    		
    		if(vibrateOnSend) {
    			WeezyService.vibrateFor(chat, 25);
    		}
    		
    		Chat.playBubbleSound(chat, 0);
    		
    	} else if(!animatedMessageId.equals("0") && animatedMessageId.equals(getVisibleMessages().get(position).title) && !getVisibleMessages().get(position).enabled) {
    		Animation anim = new TranslateAnimation(0, -3, 0, -3);
    		anim.setStartOffset(0);
    		anim.setFillAfter(true);
    		anim.setDuration(20);
    		anim.setRepeatCount(20);
    		anim.setRepeatMode(Animation.REVERSE);
    		
    		v.findViewById(R.id.layout_bubble).startAnimation(anim);
    		v.findViewById(R.id.layout_arrow).startAnimation(anim);
    		
    		animatedMessageId = "0";

    		Chat.playBubbleSound(chat, 2);
    	}
        
    	// Fill stage: views exist and are themed; this puts the row's data into them.
    	switch(type) {
        	case 0: {
            	// Markers dated the current calendar day read "today"; other days get the
            	// localized date.
            	Date now = new Date(System.currentTimeMillis());
            	Date then = new Date(getVisibleMessages().get(position).timestamp);
            	if(DateUtils.isSameDay(now, then)){
        			holder.timeView.setText(chat.getString(R.string.today));
        		} else {
        			holder.timeView.setText(AppUtils.formatDateLocalized(getVisibleMessages().get(position).timestamp));
        		}
            	break;
        	}
        	
        	case 1:
        	case 2:
        	case 3:
        	// Text bubbles: a row that is not `enabled` shows the not-sent icon. For `enabled`
        	// rows the delivery icon may replace it, for SMS (type 2) or MMS (type 4) only when
        	// that delivery preference is on.
        	case 4: {
        		setupCheckBox(position, v);
        		
            	if(getVisibleMessages().get(position).enabled) {
            		holder.imageView.setVisibility(View.GONE); 
            		holder.imageView.setImageBitmap(null);	
        		} else {
					holder.imageView.setVisibility(View.VISIBLE);
	        		holder.imageView.setImageResource(R.drawable.ic_not_sent);
	            }
            	if(deliverySms && type == 2 && getVisibleMessages().get(position).enabled) {
            		showStatusIcon(position);
            	}
            	if(deliveryMms && type == 4 && getVisibleMessages().get(position).enabled) {
            		showStatusIcon(position);
            	}

            	// A non-empty `body` is shown on the preview line with ":" appended; an empty one
            	// hides the line so the bubble shrinks.
            	if(!getVisibleMessages().get(position).body.equals("")) {
            		holder.previewView.setText(AppDataStore.replaceEmoticons(getVisibleMessages().get(position).body + ":"));
            		holder.previewView.setVisibility(View.VISIBLE);
            	} else {
            		holder.previewView.setVisibility(View.GONE);
            	}
            	
            	// Unfiltered, `messages` is what `getVisibleMessages` returns anyway. Filtered,
            	// the text matching `ChatSearchMenu.searchQuery` is highlighted.
            	if(!filtered) {
	            	holder.titleView.setText(AppDataStore.replaceEmoticons(messages.get(position).sender));
            	} else {
            		holder.titleView.setText(AppUtils.highlightMatches(AppDataStore.replaceEmoticons(filteredMessages.get(position).sender), ChatSearchMenu.searchQuery));
            	}

				holder.titleView.setVisibility(View.VISIBLE);
        		
        		break;
        	}
        	
        	case 5:
        	// Media bubbles get the same icon, preview and title handling as text bubbles; only
        	// type 6 can show a delivery status.
        	case 6: {
        		setupCheckBox(position, v);
            	
            	if(getVisibleMessages().get(position).enabled) {
            		holder.imageView.setVisibility(View.GONE); 
            		holder.imageView.setImageBitmap(null);	
        		} else {
					holder.imageView.setVisibility(View.VISIBLE);
	        		holder.imageView.setImageResource(R.drawable.ic_not_sent);
	            }
            	if(deliveryMms && type == 6 && getVisibleMessages().get(position).enabled) {
            		showStatusIcon(position);
            	}

            	if(!getVisibleMessages().get(position).body.equals("")) {
            		holder.previewView.setText(AppDataStore.replaceEmoticons(getVisibleMessages().get(position).body + ":"));
            		holder.previewView.setVisibility(View.VISIBLE);
            	} else {
            		holder.previewView.setVisibility(View.GONE);
            	}
            	
            	if(!filtered) {
	            	holder.titleView.setText(AppDataStore.replaceEmoticons(messages.get(position).sender));
            	} else {
            		holder.titleView.setText(AppUtils.highlightMatches(AppDataStore.replaceEmoticons(filteredMessages.get(position).sender), ChatSearchMenu.searchQuery));
            	}
            	
        		// Button mode: the row's tag remembers the `title` whose buttons are built, so the
        		// buttons are rebuilt only when the recycled row now shows another message.
        		if(!showMedia) {
	            	if(holder.rowLayout.getTag() == null || !holder.rowLayout.getTag().equals(getVisibleMessages().get(position).title)) {
            			if(holder.rowLayout.getChildCount() > 0) {
            				holder.rowLayout.removeAllViews();
            			}
            			// One button per attachment: `recipients.get(i)` is its path or URI and
            			// `attachments.get(i)` its MIME type at the same index.
            			for(int i = 0; i < getVisibleMessages().get(position).recipients.size(); i++) {
            				Button btn = new Button(chat);

	            			String[] splitTmp = getVisibleMessages().get(position).recipients.get(i).split("/");
	    	            	String fileName = splitTmp[splitTmp.length - 1];
	    	            	
	    	            	String extension = getVisibleMessages().get(position).attachments.get(i);
	    	            	if(extension.equals("image/jpeg")) {
	    	            		extension = ".jpg";
	    	            	} else if(extension.equals("image/gif")) {
	    	            		extension = ".gif";
	    	            	} else {
	    	            		extension = mimeToExtension(extension);
	    	            	}
	    	            	
	    	            	if(fileName.length() > 3 && fileName.charAt(fileName.length() - 4) != '.') {
	    	            		fileName = fileName + extension;
	    	            	}

	    	            	btn.setText(fileName);
	    	            	btn.setOnClickListener(new ItemClickListener(this, position, i, getVisibleMessages().get(position).attachments.get(i)));
	    	            	
	    	            	holder.rowLayout.addView(btn);
            			}
	            		holder.rowLayout.setTag(getVisibleMessages().get(position).title);
	            	}
	            	
	            	break;
        		} else {
        			// Slider mode: same message as the recycled slider shows, so the slides are
        			// kept and not reloaded on every scroll.
        			if(holder.slider.getTag() != null && holder.slider.getTag().equals(getVisibleMessages().get(position).title)) {
        				break;
        			}
	            	
	            	if(getVisibleMessages().get(position).recipients != null) {
	            		
	            		if(getVisibleMessages().get(position).sender.equals("")) {
	                		holder.titleView.setVisibility(View.GONE);
	                	} else {
	                		holder.titleView.setVisibility(View.VISIBLE);
	                	}
	            		
		            	// Rebuilds the slides from scratch, one per attachment, chosen by MIME
		            	// type. Each MIME type must have at least five characters, because its
		            	// first five are compared against "image", "audio" and "video".
		            	holder.slider.removeAllSliders();
		            	for(int i = 0; i < getVisibleMessages().get(position).recipients.size(); i++) {
		            		if(!getVisibleMessages().get(position).attachments.get(i).equals("image/gif") && getVisibleMessages().get(position).attachments.get(i).substring(0, 5).equals("image")) {
		            		
		            			LongClickSliderView textSliderView = new LongClickSliderView(chat);
		            			textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
		            			
		            			String path = getVisibleMessages().get(position).recipients.get(i);
		            			if(!path.contains("file://") && !path.contains("content://")) {
		            				path = "file://" + getVisibleMessages().get(position).recipients.get(i);
		            			}
		            			AppUtils.logMessage("slider path: " + path);
		                        textSliderView
		                                .setOnSliderLongClickListener(new SliderLongClickListener(this, position))
		                        		.image(path)
		                                .setOnSliderClickListener(this);
		                        
		                        // Each slide carries {path, MIME} so that `onSliderClick` can hand
		                        // it to `openAttachment`.
		                        String[] extra = new String[2];
		            			extra[0] = getVisibleMessages().get(position).recipients.get(i);
		            			extra[1] = getVisibleMessages().get(position).attachments.get(i);
		                        textSliderView.bundle(extraBundle(extra));
			                        
		                        holder.slider.addSlider(textSliderView);
		                        AppUtils.logMessage("ADD SLIDER");
		            			
		            		} else if(getVisibleMessages().get(position).attachments.get(i).equals("image/gif")) {
		            			
		            			// GIFs use a captioned slide labelled as an animation and get no
		            			// long-click handler.
		            			TextSliderView textSliderView = new TextSliderView(chat);
		            			textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
		            			
		            			String path = getVisibleMessages().get(position).recipients.get(i);
		            			if(!path.contains("file://") && !path.contains("content://")) {
		            				path = "file://" + getVisibleMessages().get(position).recipients.get(i);
		            			}
		                        textSliderView
		                        		.image(path)
		                                .description(chat.getString(R.string.animation))
		                                .setOnSliderClickListener(this);
		                        
		                        String[] extra = new String[2];
		            			extra[0] = getVisibleMessages().get(position).recipients.get(i);
		            			extra[1] = getVisibleMessages().get(position).attachments.get(i);
		                        textSliderView.bundle(extraBundle(extra));

		                        holder.slider.addSlider(textSliderView);
		                        AppUtils.logMessage("ADD SLIDER");
		                        
		                    } else if(getVisibleMessages().get(position).attachments.get(i).substring(0, 5).equals("audio")) {
	                    		String path = getVisibleMessages().get(position).recipients.get(i);
			            		
			                	String[] split = path.split("/");
			                	String fileName = split[split.length-1];
			                	String[] splitName = fileName.split("\\.");
			                	String extension = mimeToExtension(getVisibleMessages().get(position).attachments.get(i));
			                	
			                	File thumbnailFile = new File(WeezyService.getMessagingDir() + "/MMS/", splitName[0] + ".jpg");
			                	
			                	// The placeholder is encoded once (JPEG, quality 90) from the
			                	// `music_blank` drawable; later binds reuse the file on disk.
			                	if(!thumbnailFile.exists()) {
				                	ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
				                	Bitmap thumbBmp = BitmapFactory.decodeResource(chat.getResources(), R.drawable.music_blank);
				                	if(thumbBmp != null) {
					    	            thumbBmp.compress(Bitmap.CompressFormat.JPEG, 90, stream2);
					    	            thumbBmp.recycle();
				    		            
					    	            try {
											thumbnailFile.createNewFile();
										    FileOutputStream fo = new FileOutputStream(thumbnailFile);
										    fo.write(stream2.toByteArray());
										    fo.flush();
										    fo.close();
										    
											stream2.close();
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										}
				                	}
			                	}
		            			
		                		TextSliderView textSliderView = new TextSliderView(chat);
		                		textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
		                		textSliderView
		                		.image("file://" + thumbnailFile.getPath())
		                		.description(splitName[0] + extension)
		                		.setOnSliderClickListener(this);
		                		
		                		String[] extra = new String[2];
		            			extra[0] = getVisibleMessages().get(position).recipients.get(i);
		            			extra[1] = getVisibleMessages().get(position).attachments.get(i);
		                        textSliderView.bundle(extraBundle(extra));
		                        
	                            holder.slider.addSlider(textSliderView);
		            		} else if(getVisibleMessages().get(position).attachments.get(i).substring(0, 5).equals("video")) {
	                    		
		                		String path = getVisibleMessages().get(position).recipients.get(i);
			            		
			                	String[] split = path.split("/");
			                	String fileName = split[split.length-1];
			                	String[] splitName = fileName.split("\\.");
			                	File thumbnailFile = new File(WeezyService.getMessagingDir() + "/MMS/", splitName[0] + ".png");
			                	// Only 3GPP types get ".3gp"; every other video gets ".mp4".
			                	String extension = getVisibleMessages().get(position).attachments.get(i).equals("video/3gpp") || getVisibleMessages().get(position).attachments.get(i).equals("video/3gpp2") ? ".3gp" : ".mp4";
			                	
			                	File realPath = null;
			                	// A sent or received video in the provider is copied once into the
			                	// MMS directory, so a thumbnail can be made from a real file;
			                	// other entries are taken as filesystem paths as they are.
			                	if(getVisibleMessages().get(position).enabled && getVisibleMessages().get(position).recipients.get(i).contains("content://")) {
				                	File filePath = new File(WeezyService.getMessagingDir() + "/MMS/", splitName[0] + extension);
				                	if(!filePath.exists()) {
					                	Uri uri = Uri.parse(getVisibleMessages().get(position).recipients.get(i));
					            		InputStream stream = null;
					            		try {
					            		    stream = chat.getContentResolver().openInputStream(uri);
					            		} catch (FileNotFoundException e) {
					            		    e.printStackTrace();
					            		}
					            		AppUtils.writeInputStreamToFile(stream, filePath);
				                	}
				                	realPath = filePath;
			                	} else {
			                		realPath = new File(getVisibleMessages().get(position).recipients.get(i));
			                	}
			                	
			                	// The PNG thumbnail is made only once per base name and reused on
			                	// later binds.
			                	if(!thumbnailFile.exists()) {
									AppUtils.saveVideoThumbnail(chat, realPath, thumbnailFile);
			                	}
		                		TextSliderView textSliderView = new TextSliderView(chat);
		                		textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
		                		textSliderView
		                		.image("file://" + thumbnailFile.getPath())
		                		.description(splitName[0] + extension)
		                		.setOnSliderClickListener(this);
		                		
		                		String[] extra = new String[2];
		            			// Unlike the other slides, the bundle holds the local copy's path,
		            			// so `openAttachment` opens that file rather than the provider
		            			// URI.
		            			extra[0] = realPath.getPath();
		            			extra[1] = getVisibleMessages().get(position).attachments.get(i);
		                        textSliderView.bundle(extraBundle(extra));
		                        
		                        holder.slider.addSlider(textSliderView);
		                    	
		            		}
		            	}
		            	
		            	// A single slide stays still; several rotate automatically.
		            	if(getVisibleMessages().get(position).recipients.size() == 1) {
		            		holder.slider.stopAutoCycle();
		            	} else {
		            		holder.slider.startAutoCycle();
		            		AppUtils.logMessage("START AUTO CYCLE");
		            	}
	            	} else {
	            		holder.titleView.setVisibility(View.VISIBLE);
	            	}
	            	// The tag is set even when `recipients` is null, so the check above skips that
	            	// row on later binds too.
	            	holder.slider.setTag(getVisibleMessages().get(position).title);
        		}
            	
    			break;
        	}
        	
        	// Undownloaded MMS: no icon or preview, just an italic "not downloaded" notice in the
        	// title.
        	case 7: {
        		setupCheckBox(position, v);
        		
				holder.imageView.setVisibility(View.GONE);
        		holder.imageView.setImageBitmap(null);
        		
        		holder.previewView.setText("");
        		holder.previewView.setVisibility(View.GONE);
        		
                holder.titleView.setText(AppUtils.buildItalicText(chat.getString(R.string.message_not_downloaded)));
                holder.titleView.setVisibility(View.VISIBLE);
                
                break;
        	}
    	}

        return v;
    }
	
	/**
	 * Returns "" for any MIME type not listed. Some choices are not one-to-one: "audio/mp4" maps
	 * to ".mp3" and "video/h263" to ".mp4".
	 */
	public static String mimeToExtension(String mime) {
    	String extension = "";
    	if(mime.equals("audio/aac"))
    		extension = ".aac";
    	else if(mime.equals("audio/amr"))
    		extension = ".amr";
    	else if(mime.equals("audio/imelody"))
    		extension = ".imy";
    	else if(mime.equals("audio/mid") || mime.equals("audio/midi") || mime.equals("audio/x-mid") || mime.equals("audio/x-midi"))
    		extension = ".mid";
    	else if(mime.equals("audio/mp3") || mime.equals("audio/mpeg3") || mime.equals("audio/mpeg")
    			|| mime.equals("audio/mpg") || mime.equals("audio/mp4") || mime.equals("audio/x-mp3")
    			|| mime.equals("audio/x-mpeg3") || mime.equals("audio/x-mpeg") || mime.equals("audio/x-mpg"))
    		extension = ".mp3";
    	else if(mime.equals("audio/3gpp"))
    		extension = ".3gp";
    	else if(mime.equals("audio/x-wav") || mime.equals("audio/wav"))
    		extension = ".wav";
    	else if(mime.equals("application/ogg"))
    		extension = ".ogg";
    	else if(mime.equals("video/3gpp") || mime.equals("video/3gpp2"))
    		extension = ".3gp";
    	else if(mime.equals("video/h263") || mime.equals("video/mp4"))
    		extension = ".mp4";
    	
		return extension;
	}

	/**
	 * Turns one row of the conversation cursor into a list entry. Column indexes follow the
	 * projection in `loadMessages`: 0 _id, 1 address, 2 date, 3 type, 4 body, 5 read, 6 status.
	 */
	private void addMessage(Cursor cur) {
		String address, body = "", subject = "", messageId;
		boolean read = false;
		int repeat, status = -1;
		
		ArrayList<String> attachments = new ArrayList<String>();
		ArrayList<String> recipients = new ArrayList<String>();
		
		switch(cur.getInt(3)) {
			case 0 :
				//MMS
	    		Uri mmsUri = Uri.parse("content://mms/");
	    		String selection = "_id = " + cur.getString(0);
	    		Cursor internCur = chat.getContentResolver().query(mmsUri, null, selection, null, null);
	    		internCur.moveToFirst();
	    		
	    		// `m_type` 128 maps to type 4, drawn on the side-2 bubble; 130 to type 7, the
	    		// undownloaded notice; any other value to type 3.
	    		int isMe = internCur.getInt(internCur.getColumnIndex("m_type"));
	    		if(isMe == 128) {
	    			repeat = 4;
	    		} else if(isMe == 130) { //notification ("you've got a message")
	    			repeat = 7;
	    		} else {
	    			repeat = 3;
	    		}
	    		
	    		// `read` is true for any stored value other than 0.
	    		read = !(internCur.getInt(internCur.getColumnIndex("read")) == 0);
	            
	    		// Delivery report "128" gives status 0 (sent icon in `showStatusIcon`), any other
	    		// non-null value 64 (not-sent icon); without a report the status stays -1 and no
	    		// icon is drawn.
	    		String report = internCur.getString(internCur.getColumnIndex("d_rpt"));
	    		if(report != null && report.equals("128")) {
	            	status = 0;
		        } else if(report != null) {
		        	status = 64;
		        }
	            
	    		if(repeat != 7) {
	        		subject = internCur.getString(internCur.getColumnIndex("sub"));
	        		
		    		if(subject != null) {
		    			try {
			    			// Re-reads the subject's ISO-8859-1 bytes as UTF-8: a provider string
			    			// "Ã©" (bytes C3 A9) becomes "é". Plain ASCII subjects come out
			    			// unchanged.
			    			subject = new String(subject.getBytes("iso-8859-1"), "utf8");
			    			
		    			} catch (UnsupportedEncodingException e) {
			    			e.printStackTrace();
		               }
	            	} else {
			    		subject = "";
		        		body = "";
	            	}
	    		} else {
	    			//not downloaded: subject holds the message id, body the content location
	    			subject = cur.getString(0);
	    			body = internCur.getString(internCur.getColumnIndex("ct_l"));
	    		}
	            
	        	internCur.close();
	        	
	    		// Walks the parts of this MMS. A text/plain part sets `body`, so with several text
	    		// parts the last one wins. Each image, audio or video part adds its part URI to
	    		// `recipients` and its MIME type to `attachments`, kept at the same index.
	    		selection = "mid=" + cur.getString(0);
	            // use content://mms/part
	            Uri uri = Uri.parse("content://mms/part");

	            // create cursor object
	            internCur = chat.getContentResolver().query(uri, null, selection, null, null);
	    		        
	    		if(internCur.moveToFirst()) {
	    			do {
	    				String partId = internCur.getString(internCur.getColumnIndex("_id"));
	    				String type = internCur.getString(internCur.getColumnIndex("ct"));
	    				
	    				if(type.equals("text/plain")) {
	    					String data = internCur.getString(internCur.getColumnIndex("_data"));
	    					// Text stored in a file (`_data` set) is read through
	    					// `ChatList.readMmsPart`; otherwise it comes from the part's `text`
	    					// column, and null becomes "".
	    					if (data != null) {
	    						body = ChatList.readMmsPart(partId, chat);
	    					} else {
	    						body = internCur.getString(internCur.getColumnIndex("text"));
	    					}
	    					if(body == null) {
	    						body = "";
	    					}
	    				}
	    				if(type.substring(0, 5).equals("image") || type.substring(0, 5).equals("audio") || type.substring(0, 5).equals("video")) {
			        		recipients.add("content://mms/part/" + partId);
			        		attachments.add(type);
			        		
			        		// The first media part moves text type 3 to media type 5 and 4 to 6;
			        		// later parts change nothing, and type 7 is never promoted.
			        		if(repeat == 3) {
			        			repeat = 5;
			        		} else if(repeat == 4) {
			        			repeat = 6;
			        		}
			        	}
	    			} while(internCur.moveToNext());
	    		}
	    		internCur.close();

	            messageId = cur.getString(0);
	            String[] recipientsTmp = ChatList.getMmsAddresses(chat, Integer.parseInt(messageId), repeat);
	            
	            // Uses the first address the provider reports for this MMS; when it gives none or
	            // an empty one, the open chat's address is used.
	            if(recipientsTmp.length > 0 && recipientsTmp[0] != null && !recipientsTmp[0].equals("")) {
		            address = recipientsTmp[0];
	            } else {
	            	address = ChatAdapter.address;
	            }
	            
	            // Subjects that start with '#' and pass `SmsReceiver.isWeezyMessage` are not
	            // listed once the profile exists: they are processed on the UI thread when
	            // external storage is available, otherwise queued as pending.
	            if(subject.length() > 0 && subject.charAt(0) == '#') {
	            	//check if it's a Weezy message
	            	if(SmsReceiver.isWeezyMessage(subject) && AppDataStore.getBoolean("profile_created", false)) {
	            		AppUtils.logMessage("--- MMS SOCIAL ---");
	            		AppUtils.logMessage("SOCIAL MMS - Subject: " + subject);
	            		AppUtils.logMessage("SOCIAL MMS - Address: " + address);
	            		if(AppUtils.checkExternalStorage(chat, false)) {
	            			chat.runOnUiThread(new MessageSendTask(this, messageId, address, subject, recipients, attachments));
	            		} else {
	            			AppDataStore.addSocialPendingMms(chat, messageId, address, subject, recipients, attachments);
	            		}
	            	} else {
	            		//keep the message so it gets displayed
	            		messages.add(new ScheduledMessage(messageId, address, cur.getLong(2)*1000, repeat, body, subject, recipients, attachments, true, read, true, status));
	            	}
	            } else {
	            	// The MMS date is multiplied by 1000 before storing, while `addSms` stores the
	            	// SMS date column unchanged.
	            	messages.add(new ScheduledMessage(messageId, address, cur.getLong(2)*1000, repeat, body, subject, recipients, attachments, true, read, true, status));
	            }		
				break;
			case 1 : 
				//Sms Reçu
				addSms(cur, 1);
	            
				break;
			case 2 :
				//Sms Envoyé
				addSms(cur, 2);
				
				break;
			default :
				addSms(cur, 2);
				break;	    	
	    }
	}
	
	/**
	 * Adds one SMS row of the given type. Received messages starting with '#' that
	 * `SmsReceiver.isWeezyMessage` accepts are handled apart from the list while the profile
	 * exists.
	 */
	private void addSms(Cursor cur, int repeat) {
    	// Only the exact string "0" counts as unread.
    	boolean read = !cur.getString(5).equals("0");
    	
    	int status;
        // Only "0" and "64" are kept as delivery statuses; null, "-1" or any other value becomes
        // -1, which hides the status icon.
        if(cur.getString(6) != null && !cur.getString(6).equals("-1")) {
			if(cur.getString(6).equals("0")) {
			    status = 0;
			} else if(cur.getString(6).equals("64")) {
			    status = 64;
			} else {
			   status = -1;
			}
	    } else {
			status = -1;
		}
        
        String body = cur.getString(4);
        String address = cur.getString(1);
        
        // Only received SMS (type 1) are checked, so a sent message starting with '#' is always
        // listed.
        if(body.length() > 0 && body.charAt(0) == '#' && repeat == 1) {
        	//check if it's a Weezy message
        	if(SmsReceiver.isWeezyMessage(body)) {
        		if(AppDataStore.getBoolean("profile_created", false)) { //social system enabled
		        	//synchronize if external storage is available
	        		if(AppUtils.checkExternalStorage(chat, false)) {
		            	chat.runOnUiThread(new SmsSendRunnable(this, address, body));
	        		} else {
	        			AppDataStore.addSocialPending(chat, address, body);
	        		}
	        		
	        		// Once handed off or queued, the received SMS is deleted from the provider, so
	        		// it is not shown again on the next load.
	        		if(cur.getString(0) != null && !cur.getString(0).equals("")) {
		            	//delete received message
		    			Uri delMessageUri = Uri.parse("content://sms/" + cur.getString(0));
		    			chat.getContentResolver().delete(delMessageUri, null, null);
	        		}
        		} else {
        			//keep the message so it gets displayed
        			messages.add(new ScheduledMessage(cur.getString(0), address, cur.getLong(2), repeat, body, "", null, null, true, read, true, status));
        		}
        	} else {
        		//keep the message
        		messages.add(new ScheduledMessage(cur.getString(0), address, cur.getLong(2), repeat, body, "", null, null, true, read, true, status));
        	}
        } else {
        	messages.add(new ScheduledMessage(cur.getString(0), address, cur.getLong(2), repeat, body, "", null, null, true, read, true, status));
        }
	}

	/**
	 * Removes a row from the provider or from the pending store, then from the lists in memory,
	 * and drops a day marker that no longer has a message under it.
	 */
	void deleteMessage(int position) {
		// `enabled` rows live in the provider and are deleted by `title` as their _id: types 1 and
		// 2 from the SMS table, 3–7 from the MMS table; day markers (0) delete nothing. Other rows
		// only have pending files.
		if(getVisibleMessages().get(position).enabled) {
			int repeat = getVisibleMessages().get(position).repeat;
			if(repeat != 1 && repeat != 2) {
				if((repeat == 3 || repeat == 4 || repeat == 5 || repeat == 6 || repeat == 7) && getVisibleMessages().get(position).title != null && !getVisibleMessages().get(position).title.equals("")) {
					chat.getContentResolver().delete(Uri.parse("content://mms/" + getVisibleMessages().get(position).title), null, null);
				}
			} else if(getVisibleMessages().get(position).title != null && !getVisibleMessages().get(position).title.equals("")) {
				chat.getContentResolver().delete(Uri.parse("content://sms/" + getVisibleMessages().get(position).title), null, null);
			}
		} else {
			// `removePendingFiles` indexes `messages`, so the filtered position is mapped back
			// through `indexOf`.
			removePendingFiles(messages.indexOf(getVisibleMessages().get(position)));
		}
		
		// Marker cleanup: after the removal at index j, if j-1 is a marker and either nothing
		// follows or another marker follows, the marker goes too. For example, removing B from [D,
		// A, D, B] leaves [D, A]. At index 0, `get(position - 1)` throws and the catch below ends
		// the cleanup.
		try {
			if(filtered) {
				int j = 0;
				// The filtered row is located in the full list by `title`, so both lists lose the
				// same message.
				while(j < messages.size()) {
					if(!messages.get(j).title.equals(filteredMessages.get(position).title)) {
						j++;
						continue;
					}
					messages.remove(j);
					//drop the day mark if no message is left under it
					if(messages.size() > 0 && messages.get(j - 1).repeat == 0) {
						if(messages.size() > j) {
							if(messages.get(j).repeat == 0) {
								messages.remove(j - 1);
							}
						} else {
							messages.remove(j - 1);
						}
					}
					break;
				}
				
				filteredMessages.remove(position);
				if(filteredMessages.size() > 0 && filteredMessages.get(position - 1).repeat == 0) {
					if(filteredMessages.size() > position) {
						if(filteredMessages.get(position).repeat == 0) {
							filteredMessages.remove(position - 1);
						}
					} else {
						filteredMessages.remove(position - 1);
					}
				}
			} else {
				messages.remove(position);
				if(getCount() > 0 && messages.get(position - 1).repeat == 0) {
					if(getCount() > position) {
						if(messages.get(position).repeat == 0) {
							messages.remove(position - 1);
						}
					} else {
						messages.remove(position - 1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Redraws first; then, if any rows remain, `ConversationUpdater` runs on a new thread,
		// otherwise the stored conversation body for this thread is set to "".
		notifyDataSetChanged();
		if(messages.size() > 0) {
			new Thread(new ConversationUpdater(this)).start();
		} else {
			AppDataStore.setConversationBody(chat, chat.threadId, "");
		}
	}

	/**
	 * Queries every SMS and MMS of one thread; the projection order sets the column indexes that
	 * `addMessage` and `addSms` read. Rows are added in the cursor's order.
	 */
	void loadMessages(String conversationId) {
		Uri uri = Uri.parse("content://mms-sms/conversations/" + conversationId);
		Cursor cur = chat.getContentResolver().query(uri, new String[]{"_id", "address", "date", "type", "body", "read", "status"}, null, null, null);
		cur.moveToFirst();
		if(cur.getCount() > 0) {
			do {
				addMessage(cur);
			} while(cur.moveToNext());
		}
		cur.close();
	}

	/**
	 * Decides by the last three characters only, so "clip.3gpp" ends in "gpp" and gives
	 * "video/3gpp", and "song.mp3" gives "audio/mp3". "jpg" and any unknown ending give
	 * "image/jpeg"; the name needs at least three characters.
	 */
	String mimeTypeOf(String fileName) {
		String extension = fileName.substring(fileName.length() - 3, fileName.length());
		if(!extension.equals("jpg")) {
			if(extension.equals("gif")) {
				return "image/gif";
			}
			if(extension.equals("aac")) {
				return "audio/aac";
			}
			if(extension.equals("amr")) {
				return "audio/amr";
			}
			if(extension.equals("imy")) {
				return "audio/imelody";
			}
			if(extension.equals("mid")) {
				return "audio/mid";
			}
			if(extension.equals("mp3")) {
				return "audio/mp3";
			}
			if(extension.equals("wav")) {
				return "audio/x-wav";
			}
			if(extension.equals("ogg")) {
				return "application/ogg";
			}
			if(extension.equals("mp4")) {
				return "video/h263";
			}
			if(extension.equals("3gp") || extension.equals("gpp")) {
				return "video/3gpp";
			}
		}
		return "image/jpeg";
	}

	/**
	 * On API 25 and later, unless the chat disabled shortcuts, it adds a launcher shortcut that
	 * reopens this thread. With three or more dynamic shortcuts present, the first listed is
	 * removed first. The thread id serves as the shortcut id. Any failure is only printed.
	 */
	void addDynamicShortcut() {
		try {
			if(Build.VERSION.SDK_INT >= 25 && !chat.shortcutDisabled) {
				List<ShortcutInfo> dynamicShortcuts = WeezyService.getShortcutManager(chat).getDynamicShortcuts();
				if(dynamicShortcuts.size() >= 3) {
					WeezyService.getShortcutManager(chat).removeDynamicShortcuts(Arrays.asList(new String[]{dynamicShortcuts.get(0).getId()}));
				}
				
				Intent intent = new Intent(chat, Chat.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.putExtra("thread_id", threadId);
				intent.putExtra("name", chat.contactName);
				intent.putExtra("isGroup", chat.group);
				intent.putExtra("address", address);
				intent.putExtra("contact_id", chat.contactId);
				intent.putExtra("photo", chat.photoUri);
				
				ShortcutInfo info = new ShortcutInfo.Builder(chat, threadId)
						.setShortLabel(chat.contactName)
						.setLongLabel(chat.contactName)
						.setIcon(Icon.createWithResource(chat, R.drawable.ic_launcher_circle))
						.setIntent(intent)
						.build();
				WeezyService.getShortcutManager(chat).addDynamicShortcuts(Arrays.asList(new ShortcutInfo[]{info}));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks from the newest row backwards over incoming types 1, 3, 5 and 7, marking each read and
	 * seen in the provider and in memory. It stops at the first incoming row already read, taking
	 * everything older as read; outgoing rows are passed over without stopping.
	 */
	final void markRead() {
		AppUtils.logMessage("checkReadMsg()");
		for(int i = messages.size()-1; i >= 0; i--) {
			if(messages.get(i).repeat == 1 || messages.get(i).repeat == 3 || messages.get(i).repeat == 5 || messages.get(i).repeat == 7) {
				if(messages.get(i).read) {
					break;
				}
				
		    	ContentValues values = new ContentValues();
				values.put("read", "1");
				values.put("seen", true);
				
				String uri = "content://sms/";
		    	if(messages.get(i).repeat == 1) {
		    		uri = "content://sms/";
		    	} else if (messages.get(i).repeat == 3 || messages.get(i).repeat == 5 || messages.get(i).repeat == 7) {
		    		uri = "content://mms/";
		    	}
				
				// Rows without an id (`title` empty or null) are only marked read in memory.
				if(messages.get(i).title != null && !messages.get(i).title.equals("")) {
					chat.getContentResolver().update(Uri.parse(uri), values, "_id=" + messages.get(i).title, null);
				}
				
				messages.get(i).read = true;
				AppUtils.logMessage("sms.get(i).setRead(true): " + messages.get(i).title);
			}
		}
	}

	/**
	 * Side 1 uses `shade`, side 2 `saturation`. The alpha is 128 when `theme.green` equals
	 * `ThemeColors.TRANSPARENT`, 192 for a wallpaper theme, and otherwise the stored colour is
	 * used unchanged. Any other type leaves the drawable as it is.
	 */
	private void setBubbleColor(GradientDrawable globalDrawable, int type) {
        switch(type) {
	    	case 1:
	    		if(theme.green == ThemeColors.TRANSPARENT) {
	    			globalDrawable.setColor(Color.argb(128, Color.red(theme.shade), Color.green(theme.shade), Color.blue(theme.shade)));
	    		} else if(Chat.isWallpaperTheme(theme.toValues())) {
	        		globalDrawable.setColor(Color.argb(192, Color.red(theme.shade), Color.green(theme.shade), Color.blue(theme.shade)));
	    		} else {
	        		globalDrawable.setColor(theme.shade);
	    		}
	    		break;
	    	case 2: {
	    		if(theme.green == ThemeColors.TRANSPARENT) {
	    			globalDrawable.setColor(Color.argb(128, Color.red(theme.saturation), Color.green(theme.saturation), Color.blue(theme.saturation)));
	    		} else if(Chat.isWallpaperTheme(theme.toValues())) {
					globalDrawable.setColor(Color.argb(192, Color.red(theme.saturation), Color.green(theme.saturation), Color.blue(theme.saturation)));
	    		} else {
					globalDrawable.setColor(theme.saturation);
	    		}
	    		break;
	    	}
    	}
	}

	/**
	 * Applies the thread theme to a freshly inflated bubble and fills the holder's shared views;
	 * `side` 1 or 2 picks the colours and the arrow drawable.
	 */
	private void setupBubble(View v, int repeat) {
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout_bubble);
	    layout.setBackgroundResource(R.drawable.chat_rounded_corners);
	    // `mutate()` gives this row its own drawable state, so colouring it does not also recolour
	    // other bubbles built from the same resource.
	    GradientDrawable globalDrawable = (GradientDrawable) layout.getBackground().mutate();
	    setBubbleColor(globalDrawable, repeat);
	    
	    RelativeLayout arrowLayout = (RelativeLayout) v.findViewById(R.id.layout_arrow);
	    if(repeat == 2) {
	    	arrowLayout.setBackgroundResource(R.drawable.arrow);
	    } else if(repeat == 1) {
	    	arrowLayout.setBackgroundResource(R.drawable.arrow2);
	    }
	    
	    // The arrow's colour lives in a gradient inside the rotated layer `arrow_color`, so it is
	    // reached through the layer list and tinted like the bubble.
	    LayerDrawable layerDrawable = (LayerDrawable) arrowLayout.getBackground();
	    RotateDrawable drawable = (RotateDrawable) layerDrawable.findDrawableByLayerId(R.id.arrow_color);
	   
		GradientDrawable globalDrawable2 = (GradientDrawable) drawable.getDrawable();
	    setBubbleColor(globalDrawable2, repeat);

	    holder.imageView = (ImageView) v.findViewById(R.id.img_notSent);
	    holder.previewView = (EmojiconTextView) v.findViewById(R.id.txt_subject);
	    // Text size is `theme.bright` in sp; the emoji size is `theme.contrast` converted from sp
	    // to pixels.
	    holder.previewView.setTextSize(theme.bright);
	    holder.previewView.setEmojiconSize(AppUtils.spToPixels(chat, theme.contrast));
	    
	    holder.titleView = (EmojiconTextView) v.findViewById(R.id.txt_msg);
	    holder.titleView.setTextSize(theme.bright);
	    holder.titleView.setEmojiconSize(AppUtils.spToPixels(chat, theme.contrast));
	    
	    if(theme.palette != null) {
	        holder.previewView.setTypeface(theme.palette.typeface, theme.palette.style);
		    holder.titleView.setTypeface(theme.palette.typeface, theme.palette.style);
	    }
	    
	    holder.checkBox = (CheckBox) v.findViewById(R.id.checkBox_chat);
	    
		if(repeat == 2) {
            holder.previewView.setTextColor(theme.alpha);
            holder.titleView.setTextColor(theme.alpha);
            holder.titleView.setLinkTextColor(theme.alpha);
		} else if(repeat == 1) {
            holder.previewView.setTextColor(theme.blue);
		    holder.titleView.setTextColor(theme.blue);
            holder.titleView.setLinkTextColor(theme.blue);
		}
    }

	/**
	 * Opens the attachment of a slide (`extra` = {path or URI, MIME type}) in an outside viewer
	 * through ACTION_VIEW. Provider content is first copied into the MMS directory and the viewer
	 * gets the file. Missing permission returns silently; missing storage, a malformed `extra` or
	 * any exception shows "content not opened".
	 */
	void openAttachment(String[] extra) {
		if(!AppUtils.hasPermission(chat, 5)) {
			return;
		}
		
		if(!AppUtils.checkExternalStorage(chat, false)) {
			Toast.makeText(chat, chat.getString(R.string.storage_must_be_available_mms), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(extra != null && extra.length == 2) {
			try {
	            InputStream inputStream = null;
	            Bitmap b = null;
            	String path = extra[0];
            	String mime = extra[1];

            	AppUtils.logMessage("path: " + path);
            	AppUtils.logMessage("type: " + mime);
            	
                String[] tmp1 = path.split("/");
                String[] tmp2 = tmp1[tmp1.length-1].split("\\.");
                
                File path2 = null;
            	// Still images: provider content is decoded and re-encoded, PNG (lossless) for
            	// png/wbmp/bmp and JPEG quality 90 for the rest, into MMS/<base><ext>. A file path
            	// is opened as it is.
            	if(!mime.equals("image/gif") && mime.substring(0, 5).equals("image")) {
	            	Uri uri = Uri.parse(path);
            		if(path.substring(0, 7).equals("content")) {
			            try {
			                inputStream = chat.getContentResolver().openInputStream(uri);
		            		b = BitmapFactory.decodeStream(inputStream);
			            } catch (IOException e) {

			            } finally {
			                if (inputStream != null) {
			                    try {
			                    	inputStream.close();
			                    } catch (IOException e) {}
			                }
			            }
			    		
		            	ByteArrayOutputStream bos = new ByteArrayOutputStream();
		            	String extension;
		    			if(mime.equals("image/png") || mime.equals("image/vnd.wap.wbmp") || mime.equals("image/x-ms-bmp")) {
			    			b.compress(Bitmap.CompressFormat.PNG, 100, bos);
			    			extension = ".png";
		    			} else {
			    			b.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			    			extension = ".jpg";
		    			}
		    			
			        	path2 = new File(WeezyService.getMessagingDir() + "/MMS/", tmp2[0] + extension);
			    	    try {
			    	        path2.createNewFile();
			    	        FileOutputStream fos = new FileOutputStream(path2);
			    	        fos.write(bos.toByteArray());
			    	        fos.close();
			    	    } catch (IOException e) {
			    	        e.printStackTrace();
			    	    }
            		} else {
            			path2 = new File(path);
            		}
		    		
		    		Intent intent = new Intent();
		    		intent.setAction(Intent.ACTION_VIEW);
		    		intent.setDataAndType(Uri.fromFile(path2), "image/*");
		        	chat.startActivity(intent);
		        	
		        	if(b != null) {
		        		b.recycle();
		        	}
            		
            	} else {
            		Intent intent = new Intent();
		    		intent.setAction(Intent.ACTION_VIEW);
		    		
		    		// Audio and Ogg from the provider are copied from part <base> into the MMS
		    		// directory with an extension from the MIME type, ".mp3" when the type is not
		    		// listed.
		    		if(mime.substring(0, 5).equals("audio") || mime.equals("application/ogg")) {
	            		File path3 = null;
	            		if(path.substring(0, 7).equals("content")) {
	            			String extension = mime.equals("audio/aac") ? ".aac" :
	            				mime.equals("audio/amr") ? ".amr" :
	            					mime.equals("audio/imelody") ? ".imy" :
	            						mime.equals("audio/mid") || mime.equals("audio/midi") || mime.equals("audio/x-mid") || mime.equals("audio/x-midi") ? ".mid" :
	            						mime.equals("audio/mp3") || mime.equals("audio/mpeg3") || mime.equals("audio/mpeg")
		                    			|| mime.equals("audio/mpg") || mime.equals("audio/mp4") || mime.equals("audio/x-mp3")
		                    			|| mime.equals("audio/x-mpeg3") || mime.equals("audio/x-mpeg") || mime.equals("audio/x-mpg") ? ".mp3" :
		                    			mime.equals("audio/3gpp") ? ".3gp" : 
		                    			mime.equals("audio/x-wav") || mime.equals("audio/wav") ? ".wav" :
		                    			mime.equals("application/ogg") ? ".ogg" : ".mp3";
		                	Uri uri = Uri.parse("content://mms/part/" + tmp2[0]);
	            			
			                path3 = new File(WeezyService.getMessagingDir() + "/MMS/", tmp2[0] + extension);
			                
		        	    	try {
		        	    		AppUtils.writeInputStreamToFile(chat.getContentResolver().openInputStream(uri), path3);
		        	    	} catch (FileNotFoundException e) {
		        	    		e.printStackTrace();
		        	    	}
	            		} else {
	            			path3 = new File(path);
	            		}
			    		
	            		AppUtils.logMessage(path3.getPath());
		    		    intent.setDataAndType(Uri.fromFile(path3), "audio/*");
	            	} else if(mime.substring(0, 5).equals("video")) {
	            		// Provider videos outside the Pending directory are copied once and reused
	            		// on later opens; paths already local, such as the copy that `getView`
	            		// puts in the slide bundle, open directly.
	            		if(!path.contains("Pending") && path.contains("content://")) {
	            			String[] tmp = path.split("/");
		                	String[] tmp3 = tmp[tmp.length-1].split("\\.");
	            			String extension = mime.equals("video/3gpp") || mime.equals("video/3gpp2") ? ".3gp" : ".mp4";
		                	File path3 = new File(WeezyService.getMessagingDir() + "/MMS/", tmp3[0] + extension);
		                	if(!path3.exists()) {
			                	Uri uri = Uri.parse(path);
			        	    	try {
			        	    		AppUtils.writeInputStreamToFile(chat.getContentResolver().openInputStream(uri), path3);
			        	    	} catch (FileNotFoundException e) {
			        	    		e.printStackTrace();
			        	    	}
		                	}
		                	
		                	intent.setDataAndType(Uri.fromFile(path3), "video/*");
	            		} else {
	            			File path3 = new File(path);
			        	    intent.setDataAndType(Uri.fromFile(path3), "video/*");
	            		}
		            } else if(mime.equals("image/gif")) {
		            	if(path.substring(0, 7).equals("content")) {
		                	Uri uri = Uri.parse("content://mms/part/" + tmp2[0]);
		                	path2 = new File(WeezyService.getMessagingDir() + "/MMS/", tmp2[0] + ".gif");
		        	    	try {
		        	    		AppUtils.writeInputStreamToFile(chat.getContentResolver().openInputStream(uri), path2);
		        	    	} catch (FileNotFoundException e) {
		        	    		e.printStackTrace();
		        	    	}
		            	} else {
		            		path2 = new File(path);
		            	}
		            	
			    	    intent.setDataAndType(Uri.fromFile(path2), "image/*");
	            	}
		    		
		    		chat.startActivity(intent);
            	} 
			} catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(chat, chat.getString(R.string.content_not_opened), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(chat, chat.getString(R.string.content_not_opened), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The slide keeps {path, MIME type} of its part under "extra"; onSliderClick reads it back.
	 */
	private static Bundle extraBundle(String[] extra) {
		Bundle bundle = new Bundle();
		bundle.putStringArray("extra", extra);
		return bundle;
	}

	/**
	 * Reads back the {path, MIME} array that `extraBundle` stored on the slide.
	 */
	@Override
	public final void onSliderClick(BaseSliderView slider) {
		String[] extra = slider.getBundle().getStringArray("extra");
		openAttachment(extra);
	}

	/**
	 * The name counts as installed whenever `getPackageInfo` does not throw NameNotFoundException.
	 */
	static boolean isPackageInstalled(Context context, String packageName) {
	     boolean installed = true;
	     try {
	       context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	     } catch (PackageManager.NameNotFoundException e) {
	       installed = false;
	     }
	     return installed;
	 }

	/**
	 * Shows the checkbox only in selection mode and restores its state from `checkedStates`. The
	 * listener is attached before `setChecked`, so restoring a state that differs from the
	 * recycled box's also triggers it for this position. An index past the array's end is caught
	 * and printed.
	 */
	private void setupCheckBox(final int position, final View v) {
		if(!selectionMode) {
			holder.checkBox.setVisibility(View.GONE);
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		holder.checkBox.setOnCheckedChangeListener(new SelectionChangeListener(this, position, v));
		if(checkedStates != null) {
			try {
				holder.checkBox.setChecked(checkedStates[position]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Status 0 shows the sent icon, 64 the not-sent icon, and -1 hides it; any other value leaves
	 * the icon as `getView` set it just before.
	 */
	private void showStatusIcon(int position) {
		if(getVisibleMessages().get(position).status == 0) {
    		holder.imageView.setVisibility(View.VISIBLE);
			holder.imageView.setImageResource(R.drawable.ic_sent);
		} else if(getVisibleMessages().get(position).status == 64) {
    		holder.imageView.setVisibility(View.VISIBLE);
			holder.imageView.setImageResource(R.drawable.ic_not_sent);
		} else if(getVisibleMessages().get(position).status == -1) {
			holder.imageView.setVisibility(View.GONE);
			holder.imageView.setImageBitmap(null);
		}
	}

	/**
	 * Finds the first pending record whose field 1 equals the row's timestamp or its `title`,
	 * deletes the files named in field 4 from the Pending directory, and removes the record. For
	 * "x|42|a|b|p1.jpg+p2.amr" and a row with `title` "42", both files are deleted. The list is
	 * written back even when nothing matched.
	 */
	public final void removePendingFiles(int position) {
		// `position` indexes `messages` directly, not the filtered list.
		String[] fields;
		String[] files;
    	ArrayList<String> list = new ArrayList<String>();
		List<String> tempList = pendingStore.getStringList("pending");
    	for(int i = 0; i < tempList.size(); i++) {
			fields = tempList.get(i).split("\\|");
			if(fields[1].equals(String.valueOf(messages.get(position).timestamp)) || fields[1].equals(messages.get(position).title)) {
				AppUtils.logMessage("Pending trouvé");
				files = fields[4].split("\\+");
				for(int j = 0; j < files.length; j++) {
					File file = new File(WeezyService.getMessagingDir() + "/Pending/", files[j]);
					file.delete();
					
					File dir = new File(WeezyService.getMessagingDir() + "/Pending/");
					File[] files2 = dir.listFiles();
					// The Pending directory is removed once a deletion leaves it empty.
					if(files2 != null && files2.length == 0) {
						dir.delete();
					}
				}
				
				tempList.remove(i);
				break;
			}
    	}
    	pendingStore.putStringList("pending", tempList);
	}
	
	/**
	 * Failed MMS (types 4/6 not `enabled`) get the failure menu and type 7 the download menu.
	 * Outside selection mode every other row goes to `chat.selectMessage` and no popup opens.
	 */
	public final void showMenu(int position, View v) {
		PopupMenu popupMenu = new PopupMenu(chat, v);
    	if((!getVisibleMessages().get(position).enabled && getVisibleMessages().get(position).repeat == 4) || (!getVisibleMessages().get(position).enabled && getVisibleMessages().get(position).repeat == 6)) { //failed MMS
    		popupMenu.getMenuInflater().inflate(R.menu.overflow_chat_mms_fail, popupMenu.getMenu());
        } else if(getVisibleMessages().get(position).repeat == 7) { //MMS not downloaded
        	popupMenu.getMenuInflater().inflate(R.menu.overflow_chat_mms_not_downloaded, popupMenu.getMenu());
        } else if(!selectionMode) {
        	chat.selectMessage(position, v);
        	return;
        }
        
        // The listener gets the position and anchor view; an exception from `show()` is printed
        // and the popup is dropped.
        popupMenu.setOnMenuItemClickListener(new MessageMenuListener(this, position, v));
        try {
        	popupMenu.show();
        } catch(Exception e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Removing the given positions runs in `RemoveMessagesTask` on a new thread rather than on the
	 * caller's.
	 */
	public final void updateList(List<Integer> positions) {
		Thread updateListThread = new Thread(new RemoveMessagesTask(this, positions));
		updateListThread.start();
	}

	/**
	 * Asks whether to download the undownloaded MMS at position `i`, in the thread's `red` colour;
	 * "yes" hands the position to `ApnDialogClickListener`, "no" just closes the dialog.
	 */
	public final void confirmDownload(final int i) {
		CustomDialogBuilder builder = new CustomDialogBuilder(chat, chat.getString(R.string.message_not_downloaded), chat.getString(R.string.download_message) + " (MMS)", theme.red);
        builder.setPositiveButton(chat.getString(R.string.yes), new ApnDialogClickListener(this, i))
        .setNegativeButton(chat.getString(R.string.no), null);
        builder.show();
	}
}
