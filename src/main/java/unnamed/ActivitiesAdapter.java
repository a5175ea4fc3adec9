/*
 * Backs a list of recent activity rows. refresh loads the stored activities, copies each matching
 * friend's name onto its item, and posts an ActivitiesRefresh that assigns items on the UI thread.
 * getView then inflates or recycles a row and picks the headline and body from the item's numeric
 * type and its extra field. It also formats the timestamp relative to today and sets an avatar.
 * Avatars come from bitmapCache, keyed by user id, or from one shared overlayBitmap when a user
 * has no avatar file. The context must be an Activity, because refresh casts it to post through
 * runOnUiThread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

/*
 
 	Recent activities list adapter
 
 */

public final class ActivitiesAdapter extends BaseAdapter {
	
	/**
	 * Holder of the row most recently bound by getView; every call overwrites it.
	 */
	public ActivityViewHolder holder;
	/**
	 * Rows shown by the adapter, replaced as a whole by ActivitiesRefresh.run; null until the
	 * first posted refresh has run.
	 */
	public List<ActivityItem> items;
	private LayoutInflater inflater;
	/**
	 * Friend list loaded by refresh and used to resolve activity names by id.
	 */
	public List<Friend> labels;
	private Context context;
	/**
	 * Default avatar shared by all users without an avatar file, built on first use in getView.
	 */
	public Bitmap overlayBitmap;
	/**
	 * Avatar entries searched linearly by userId; getView appends to it and does not remove
	 * anything.
	 */
	public List<CachedImage> bitmapCache;
	
