/*
 * Adapter for a ListView that shows one quick-reply conversation, built from ScheduledMessage
 * items loaded from AppDataStore for QuickReply.threadId. The constructor loads those items, marks
 * trailing unread received items as read, and starts LoadMessagesTask on a background thread.
 * getView picks a layout from each item's repeat value (0 day header, 1 received, 2 sent) and
 * colours the bubble and arrow from reply.theme. It also runs slide, pulse and shake animations
 * driven by the public fields animateSend, animateArrival and animatedMessageId, and resets each
 * one once it has played. The holder field is shared between getView and styleBubble, so getView
 * must assign it before styleBubble fills it in.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.QuickReply;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public final class ChatAdapter2 extends BaseAdapter {
	/**
	 * Holder of the row currently being built or rebound; each getView call replaces it, and
	 * styleBubble writes the row's views into it.
	 */
	private ChatViewHolder holder;
	ClipboardManager clipboard;
	private LayoutInflater inflater;
	public QuickReply reply;
	/**
	 * One-shot flags set from outside; getView checks them only for the last position and clears
	 * each one after starting its animation.
	 */
	public boolean animateSend, animateArrival;
	/**
	 * "0" means no message is waiting for its sent or failed effect; any other value is compared
	 * with an item's title in getView.
	 */
	public String animatedMessageId;
	/**
	 * Public and mutable: the delete listeners remove items from this list, and every
	 * position-based method reads it directly.
	 */
	public List<ScheduledMessage> messages;
	
	private PreferenceListStore pendingStore;
	private boolean deliveryReport, vibrate;
	
	public ChatAdapter2(QuickReply reply) {
		animateSend = false;
		animateArrival = false;
		this.animatedMessageId = "0";
		this.reply = reply;
		this.deliveryReport = AppDataStore.getBoolean("delivery_sms", false);
		this.vibrate = AppDataStore.getBoolean("vibrator_conversation", true);
		this.pendingStore = new PreferenceListStore(reply);
		
		this.inflater = (LayoutInflater)reply.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.clipboard = (ClipboardManager)reply.getSystemService(Context.CLIPBOARD_SERVICE);
		
		// The list is read first and the stored copy removed right after; markRead below walks
		// this list, so it must stay after this load.
		this.messages = AppDataStore.loadQuickReplies(reply, QuickReply.threadId);
		AppDataStore.removeQuickReplies(reply, QuickReply.threadId);
		
		this.markRead();
		new Thread(new LoadMessagesTask(this)).start();
	}
	
	/** Marque comme lus les messages entrants non lus,
	 * en partant de la fin jusqu'au premier message déjà lu. */
	private void markRead() {
		AppUtils.logMessage("checkReadMsg()");
		// Walks from the newest item backwards and touches only received items (repeat 1); sent
		// items are passed over without stopping. Example: for [received read, sent, received
		// unread, received unread], indices 3 and 2 are marked read, index 1 is skipped, and the
		// walk stops at index 0.
		for (int i = this.messages.size() - 1; i >= 0; i--) {
			if (((ScheduledMessage)this.messages.get(i)).repeat == 1) {
				if (((ScheduledMessage)this.messages.get(i)).read) {
					// The first received item already read ends the walk, so older received items
					// are not checked.
					break;
				}
				ContentValues values = new ContentValues();
				values.put("read", "1");
				values.put("seen", true);
				
				// The provider row is updated only when title is non-empty, since title is passed
				// as the _id; the in-memory read flag below is set either way.
				if (((ScheduledMessage)this.messages.get(i)).title != null && !((ScheduledMessage)this.messages.get(i)).title.equals("")) {
					this.reply.getContentResolver().update(Uri.parse("content://sms/"), values, "_id=?", new String[] { ((ScheduledMessage)this.messages.get(i)).title });
				}
				((ScheduledMessage)this.messages.get(i)).read = true;
				
				AppUtils.logMessage("sms.get(i).setRead(true): " + ((ScheduledMessage)this.messages.get(i)).title);
			}
		}
	}
	
	/**
	 * Received bubbles (repeat 1) use theme.shade and sent bubbles (repeat 2) use
	 * theme.saturation. When theme.green is ThemeColors.TRANSPARENT the RGB is kept with alpha
	 * 128, when it is 1 with alpha 192, and otherwise the colour is used as is. Example: shade
	 * 0xFF336699 with green 1 gives 0xC0336699. Any other repeat value leaves the drawable
	 * unchanged.
	 */
	private void applyBubbleColor(GradientDrawable background, final int repeat) {
		switch (repeat) {
		case 1:
			if (this.reply.theme.green == ThemeColors.TRANSPARENT) {
				background.setColor(Color.argb(128, Color.red(this.reply.theme.shade), Color.green(this.reply.theme.shade), Color.blue(this.reply.theme.shade)));
				break;
			}
			else if (this.reply.theme.green == 1) {
				background.setColor(Color.argb(192, Color.red(this.reply.theme.shade), Color.green(this.reply.theme.shade), Color.blue(this.reply.theme.shade)));
				break;
			}
			else {
				background.setColor(this.reply.theme.shade);
				break;
			}
		case 2:
			if (this.reply.theme.green == ThemeColors.TRANSPARENT) {
				background.setColor(Color.argb(128, Color.red(this.reply.theme.saturation), Color.green(this.reply.theme.saturation), Color.blue(this.reply.theme.saturation)));
				break;
			}
			else if (this.reply.theme.green == 1) {
				background.setColor(Color.argb(192, Color.red(this.reply.theme.saturation), Color.green(this.reply.theme.saturation), Color.blue(this.reply.theme.saturation)));
				break;
			}
			else {
				background.setColor(this.reply.theme.saturation);
				break;
			}
		default:
			break;
		}
	}
	
	private void styleBubble(View row, final int repeat) {
		//theme
		final RelativeLayout bubbleLayout = (RelativeLayout)row.findViewById(R.id.layout_bubble);
		bubbleLayout.setBackgroundResource(R.drawable.chat_rounded_corners);
		// mutate() gives this row its own drawable state, so setting the colour does not recolour
		// other rows that share the same resource.
		this.applyBubbleColor((GradientDrawable)bubbleLayout.getBackground().mutate(), repeat);
		
		final RelativeLayout arrowLayout = (RelativeLayout)row.findViewById(R.id.layout_arrow);
		// The arrow drawable differs by side: arrow for sent rows and arrow2 for received rows.
		if (repeat == 2) {
			arrowLayout.setBackgroundResource(R.drawable.arrow);
		}
		else if (repeat == 1) {
			arrowLayout.setBackgroundResource(R.drawable.arrow2);
		}
		// Relies on the arrow background being a LayerDrawable whose arrow_color layer is a
		// RotateDrawable wrapping a GradientDrawable; any other shape makes these casts throw.
		this.applyBubbleColor((GradientDrawable)((RotateDrawable)((LayerDrawable)arrowLayout.getBackground()).findDrawableByLayerId(R.id.arrow_color)).getDrawable(), repeat);
		
		// Writes into the shared holder, so getView must create and assign it before calling this
		// method.
		this.holder.statusIcon = (ImageView)row.findViewById(R.id.img_notSent);
		this.holder.textSubject = (EmojiconTextView)row.findViewById(R.id.txt_subject);
		// theme.bright sets the text size in sp, while theme.contrast is converted from sp to
		// pixels for the emoji size.
		this.holder.textSubject.setTextSize(this.reply.theme.bright);
		this.holder.textSubject.setEmojiconSize(AppUtils.spToPixels(this.reply, this.reply.theme.contrast));
		this.holder.textMessage = (EmojiconTextView)row.findViewById(R.id.txt_msg);
		this.holder.textMessage.setTextSize(this.reply.theme.bright);
		this.holder.textMessage.setEmojiconSize(AppUtils.spToPixels(this.reply, this.reply.theme.contrast));
		if (this.reply.theme.palette != null) {
			this.holder.textSubject.setTypeface(this.reply.theme.palette.typeface, this.reply.theme.palette.style);
			this.holder.textMessage.setTypeface(this.reply.theme.palette.typeface, this.reply.theme.palette.style);
		}
		// Sent rows take their text and link colour from theme.alpha, received rows from
		// theme.blue.
		if (repeat == 2) {
			this.holder.textSubject.setTextColor(this.reply.theme.alpha);
			this.holder.textMessage.setTextColor(this.reply.theme.alpha);
			this.holder.textMessage.setLinkTextColor(this.reply.theme.alpha);
		}
		else if (repeat == 1) {
			this.holder.textSubject.setTextColor(this.reply.theme.blue);
			this.holder.textMessage.setTextColor(this.reply.theme.blue);
			this.holder.textMessage.setLinkTextColor(this.reply.theme.blue);
		}
	}
	
	/** Supprime un message
	 * de la liste des messages pending. */
	public final void removePending(final int position) {
		// Each pending entry is a string split on "|": field 1 is matched against the message's
		// timestamp or title, and field 4 holds "+"-separated attachment file names stored under
		// the messaging dir's Pending folder. Example: an entry whose field 1 is "1700" matches a
		// message whose timestamp is 1700.
		List pendings = this.pendingStore.getStringList("pending");
		for (int p = 0; p < pendings.size(); p++) { //Prepare Pendings Remove
			String[] pendingData = ((String)pendings.get(p)).split("\\|");
			if (pendingData[1].equals(String.valueOf(((ScheduledMessage)this.messages.get(position)).timestamp)) || pendingData[1].equals(((ScheduledMessage)this.messages.get(position)).title)) {
				AppUtils.logMessage("Pending trouvé");
				String[] attachments = pendingData[4].split("\\+");
				for (int a = 0; a < attachments.length; a++) {
					new File(WeezyService.getMessagingDir() + "/Pending/" + attachments[a]).delete();
					File attachmentFolder = new File(WeezyService.getMessagingDir() + "/Pending/");
					File[] remainingFiles = attachmentFolder.listFiles();
					// The Pending folder is removed once no files remain in it.
					if (remainingFiles != null && remainingFiles.length == 0) {
						attachmentFolder.delete();
					}
				}
				// Only the first matching entry is removed; breaking right away avoids walking a
				// list whose indices have just shifted.
				pendings.remove(p);
				break;
			}
		}
		// The list is written back even when nothing matched.
		this.pendingStore.putStringList("pending", pendings);
	}
	
	@Override
	public final int getCount() {
		return this.messages.size();
	}
	
	@Override
	public final Object getItem(final int position) {
		// Returns the position itself, not the message; callers read messages directly.
		return position;
	}
	
	@Override
	public final long getItemId(final int position) {
		return position;
	}
	
	@Override
	public final int getViewTypeCount() {
		// Three view types match repeat values 0, 1 and 2; getItemViewType returns repeat, so
		// items must keep repeat within that range.
		return 3;
	}
	
	@Override
	public final int getItemViewType(final int position) {
		return ((ScheduledMessage)this.messages.get(position)).repeat;
	}
	
	@Override
	public final View getView(final int position, View row, ViewGroup view) {
		View finalView = null;
		final int itemViewType = this.getItemViewType(position);
		// New rows are inflated and styled once per view type. Recycled rows keep their styling
		// and only have their data and animations refreshed below.
		if (row == null) { //Si la ligne n'existe pas déjà
			this.holder = new ChatViewHolder(); //On l'initialise
			switch (itemViewType) {
			case 0: //Day
				finalView = this.inflater.inflate(R.layout.list_chat_day, view, false);
				this.holder.textDay = (TextView)finalView.findViewById(R.id.txt_day);
				break;
			case 1: //Receive
				finalView = this.inflater.inflate(R.layout.list_chat2, view, false);
				this.styleBubble(finalView, 1);
				break;
			case 2: //Send
				finalView = this.inflater.inflate(R.layout.list_chat, view, false);
				this.styleBubble(finalView, 2);
				break;
			default:
				// Any unexpected type is drawn as a sent row.
				finalView = this.inflater.inflate(R.layout.list_chat, view, false);
				this.styleBubble(finalView, 2);
				break;
			}
			finalView.setTag(this.holder); //Et l'on renseigne les champs de la classe Holder dans la ligne
		}
		else {
			// ListView hands back only rows of the same view type, so the tagged holder already
			// has the fields this type needs.
			this.holder = (ChatViewHolder)row.getTag(); //Si l'Holder existe, et donc la ligne aussi, on récupère les champs de la classe Holder
			finalView = row;
		} //On a la référence de la ligne (et donc également chaque champ de la ligne) dans l'Holder
		//Initialisation des animations
		
		boolean animated = false;
		// Plays once, on the last row only: the bubble and arrow slide in from the left by the
		// screen width over 250 ms, and the flag is cleared so a later rebind does not replay it.
		if (this.animateArrival && position == this.getCount() - 1) { //Animation réception
			AppUtils.logMessage("ANIMATION");
			this.animateArrival = false;
			animated = true;
			TranslateAnimation alphaAnimation = new TranslateAnimation(-WeezyService.getScreenWidth(this.reply), 0, 0, 0);
			alphaAnimation.setStartOffset(0);
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setDuration(250);
			finalView.findViewById(R.id.layout_bubble).startAnimation(alphaAnimation);
			finalView.findViewById(R.id.layout_arrow).startAnimation(alphaAnimation);
		}
		
		if (this.animateSend && position == this.getCount() - 1) { //Animation envoi
			AppUtils.logMessage("Animation ENVOI MSG");
			this.animateSend = false;
			animated = true;
			
			// Slides in from the right. An enabled message then pulses between alpha 1 and 0.65
			// without end, starting after the 250 ms slide. A disabled one that is not a sent row
			// shakes 3 px diagonally, 20 repeats of 20 ms.
			AnimationSet s = new AnimationSet(true);
			s.setFillEnabled(true);
			
			TranslateAnimation alphaAnimation = new TranslateAnimation(WeezyService.getScreenWidth(this.reply), 0, 0, 0);
			alphaAnimation.setStartOffset(0);
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setDuration(250);
			s.addAnimation(alphaAnimation);
			if (((ScheduledMessage)this.messages.get(position)).enabled) {
				AlphaAnimation alpha = new AlphaAnimation(1, 0.65f);
				alpha.setStartOffset(250);
				alpha.setDuration(1000);
				alpha.setRepeatMode(Animation.REVERSE);
				alpha.setRepeatCount(Animation.INFINITE);
				s.addAnimation(alpha);
			}
			else if (!((ScheduledMessage)this.messages.get(position)).enabled && ((ScheduledMessage)this.messages.get(position)).repeat != 2) {
					TranslateAnimation alpha = new TranslateAnimation(0, -3, 0, -3);
					alpha.setStartOffset(0);
					alpha.setFillAfter(true);
					alpha.setDuration(20);
					alpha.setRepeatCount(20);
					alpha.setRepeatMode(Animation.REVERSE);
					s.addAnimation(alpha);
			}
			finalView.findViewById(R.id.layout_bubble).startAnimation(s);
			finalView.findViewById(R.id.layout_arrow).startAnimation(s);
		}
		
		// When no new animation started, a sent message clears any animation left on a recycled
		// row, while an unsent one gets the endless alpha pulse.
		if (finalView.findViewById(R.id.layout_bubble) != null && finalView.findViewById(R.id.layout_bubble).getAnimation() != null && ((ScheduledMessage)this.messages.get(position)).sent && !animated) {
			finalView.findViewById(R.id.layout_bubble).clearAnimation();
			finalView.findViewById(R.id.layout_arrow).clearAnimation();
		}
		else if (!((ScheduledMessage)this.messages.get(position)).sent && !animated) { //Animation alpha msg faisant partie des messages pending envoyés et
			//dont l'envoi est en cours.
			AppUtils.logMessage("Animation ENVOI MSG EN COURS");
			AlphaAnimation alpha = new AlphaAnimation(1, 0.65f);
			alpha.setStartOffset(0);
			alpha.setDuration(1000);
			alpha.setRepeatMode(Animation.REVERSE);
			alpha.setRepeatCount(Animation.INFINITE);
			finalView.findViewById(R.id.layout_bubble).startAnimation(alpha);
			finalView.findViewById(R.id.layout_arrow).startAnimation(alpha);
		}
		
		// One-shot effect for the message whose title equals animatedMessageId. If it is sent and
		// enabled it bounces up 9 px and back, vibrates 25 ms when allowed, and plays sound 0. If
		// it is not enabled it shakes and plays sound 2. Resetting the id to "0" keeps it from
		// repeating.
		if (!this.animatedMessageId.equals("0") && this.animatedMessageId.equals(((ScheduledMessage)this.messages.get(position)).title) && ((ScheduledMessage)this.messages.get(position)).sent && ((ScheduledMessage)this.messages.get(position)).enabled) {
			TranslateAnimation alpha = new TranslateAnimation(0, 0, 0, -9);
			alpha.setStartOffset(0);
			alpha.setFillAfter(true);
			alpha.setDuration(250);
			alpha.setRepeatCount(1);
			alpha.setRepeatMode(Animation.REVERSE);
			finalView.findViewById(R.id.layout_bubble).startAnimation(alpha);
			finalView.findViewById(R.id.layout_arrow).startAnimation(alpha);
			this.animatedMessageId = "0";
			if (this.vibrate) {
				WeezyService.vibrateFor(this.reply, 25);
			}
			Chat.playBubbleSound(this.reply, 0);
		}
		else if (!this.animatedMessageId.equals("0") && this.animatedMessageId.equals(((ScheduledMessage)this.messages.get(position)).title) && !((ScheduledMessage)this.messages.get(position)).enabled) {
			TranslateAnimation alpha = new TranslateAnimation(0, -3, 0, -3);
			alpha.setStartOffset(0);
			alpha.setFillAfter(true);
			alpha.setDuration(20);
			alpha.setRepeatCount(20);
			alpha.setRepeatMode(Animation.REVERSE);
			finalView.findViewById(R.id.layout_bubble).startAnimation(alpha);
			finalView.findViewById(R.id.layout_arrow).startAnimation(alpha);
			this.animatedMessageId = "0";
			Chat.playBubbleSound(this.reply, 2);
		}
		
		switch (itemViewType) {
		case 0: //Affichage date
			// Day headers show "Aujourd'hui" when the item's timestamp falls on the current
			// calendar day, otherwise the localized date.
			if (DateUtils.isSameDay(new Date(System.currentTimeMillis()), new Date(((ScheduledMessage)this.messages.get(position)).timestamp))) {
				this.holder.textDay.setText("Aujourd'hui");
			}
			else {
				this.holder.textDay.setText(AppUtils.formatDateLocalized(((ScheduledMessage)this.messages.get(position)).timestamp));
			}
			break;
		case 1: //Receive
		case 2: //Send
			// Enabled items hide the status icon and disabled ones show the not-sent icon; the
			// delivery check below can override this.
			if (((ScheduledMessage)this.messages.get(position)).enabled) {
				this.holder.statusIcon.setVisibility(View.GONE);
				this.holder.statusIcon.setImageBitmap(null);
			}
			else {
				this.holder.statusIcon.setVisibility(View.VISIBLE);
				this.holder.statusIcon.setImageResource(R.drawable.ic_not_sent);
			}
			// Only for sent, enabled items with delivery reports on: status 0 shows the sent icon,
			// 64 the not-sent icon, and -1 hides it. Other status values keep the icon from the
			// step above.
			if (this.deliveryReport && itemViewType == 2 && ((ScheduledMessage)this.messages.get(position)).enabled) {
				if (((ScheduledMessage)this.messages.get(position)).status == 0) { //Good MSG
					this.holder.statusIcon.setVisibility(View.VISIBLE);
					this.holder.statusIcon.setImageResource(R.drawable.ic_sent);
				}
				else if (((ScheduledMessage)this.messages.get(position)).status == 64) {
					this.holder.statusIcon.setVisibility(View.VISIBLE);
					this.holder.statusIcon.setImageResource(R.drawable.ic_not_sent);
				}
				else if (((ScheduledMessage)this.messages.get(position)).status == -1) {
					this.holder.statusIcon.setVisibility(View.GONE);
					this.holder.statusIcon.setImageBitmap(null);
				}
			}
			// A non-empty body is shown as a subject line with ":" appended; an empty body hides
			// it.
			if (!((ScheduledMessage)this.messages.get(position)).body.equals("")) {
				this.holder.textSubject.setText(AppDataStore.replaceEmoticons(((ScheduledMessage)this.messages.get(position)).body + ":"));
				this.holder.textSubject.setVisibility(View.VISIBLE);
			}
			else {
				this.holder.textSubject.setVisibility(View.GONE);
			}
			// The sender field is what is shown as the message text, and the copy menu item copies
			// this same field.
			this.holder.textMessage.setText(AppDataStore.replaceEmoticons(((ScheduledMessage)this.messages.get(position)).sender));
			this.holder.textMessage.setVisibility(View.VISIBLE);
			break;
		}
		return finalView; //Retour de la vue finale (avec données, couleurs et styles appliqués)
	}
}