	/**
	 * refresh runs before bitmapCache and inflater are set, which works only because refresh
	 * touches neither. Built on the UI thread, the posted ActivitiesRefresh runs at once, so items
	 * is filled before the constructor returns.
	 */
	public ActivitiesAdapter(Context context) {
		this.context = context;
		refresh();
		bitmapCache = new ArrayList<CachedImage>();
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	// Reload activities and fill in the current friend names
	public void refresh() {
		// Raw list; the loop below casts each element to ActivityItem.
		List activities = AppDataStore.loadActivities(context);
		labels = FriendStore.getAllFriends();
		// For each activity, friends are scanned in order and the first one whose id equals the
		// activity's userId supplies the name; activities with no match keep their stored name.
		// With 20 activities and 100 friends this is up to 2000 id comparisons.
		for(int i=0; i < activities.size(); i++)
		{
			for(int j=0; j < labels.size(); j++)
			{
		  		if(((Friend)labels.get(j)).id.equals(((ActivityItem)activities.get(i)).userId))
		  		{
		    		((ActivityItem)activities.get(i)).name = ((Friend)labels.get(j)).name;
		    		break;
		  		}
			}
		}
		((Activity)context).runOnUiThread(new ActivitiesRefresh(this, activities));
	}

	@Override
	public int getCount() {
		// Needs the posted ActivitiesRefresh to have run, since items is null before that.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ActivityItem; code that needs the item reads items
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
	    // A new row looks up its four views once and stores the holder as its tag; a recycled row
	    // takes the holder back from the tag, so findViewById runs only on inflation.
	    if(view == null)
	    {
	      view = this.inflater.inflate(R.layout.list_recent_activities, parent, false);
	      holder = new ActivityViewHolder();
	      holder.activityText = (TextView) view.findViewById(R.id.txt_activity);
	      holder.contentText = (EmojiconTextView) view.findViewById(R.id.txt_activity_content);
	      holder.dateText = (TextView) view.findViewById(R.id.txt_activity_date);
	      holder.overlayImage = (ImageView) view.findViewById(R.id.img_overlay);

	      view.setTag(holder);
	    }else {
	      holder = (ActivityViewHolder) view.getTag();
	    }
	    
	    // The type selects the wording. Most cases pass name plus a string resource, often with
	    // ':' appended, to buildBoldPrefixText, and show content through replaceEmoticons. Cases
	    // that name a second party use buildMixedStyleText with extra in third place. Cases with
	    // no body set contentText to "" so that a recycled row drops its old text.
	    switch (((ActivityItem)items.get(position)).type)
	    {
	    // -38 and -36 differ only in on_its_page versus on_your_page, and -37 and -35 do the same.
	    case -38:
	      holder.activityText.setText(AppUtils.buildMixedStyleText(((ActivityItem)this.items.get(position)).name, this.context.getString(R.string.shared_ttt_game_of), ((ActivityItem)this.items.get(position)).extra, new StringBuilder(String.valueOf(this.context.getString(R.string.on_its_page))).append(":").toString()));
	      holder.contentText.setText(AppDataStore.replaceEmoticons(((ActivityItem)items.get(position)).content));
	      break;
	    case -37:
	      holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)this.items.get(position)).name, new StringBuilder(String.valueOf(this.context.getString(R.string.shared_his_ttt_game_on_its_page))).append(":").toString()));
	      holder.contentText.setText(AppDataStore.replaceEmoticons(((ActivityItem)items.get(position)).content));
	      break;
	    case -36:
	      holder.activityText.setText(AppUtils.buildMixedStyleText(((ActivityItem)this.items.get(position)).name, this.context.getString(R.string.shared_ttt_game_of), ((ActivityItem)this.items.get(position)).extra, new StringBuilder(String.valueOf(this.context.getString(R.string.on_your_page))).append(":").toString()));
	      holder.contentText.setText(AppDataStore.replaceEmoticons(((ActivityItem)items.get(position)).content));
	      break;
	    case -35:
	      holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)this.items.get(position)).name, new StringBuilder(String.valueOf(this.context.getString(R.string.shared_his_ttt_game_on_your_page))).append(":").toString()));
	      holder.contentText.setText(AppDataStore.replaceEmoticons(((ActivityItem)items.get(position)).content));
	      break;
	    // Both types read extra as a result letter, a comma, then the text passed third. For
	    // example, "l,X" selects lost_ttt_against and passes "X". extra must contain a comma
	    // because index 1 of the split is read.
	    case -33:
	    case -34:
	      if (((ActivityItem)items.get(position)).extra.split(",")[0].equals("w"))
	      {
	    	  holder.activityText.setText(AppUtils.buildMixedStyleText(((ActivityItem)items.get(position)).name, this.context.getString(R.string.won_ttt_against), ((ActivityItem)this.items.get(position)).extra.split(",")[1], " !"));
	      } else if (((ActivityItem)this.items.get(position)).extra.split(",")[0].equals("l"))
	      {
	    	  holder.activityText.setText(AppUtils.buildMixedStyleText(((ActivityItem)items.get(position)).name, this.context.getString(R.string.lost_ttt_against), ((ActivityItem)this.items.get(position)).extra.split(",")[1], " !"));
	      } else if (((ActivityItem)this.items.get(position)).extra.split(",")[0].equals("d"))
	      {
	    	  holder.activityText.setText(AppUtils.buildMixedStyleText(((ActivityItem)items.get(position)).name, this.context.getString(R.string.draw_ttt_against), ((ActivityItem)this.items.get(position)).extra.split(",")[1], " !"));
	      }
	      // content is appended straight after the total_score string, with no separator added
	      // here.
	      holder.contentText.setText(this.context.getString(R.string.total_score) + ((ActivityItem)this.items.get(position)).content);
	      break;
	    case -24:
	      holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)this.items.get(position)).name, new StringBuilder(String.valueOf(this.context.getString(R.string.shared_on_its_page))).append(":").toString()));
	      holder.contentText.setText(AppDataStore.replaceEmoticons(((ActivityItem)items.get(position)).content));
	      break;
	    case -25:
	      holder.activityText.setText(AppUtils.buildMixedStyleText(((ActivityItem)this.items.get(position)).name, this.context.getString(R.string.shared_publication_of), ((ActivityItem)this.items.get(position)).extra, new StringBuilder(String.valueOf(this.context.getString(R.string.ENGLISH_ONLY_publication_of))).append(this.context.getString(R.string.on_its_page)).append(":").toString()));
	      holder.contentText.setText(AppDataStore.replaceEmoticons(((ActivityItem)items.get(position)).content));
	      break;
	    case -22:
	      holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)this.items.get(position)).name, new StringBuilder(String.valueOf(this.context.getString(R.string.shared_his_publication_on_your_page))).append(":").toString()));
	      holder.contentText.setText(AppDataStore.replaceEmoticons(((ActivityItem)items.get(position)).content));
	      break;
	    case -23:
	      holder.activityText.setText(AppUtils.buildMixedStyleText(((ActivityItem)items.get(position)).name, this.context.getString(R.string.shared_publication_of), ((ActivityItem)items.get(position)).extra, new StringBuilder(this.context.getString(R.string.ENGLISH_ONLY_publication_of)).append(this.context.getString(R.string.on_your_page)).append(":").toString()));
	      holder.contentText.setText(AppDataStore.replaceEmoticons(((ActivityItem)items.get(position)).content));
	      break;
	    case -30:
	      holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)items.get(position)).name, this.context.getString(R.string.declined_your_invitation)));
	      holder.contentText.setText("");
	      break;
	    case -28:
	      holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)items.get(position)).name, this.context.getString(R.string.removed_you)));
	      holder.contentText.setText("");
	      break;
	    // extra must be a decimal count of milliseconds, the same form as the item timestamp given
	    // to formatDateLocalized below. Otherwise Long.parseLong throws NumberFormatException. The
	    // same holds for -7 and -10.
	    case -27:
	    case -26:
	      holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)this.items.get(position)).name, this.context.getString(R.string.dislike_your_publication)));
	      holder.contentText.setText(this.context.getString(R.string.publication_of) + AppUtils.formatDateLocalized(Long.parseLong(((ActivityItem)this.items.get(position)).extra)));
	      break;
	    case -21:
	      holder.activityText.setText(AppUtils.buildBoldSuffixText(this.context.getString(R.string.you_are_friend_with), new StringBuilder(String.valueOf(((ActivityItem)items.get(position)).name)).append(" !").toString()));
	      holder.contentText.setText("");
	      break;
	    case -20:
	      holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)items.get(position)).name, this.context.getString(R.string.agreed_your_invitation)));
	      holder.contentText.setText("");
	      break;
	    case -19:
	      holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)items.get(position)).name, this.context.getString(R.string.sent_you_a_invitation)));
	      holder.contentText.setText("");
	      break;
	    case -18:
	      // extra is split on '#': part 0 goes first and part 1 third to buildMixedStyleText, so
	      // extra needs at least one '#'. For example, "A#B" gives A, changed_name_by, B. The body
	      // shows the current name, which refresh filled in from the friend list.
	      String[] arrayOfString = ((ActivityItem)this.items.get(position)).extra.split("#");
	      holder.activityText.setText(AppUtils.buildMixedStyleText(arrayOfString[0], this.context.getString(R.string.changed_name_by), arrayOfString[1], ""));
	      holder.contentText.setText(AppUtils.buildBoldSuffixText(this.context.getString(R.string.actual_name), ((ActivityItem)this.items.get(position)).name));
	      break;
	    case -17:
	      holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)items.get(position)).name, new StringBuilder(String.valueOf(this.context.getString(R.string.commented_publication_on_its_page))).append(":").toString()));
	      holder.contentText.setText(AppDataStore.replaceEmoticons(((ActivityItem)items.get(position)).content));
	      break;
	    case -16:
	      holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)items.get(position)).name, new StringBuilder(String.valueOf(this.context.getString(R.string.commented_your_publication_on_its_page))).append(":").toString()));
	      holder.contentText.setText(AppDataStore.replaceEmoticons(((ActivityItem)items.get(position)).content));
	      break;
	    case -15:
	      holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)items.get(position)).name, new StringBuilder(String.valueOf(this.context.getString(R.string.commented_your_publication_on_your_page))).append(":").toString()));
	      holder.contentText.setText(AppDataStore.replaceEmoticons(((ActivityItem)items.get(position)).content));
	      break;
	    case -14:
	      holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)items.get(position)).name, this.context.getString(R.string.sent_you_a_weez)));
	      holder.contentText.setText("");
	      break;
	    case -13:
	      holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)items.get(position)).name, this.context.getString(R.string.changed_his_phone_number)));
	      holder.contentText.setText("");
	      break;
	    // Builds the same text as -17.
	    case -11:
	      holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)items.get(position)).name, new StringBuilder(String.valueOf(this.context.getString(R.string.commented_publication_on_its_page))).append(":").toString()));
	      holder.contentText.setText(AppDataStore.replaceEmoticons(((ActivityItem)items.get(position)).content));
	      break;
	    case -7:
	    case -10:
	      holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)this.items.get(position)).name, this.context.getString(R.string.like_your_publication)));
	      holder.contentText.setText(this.context.getString(R.string.publication_of) + AppUtils.formatDateLocalized(Long.parseLong(((ActivityItem)this.items.get(position)).extra)));
	      break;
	    case -9:
	      // extra equal to "media" selects published_content_on_its_page and any other value
	      // selects published_on_its_page; -6 below does the same with the your-page strings.
	      if (((ActivityItem)items.get(position)).extra.equals("media")) {
	    	  holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)items.get(position)).name, new StringBuilder(String.valueOf(this.context.getString(R.string.published_content_on_its_page))).append(":").toString()));
	      }else {
	    	  holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)items.get(position)).name, new StringBuilder(String.valueOf(this.context.getString(R.string.published_on_its_page))).append(":").toString()));
	      }
	      holder.contentText.setText(AppDataStore.replaceEmoticons(((ActivityItem)items.get(position)).content));
	      break;
	    case -8:
	      holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)items.get(position)).name, new StringBuilder(String.valueOf(this.context.getString(R.string.commented_publication_on_your_page))).append(":").toString()));
	      holder.contentText.setText(AppDataStore.replaceEmoticons(((ActivityItem)items.get(position)).content));
	      break;
	    case -6:
	      if (((ActivityItem)items.get(position)).extra.equals("media")) {
	    	  holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)this.items.get(position)).name, new StringBuilder(String.valueOf(this.context.getString(R.string.published_content_on_your_page))).append(":").toString()));
	      }else {
	    	  holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)this.items.get(position)).name, new StringBuilder(String.valueOf(this.context.getString(R.string.published_on_your_page))).append(":").toString()));
	      }
	      holder.contentText.setText(AppDataStore.replaceEmoticons(((ActivityItem)items.get(position)).content));
	      break;
	    case -5:
	      // extra chooses among four wordings: "profile", "avatar", "header", or any other value.
	      if (((ActivityItem)items.get(position)).extra.equals("profile")) {
	    	  holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)items.get(position)).name, this.context.getString(R.string.has_changed_image_profile_and_cover)));
	      }else if (((ActivityItem)items.get(position)).extra.equals("avatar")) {
	    	  holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)items.get(position)).name, this.context.getString(R.string.has_changed_image_profile)));
	      }else if (((ActivityItem)items.get(position)).extra.equals("header")) {
	    	  holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)items.get(position)).name, this.context.getString(R.string.has_changed_cover)));
	      }else {
	    	  holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)items.get(position)).name, this.context.getString(R.string.changed_theme_of_its_page)));
	      }
	      holder.contentText.setText("");
	      break;
	    default:
	      // Unlisted types show the name with an empty suffix, followed by the content.
	      holder.activityText.setText(AppUtils.buildBoldPrefixText(((ActivityItem)items.get(position)).name, ""));
	      holder.contentText.setText(AppDataStore.replaceEmoticons(((ActivityItem)items.get(position)).content));
	    }

	    // isSameDay compares the calendar day in the default time zone, not a 24-hour window. An
	    // item from 23:50 viewed at 00:10 takes the else branch and shows the date, the at string
	    // and the time.
	    Date todayDate = new Date(System.currentTimeMillis());
	    Date recivedDate = new Date(((ActivityItem)items.get(position)).timestamp);

	    if (DateUtils.isSameDay(todayDate, recivedDate)) {
	    	holder.dateText.setText(new StringBuilder(String.valueOf(this.context.getString(R.string.today_at))).append(AppUtils.formatShortTime(((ActivityItem)items.get(position)).timestamp)).toString());
	    }
	    else {
	    	holder.dateText.setText(new StringBuilder(String.valueOf(AppUtils.formatDateLocalized(((ActivityItem)items.get(position)).timestamp))).append(this.context.getString(R.string.at)).append(AppUtils.formatShortTime(((ActivityItem)items.get(position)).timestamp)).toString());
	    }
	    
	    // The tag holds the userId the image was last set for. Rebinding a recycled row to the
	    // same user skips the whole lookup, and a null tag marks a fresh row.
	    if (holder.overlayImage.getTag() == null || !holder.overlayImage.getTag().equals(((ActivityItem)items.get(position)).userId))
	    {
	      // The path is getSocialDir() + "/" + userId + "/avatar.png". Only the file's existence
	      // is checked here; the bitmap comes from a cache entry.
	      if (new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/").append(((ActivityItem)items.get(position)).userId).append("/avatar.png").toString()).exists())
	      {
	        boolean found = false;

	    	  // The first entry whose path equals the userId supplies the bitmap.
	    	  for(int i=0; i < bitmapCache.size(); i++) {
	    		  CachedImage localCachedImage = (CachedImage)this.bitmapCache.get(i);

	    		  if (!localCachedImage.path.equals(((ActivityItem)items.get(position)).userId))
	    			  continue;
	    		  found = true;
	    		  holder.overlayImage.setImageBitmap(localCachedImage.bitmap);
	    		  break;
	    	  }
	    	  if (!found)
	    	  {
	    		  AppUtils.logMessage("ActivitiesAdapter - CREATE BITMAP");
	    		  // A miss builds a CachedImage from the userId and appends it, so later rows for
	    		  // the same user find it instead of building another.
	    		  CachedImage localCachedImage1 = new CachedImage(((ActivityItem)items.get(position)).userId);
	    		  this.bitmapCache.add(localCachedImage1);
	    		  holder.overlayImage.setImageBitmap(localCachedImage1.bitmap);
	    	  }
	      }
	      else {
	    	  // Built lazily on first need, then reused for every user without an avatar file.
	    	  if (this.overlayBitmap == null) {
	    		  this.overlayBitmap = AppUtils.createCircleAvatar(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.overlay), 150, 5, false, 0);
	    	  }
	    	  holder.overlayImage.setImageBitmap(this.overlayBitmap);
	      }
	      // Set in both branches, so the check above can skip the next rebind to this user.
	      holder.overlayImage.setTag(((ActivityItem)items.get(position)).userId);
	    }
		return view;
	}
	
}
