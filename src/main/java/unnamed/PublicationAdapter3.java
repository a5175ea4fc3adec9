/*
 * Renders the stored posts as list rows and runs the actions opened from a row: editing, sharing,
 * visibility and likes dialogs, invitations, resends and opening media. Post and profile data are
 * read from XmlStore.loadPostData().items and loadProfileData().ids on each use, so positions,
 * counts and colors come from the store at the moment of the call. getView picks a layout from
 * each item's state, caches the row's views in a FeedViewHolder tag, and attaches listener objects
 * that carry the adapter and position into the static dialog methods here. An edit updates the
 * in-memory item and the store, sends an SMS to the friends allowed to see the post, and then
 * calls notifyDataSetChanged to redraw.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;
import com.sms.social.weezy.TicTacToe;
import com.sms.social.weezy.WeezyService;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * List adapter over the stored posts, read by index from XmlStore.loadPostData().items on every
 * call. It also hosts the static dialogs opened from a row, which get the adapter passed in.
 */
public final class PublicationAdapter3 extends BaseAdapter implements BaseSliderView.OnSliderClickListener {


	/**
	 * Owning screen. It is the Context for inflating, dialogs, strings and starting viewers, and
	 * its publisher sends the edit messages.
	 */
	public Main activity;
	private LayoutInflater inflater;
	public String label;
	private DisplayImageOptions imageOptions;
	/**
	 * Holder of the row most recently bound by getView. Each call reassigns it, so it refers to
	 * the current row only during that call.
	 */
	public FeedViewHolder holder;
	/**
	 * Height computed for the last single-image row. It is meaningful only inside the getView call
	 * that set it.
	 */
	private float thumbnailHeight;
	/**
	 * Width that single-image thumbnails are scaled to. While it is 0 or less, getView neither
	 * sizes nor loads those thumbnails.
	 */
	public int thumbnailWidth;
	/**
	 * Tinted icons built once in the constructor and shared by every row, so they are not decoded
	 * again for each row.
	 */
	public Bitmap overflowIcon, commentIcon, likeIcon, likedIcon;
	private SliderLayout.Transformer sliderTransformer;
	private int textSize;
	private int emojiSize;
	public boolean isSharing;
	ViewTreeObserver layoutListener;
	public AttachmentItem selectedPost;
	/**
	 * Emoji popup of the open edit dialog. showEditDialog replaces it each time it runs.
	 */
	public EmojiPopupHelper editEmojiPopup;
	/**
	 * Emoji popup of the open share dialog. showShareDialog replaces it each time it runs.
	 */
	public EmojiPopupHelper sharePopup;
	/**
	 * Static, so every adapter instance shares it. Each constructor call resets it to an empty
	 * string.
	 */
	public static String visibilityFilter;
	public static boolean refreshing;
	public static AttachmentItem pendingPublication;
	/**
	 * Static choice array. setupVisibilitySpinners sets it to a single 0 entry when there is
	 * exactly one friend.
	 */
	public static Integer[] selections;
	/**
	 * Selects the keyword in shareMedia: 0 gives share_media, 1 and 2 give share_media_you, and
	 * any other value gives an empty keyword.
	 */
	public int shareMode;
	public boolean loaded;
	/**
	 * Dialog built by the last showShareDialog call. It is kept on the adapter, which is the
	 * object its listeners receive.
	 */
	ThemedCustomDialog shareDialog;
	static int counter;
	/**
	 * Set by showEditDialog from the post's address: true when the first field is sharing or
	 * sharing_ttt.
	 */
	boolean isShare;
	

	/**
	 * Reads display settings and builds the shared bitmaps once, so getView only applies them.
	 * Profile colors are read here at construction, so the icons keep the colors the store had at
	 * that time.
	 */
	public PublicationAdapter3(Main a) {
		activity = a;
		// Text size is in sp and defaults to 14 when txtSize is unset. Emoji size is stored in sp
		// (default 28) and converted to pixels for EmojiconTextView.
		textSize = AppDataStore.getInt("txtSize", 14);
		emojiSize = AppUtils.spToPixels((Context) activity, AppDataStore.getInt("emojiSize", 28));
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving thumbnail memory.
		// resetViewBeforeLoading clears a recycled image view so the previous row's picture is not
		// shown while the new one loads.
		imageOptions = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		sliderTransformer = AppUtils.getSliderTransformer(true);
		
		// The overflow, comment and plain like icons are tinted with ids[4]; the liked icon below
		// uses ids[0].
		overflowIcon = AppUtils.loadTintedBitmap((Context) a, R.drawable.ic_overflow, XmlStore.loadProfileData().ids[4]);
		commentIcon = AppUtils.loadTintedBitmap((Context) a, R.drawable.ic_comments, XmlStore.loadProfileData().ids[4]);
		
		likeIcon = AppUtils.loadTintedBitmap((Context) a, R.drawable.ic_btn_like, XmlStore.loadProfileData().ids[4]);
		likedIcon = AppUtils.loadTintedBitmap((Context) a, R.drawable.ic_btn_liked, XmlStore.loadProfileData().ids[0]);
		// The ids[0]-tinted liked bitmap is combined with likeIcon by overlayBitmap, and the
		// result replaces likedIcon.
		likedIcon = AppUtils.overlayBitmap(likedIcon, likeIcon);

		// The field is static, so this also resets the filter for adapters created earlier.
		visibilityFilter = "";
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Maps a possibly stale list position to the item whose body equals date, which must therefore
	 * be the post's time as stored in body. The index must be in range, or the first get throws.
	 * Example: if index 3 holds body 1500 and date is 1400, the loop returns the first index whose
	 * body is 1400, or 3 when none matches.
	 */
	private static int indexOfPost(int index, String date)
	{	
		// Fast path: the position still matches when that item's body equals date, so no scan is
		// needed.
		if (!XmlStore.loadPostData().items.get(index).body.equals(date))
		{
			for(int i = 0; i < XmlStore.loadPostData().items.size(); i++)
			{
				if (XmlStore.loadPostData().items.get(i).body.equals(date))
				{
					return i;
				}
			}
			// No item matches, so the caller's position is returned unchanged.
			return index;
		}
		else
			return index;
	}

	/**
	 * Applies edited text to a post and notifies its audience. The position is only a hint;
	 * indexOfPost resolves it against date, which must also parse as a long. Shares keep their
	 * text inside the comma-separated address, and other posts keep it in subject. Both paths
	 * write the in-memory item and the store, then send an SMS to the friends returned by
	 * getVisibleIds for the item's date field and the publication time.
	 */
	public final void editPost(int position, String date, final String text, final String[] parts)
	{	
		int index = indexOfPost(position, date);

		// parts is the post's address split on commas; its first field separates shares and shared
		// games from plain posts.
		if (parts[0].equals("sharing") || parts[0].equals("sharing_ttt"))
		{
			String newInfos = "";
			// The comment field (index 4 for shares, 7 for shared games) is set to the URL-encoded text.
			// ["sharing","Ann","1","1400000000000","old"] with "new" gives
			// "sharing,Ann,1,1400000000000,new". A single-field address becomes "".
			int commentIndex = parts[0].equals("sharing") ? 4 : 7;
			if (parts.length > 1)
			{
				for(int i = 0; i < commentIndex; i++)
				{
					newInfos += parts[i] + ",";
				}
				newInfos += AppUtils.urlEncode(text);
			}
			
			// The memory copy and the store are both written. The store is addressed by
			// getReversePosition(index, getCount()), not by the list index itself.
			XmlStore.loadPostData().items.get(index).address = newInfos;
			XmlStore.setPostInfos(AppUtils.getReversePosition(index, this.getCount()), newInfos);

			// Recipients are the ids from getVisibleIds, split on commas and turned into phone
			// numbers. The message carries the retry count, the edit_share keyword, the sender
			// info, the post date and, after '#', the text as typed, not URL-encoded.
			activity.publisher.sendSmsText(
					FriendStore.getFriendNumerosByIds(PublicationAdapter3.getVisibleIds(XmlStore.loadPostData().items.get(index).date,
							Long.parseLong(date)) // date of the publication
							.split(",")),
							"#Weezy " + WeezyService.maxRetries + " edit_share " + MmsSmsSender.userInfo() + " " + date + " #" + text);
		}
		else
		{
			// Plain posts keep the edited text in subject and use the edit_post keyword below.
			XmlStore.loadPostData().items.get(index).subject = text;
			XmlStore.setPostText(AppUtils.getReversePosition(index, this.getCount()), text);

			activity.publisher.sendSmsText(
					FriendStore.getFriendNumerosByIds(PublicationAdapter3.getVisibleIds(XmlStore.loadPostData().items.get(index).date,
							Long.parseLong(date)) // date of the publication
							.split(",")),
							"#Weezy " + WeezyService.maxRetries + " edit_post " + MmsSmsSender.userInfo() + " " + date + " #" + text);
		}
		
		// Redraws the visible rows so the new text appears.
		notifyDataSetChanged();
	}
	
	/**
	 * Builds the comma-separated ids of friends allowed to see a post published at pubDate. An
	 * empty visibility means every friend; otherwise only the ids it lists. In both cases a friend
	 * counts only when pubDate is strictly later than the friend's date. Ids come out in
	 * friend-list order, each at most once. Example: friends A (date 100) and B (date 300),
	 * pubDate 200: visibility "" gives "A", "B,A" gives "A", and "B" gives "".
	 */
	public static String getVisibleIds(String visibility, long pubDate)
	{
		List<Friend> friend = FriendStore.getFriendsList(false);
		String result = "";
		boolean first = true;
		
		AppUtils.logDebug("friend.size(): " + friend.size());
		AppUtils.logDebug("Date publication: " + pubDate);
		if (visibility.equals(""))
		{
			for(int j=0; j<friend.size(); j++)
			{
				AppUtils.logDebug("Date ami: " + friend.get(j).date);
				// The comparison is strict, so a friend whose date equals pubDate is left out.
				if (pubDate > friend.get(j).date) {
					if (first)
					{
						result += friend.get(j).id;
						first = false;
					}
					else
						result += "," + friend.get(j).id;
				}
			}
		}
		else
		{
			// Listed ids are compared as exact strings, so a space next to a comma stops a match.
			String[] ids = visibility.split(",");
			result = "";
			first = true;
			for(int j=0; j<friend.size(); j++)
			{
				for(int k=0; k<ids.length; k++)
				{
					if (friend.get(j).id.equals(ids[k]))
					{
						if (pubDate > friend.get(j).date) {
							if (first)
							{
								result += friend.get(j).id;
								first = false;
							}
							else
								result += "," + friend.get(j).id;
						}
						// The loop stops at the first listed match whether or not the date check
						// passed, so a repeated id cannot add a friend twice.
						break;
					}
				}
			}
		}
		AppUtils.logDebug("getIdVisibility: " + result);
		return result;
	}

	/**
	 * Fills the share dialog's visibility and share spinners from the friend list. The visibility
	 * spinner gets an adapter and a listener only when there is more than one friend. With exactly
	 * one friend it is hidden, and the share spinner offers only "my page" or that friend's page.
	 */
	public static void setupVisibilitySpinners(Context context, Spinner visibilitySpinner, Spinner shareSpinner)
	{
		List<Friend> friends = FriendStore.getFriendsList(false);
		// friendsName is parallel to friends: entry i is the name of friends.get(i).
		String[] friendsName = new String[friends.size()];
		for(int i=0; i<friends.size(); i++)
		{
			friendsName[i] = friends.get(i).name;
		}
		
		// What position 0 means depends on hasRestriction. With any restricted friend the list is
		// [all except restricted, all, custom], otherwise [all, custom].
		// VisibilitySpinnerListener3 receives the flag and the restricted ids.
		if (AppDataStore.getNbFriends() > 1)
		{
			List<String> filters = new ArrayList<String>();
			List<String> restrictedFriendIds = new ArrayList<String>();
			boolean hasRestriction = false;
			for(int i=0; i<friends.size(); i++)
			{
				// Each restriction is a boolean preference whose key is restrict_friend followed
				// by the friend's id.
				if (AppDataStore.getBoolean("restrict_friend" + friends.get(i).id, false))
				{
					restrictedFriendIds.add(friends.get(i).id);
					hasRestriction = true;
				}
			}
			
			if (hasRestriction)
				filters.add(context.getString(R.string.visible_for_all_except_restricted));
			filters.add(context.getString(R.string.visible_for_all));
			filters.add(context.getString(R.string.custom_visibility));

			SpinnerTextAdapter spina = new SpinnerTextAdapter(context, R.layout.spinner, filters);
			visibilitySpinner.setAdapter(spina);
			visibilitySpinner.setOnItemSelectedListener(
					new VisibilitySpinnerListener3(hasRestriction, context, friendsName, friends, restrictedFriendIds, visibilitySpinner)
			);
		}
		
		List<String> spinnerArray2 = new ArrayList<String>();
		// friends.get(0) requires the list to hold an entry whenever getNbFriends returns 1.
		if (AppDataStore.getNbFriends() == 1)
		{
			visibilitySpinner.setVisibility(View.GONE);
			spinnerArray2.add(context.getString(R.string.on_my_page));
			spinnerArray2.add(context.getString(R.string.on_page_of) + friends.get(0).name + context.getString(R.string.ENGLISH_ONLY_page_of));
			// selections is static and is written only in this branch.
			selections = new Integer[1];
			selections[0] = 0;
		}
		else
		{
			// Zero friends also takes this branch and gets the three-entry list, while the
			// visibility spinner is left without an adapter.
			spinnerArray2.add(context.getString(R.string.on_my_page));
			spinnerArray2.add(context.getString(R.string.on_friends_page));
			spinnerArray2.add(context.getString(R.string.on_all_friends_page));
		}
		SpinnerTextAdapter spin = new SpinnerTextAdapter(context, R.layout.spinner, spinnerArray2);
		shareSpinner.setAdapter(spin);

		shareSpinner.setOnItemSelectedListener(
				new ShareSpinnerListener(visibilitySpinner, context, friendsName, shareSpinner));
	}

	/**
	 * Replays a finished game in a dialog. infos must start with ttt or sharing_ttt. For ttt,
	 * fields 3 and 4 hold the moves and the result. For sharing_ttt, field 1 replaces name, and
	 * fields 5 and 6 hold the moves and the result.
	 */
	public static void showTicTacToeResult(final Context context, String infos, String name, int color)
	{
		String[] array = infos.split(",");
		String moves = "";
		String result = "", userName = "";
		
		if (array[0].equals("ttt"))
		{
			// userName is only the first word of field 1; for ttt, name keeps the caller's value.
			userName = array[1].split(" ")[0];
			moves = array[3];
			result = array[4];
		}
		else if (array[0].equals("sharing_ttt"))
		{
			name = array[1];
			userName = array[4].split(" ")[0];
			moves = array[5];
			result = array[6];
		}
		
		// Drops the first and last characters of moves. The first one decides who went first; for
		// ttt entries, getView reads the last one as w, l or d.
		String movesList = moves.substring(1, moves.length() - 1);

		final ThemedCustomDialog dialog = new ThemedCustomDialog(context, R.layout.dialog_tic_tac_toe_result, context.getString(R.string.game_of) + name, color);
		dialog.setCanceledOnTouchOutside(true);

		final ImageView a1 = (ImageView) dialog.findViewById(R.id.a1);
		final ImageView a2 = (ImageView) dialog.findViewById(R.id.a2);
		final ImageView a3 = (ImageView) dialog.findViewById(R.id.a3);
		final ImageView b1 = (ImageView) dialog.findViewById(R.id.b1);
		final ImageView b2 = (ImageView) dialog.findViewById(R.id.b2);
		final ImageView b3 = (ImageView) dialog.findViewById(R.id.b3);
		final ImageView c1 = (ImageView) dialog.findViewById(R.id.c1);
		final ImageView c2 = (ImageView) dialog.findViewById(R.id.c2);
		final ImageView c3 = (ImageView) dialog.findViewById(R.id.c3);
		
		final Bitmap playerBitmap, opponentBitmap;

		// A leading m gives the player the circle drawn in blue and the opponent the red cross;
		// any other letter swaps them.
		boolean first = false;
		if (moves.substring(0, 1).equals("m"))
			first = true;

		int playerId, opponentId;
		int playerEffectId, opponentEffectId;
		int playerColor, opponentColor;
		if (first) {
			playerId = R.drawable.circle;
			opponentId = R.drawable.cross;
			playerEffectId = R.drawable.circle_effect;
			opponentEffectId = R.drawable.cross_effect;
			playerColor = Color.BLUE;
			opponentColor = Color.RED;
		}
		else {
			playerId = R.drawable.cross;
			opponentId = R.drawable.circle;
			playerEffectId = R.drawable.cross_effect;
			opponentEffectId = R.drawable.circle_effect;
			playerColor = Color.RED;
			opponentColor = Color.BLUE;
		}
		// Each marker is its tinted effect layer combined with the plain drawable. Both bitmaps
		// are handed, together with the nine board views, to the dismiss listener.
		playerBitmap = AppUtils.overlayBitmap(
				AppUtils.loadTintedBitmap(context, playerEffectId, playerColor), 
				BitmapFactory.decodeResource(context.getResources(), playerId));
		opponentBitmap = AppUtils.overlayBitmap(
				AppUtils.loadTintedBitmap(context, opponentEffectId, opponentColor), 
				BitmapFactory.decodeResource(context.getResources(), opponentId));
		
		dialog.setOnDismissListener(new BitmapRecycleOnDismiss(a1, a2, a3, b1, b2, b3, c1, c2, c3, playerBitmap, opponentBitmap));

		final TextView scoreTxt = (TextView) dialog.findViewById(R.id.txt_score);
		// The score line is built from the first word of name, userName, who went first and the
		// result field.
		scoreTxt.setText(TicTacToe.buildScoreText(context, name.split(" ")[0], userName, first, result));

		final List<String> list = new ArrayList<String>();
		int index = 0;
		// Splits the moves into two-character cells, dropping any odd trailing character. Example:
		// moves "ma1b2c3w" gives movesList "a1b2c3" and the list [a1, b2, c3].
		for(int i=0; i<movesList.length()/2; i++)
		{
			list.add(movesList.substring(index, index+2));
			index = index + 2;
		}

		// The replay runs on its own thread, started before the dialog is shown, with every board
		// view and both marker bitmaps.
		Thread thread = new Thread(
				new ImageSlideshow(first, list, context, a1, playerBitmap, opponentBitmap, a2, a3, b1, b2, b3, c1, c2, c3)
				);
		thread.start();
		
		dialog.show();
	}
	
	/** Checks whether the contact can be invited (not yourself, not already a friend,
	 * invited or pending) and asks for confirmation.
	 */
	public static void inviteFriend(final Context context, String conversationId, final String contactNumber, final String contactName, final Main mainActivity, FriendPage friendPage)
	{
		// A null number does nothing: no toast and no dialog.
		if (contactNumber != null) {
			boolean contactAlreadyFound = false;
			List<Friend> friend = FriendStore.getFriendsWithStatus();

			// The user's own number, as judged by isSameNumber against the stored numero, gets a
			// short toast and no dialog.
			if (!AppUtils.isSameNumber(contactNumber, AppDataStore.getString("numero", ""))) {
				// Check if the contact already an invited user or already a friend
				for(int j=0; j<friend.size(); j++){
					// Only the first friend whose number matches is considered. Any status,
					// including ones other than friend, invite and pending, blocks the invite;
					// those other statuses show no toast.
					if (AppUtils.isSameNumber(contactNumber, friend.get(j).numero)) {
						if (friend.get(j).status.equals("friend")) {
							String friendToast = contactName + context.getString(R.string.already_your_friend);
							// When the contact's name differs from the stored friend name, the
							// stored name is appended in parentheses.
							if (!contactName.equals(friend.get(j).name))
								friendToast = friendToast + " (" + friend.get(j).name + ")";
							Toast.makeText(context, friendToast, Toast.LENGTH_LONG).show();
						}
						else if (friend.get(j).status.equals("invite")) {
							String friendToast = contactName + context.getString(R.string.already_invited);
							if (!contactName.equals(friend.get(j).name))
								friendToast = friendToast + " (" + friend.get(j).name + ")";
							Toast.makeText(context, friendToast, Toast.LENGTH_LONG).show();
						}
						else if (friend.get(j).status.equals("pending")) {
							String friendToast = context.getString(R.string.you_have_already_invited) + contactName + " !";
							if (!contactName.equals(friend.get(j).name))
								friendToast = friendToast + " (" + friend.get(j).name + ")";
							Toast.makeText(context, friendToast, Toast.LENGTH_LONG).show();
						}

						contactAlreadyFound = true;
						break;
					}
				}
			} else {
				contactAlreadyFound = true;
				Toast.makeText(context, context.getString(R.string.its_yourself), Toast.LENGTH_SHORT).show();
			}

			if (contactAlreadyFound == false) {
				// ConfirmClickListener2 receives every argument needed to send the invite; cancel
				// only closes the dialog.
				CustomDialogBuilder dialog = new CustomDialogBuilder(context,
						android.R.drawable.ic_dialog_alert, context.getString(R.string.invite),
						context.getString(R.string.invite) + " " + contactName + " ?",
						XmlStore.loadProfileData().ids[0], (byte) 0);

				dialog.setPositiveButton(context.getString(R.string.invite),
						new ConfirmClickListener2(context, conversationId, contactNumber, contactName, mainActivity, friendPage))
						.setNegativeButton(context.getString(R.string.cancel), null);

				dialog.showDialog();
			}
		}
	}

	/**
	 * Shows which friends can and cannot see the post. position is used directly, without
	 * indexOfPost. The item's date field holds the visibility: empty for everyone, otherwise a
	 * comma list of ids. The item's body is parsed as the publication time, so it must be numeric.
	 */
	static void showVisibilityDialog(PublicationAdapter3 adapter, int position)
	{
		List<String> visibleNames = new ArrayList<String>();
		List<String> hiddenNames = new ArrayList<String>();
		List<Integer> visibleIndexes = new ArrayList<Integer>();
		List<Integer> hiddenIndexes = new ArrayList<Integer>();
		List<String> groups = new ArrayList<String>();
		groups.add(adapter.activity.getString(R.string.friends_who_can_see_publication));
		groups.add(adapter.activity.getString(R.string.friends_who_cant_see_publication));
		HashMap<String, List<String>> children = new HashMap<String, List<String>>();
		List<Friend> friends = FriendStore.getFriendsList(true);
		boolean visibleForAll = true;

		// Open post: a friend is visible when the publication time is at or after the friend's
		// date and a profile.xml exists in that friend's folder. Anyone else goes to the hidden
		// list and clears visibleForAll.
		if (XmlStore.loadPostData().items.get(position).date.equals(""))
		{
			for(int j=0; j<friends.size(); j++)
			{
				if (Long.parseLong(XmlStore.loadPostData().items.get(position).body) >= friends.get(j).date
						&& new File(WeezyService.getSocialDir() + "/" + friends.get(j).id + "/profile.xml").exists())
				{
					visibleNames.add(friends.get(j).name);
					visibleIndexes.add(j);
				}
				else
				{
					hiddenNames.add(friends.get(j).name);
					hiddenIndexes.add(j);
					visibleForAll = false;
				}
			}
		}
		else
		{
			String[] visibleIds = XmlStore.loadPostData().items.get(position).date.split(",");
			AppUtils.logDebug("VISIBLE", "visibleID[0]: " + visibleIds[0]);
			AppUtils.logDebug("VISIBLE", "friend.size(): " + friends.size());
			AppUtils.logDebug("VISIBLE", "visibleID.length: " + visibleIds.length);
			for(int j=0; j<friends.size(); j++)
			{
				for(int k=0; k<visibleIds.length; k++)
				{
					// Listed post: a friend is visible only on an id match with a strictly later
					// publication time. A friend lands in hidden when the loop reaches the last
					// listed id without breaking, so an id that matched but failed the date check
					// is also hidden.
					if (friends.get(j).id.equals(visibleIds[k])
							&& Long.parseLong(XmlStore.loadPostData().items.get(position).body) > friends.get(j).date)
					{
						visibleNames.add(friends.get(j).name);
						visibleIndexes.add(j);
						break;
					}
					if (k == visibleIds.length - 1)
					{
						hiddenNames.add(friends.get(j).name);
						hiddenIndexes.add(j);
					}
				}
			}
			// A listed post never reports visible-to-all, even when every friend passed.
			visibleForAll = false;
		}

		if (!visibleForAll)
		{
			// When nobody is visible, a toast is shown instead of the dialog.
			if (visibleNames.size() > 0)
			{
				ThemedCustomDialog dialog = new ThemedCustomDialog(adapter.activity, R.layout.dialog_expandable,
						adapter.activity.getString(R.string.visibility), XmlStore.loadProfileData().ids[0]);
				dialog.setCanceledOnTouchOutside(true);
				// Group 0 holds the visible names and group 1 the hidden ones, and only group 0
				// starts expanded. The click listener gets both index lists, whose entries are
				// each name's position in friends.
				children.put(groups.get(0), visibleNames);
				children.put(groups.get(1), hiddenNames);
				ExpandableListView listView = (ExpandableListView) dialog.findViewById(R.id.expandable);
				listView.setAdapter(new ExpandableTextAdapter(adapter.activity, groups, children));
				listView.expandGroup(0);
				listView.setOnChildClickListener(new GroupFriendClickListener(adapter, friends, visibleIndexes, hiddenIndexes));
				dialog.show();
			}
			else
				Toast.makeText(adapter.activity, adapter.activity.getString(R.string.nobody_see_this_publication), Toast.LENGTH_SHORT).show();
		}
		else
			Toast.makeText(adapter.activity, adapter.activity.getString(R.string.all_friends_can_see_publication), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Offers to resend a post. Only items whose name is empty react; others are ignored. position
	 * is used directly.
	 */
	static void resendPublication(PublicationAdapter3 adapter, int position, String date)
	{
		if (XmlStore.loadPostData().items.get(position).name.equals(""))
		{
			// A post with exactly one JPEG part, while no send is running, gets a protocol choice:
			// the positive button goes through PostReturnClickListener, the negative MMS button
			// through the other listener. Any other post, or a send already in progress, gets a
			// plain retry confirmation.
			if (!WeezyService.sendInProgress && XmlStore.loadPostData().items.get(position).getParts().size() == 1
					&& XmlStore.loadPostData().items.get(position).getParts().get(0).mimeType.equals("image/jpeg"))
			{
				CustomDialogBuilder dialog = new CustomDialogBuilder(adapter.activity,
						adapter.activity.getString(R.string.sending_protocol),
						adapter.activity.getString(R.string.sending_protocol_return_publication), XmlStore.loadProfileData().ids[0]);
				dialog.setCancelable(true);
				dialog.setPositiveButton("WeezySMS", new PostReturnClickListener(adapter, position, date));
				dialog.setNegativeButton("MMS", new WeezyPostClickListener(adapter, position, date));
				dialog.showDialog();
				ChatHelper.tintOverscroll(adapter.activity, XmlStore.loadProfileData().ids[0]);
			}
			else
			{
				CustomDialogBuilder dialog = new CustomDialogBuilder(adapter.activity,
						adapter.activity.getString(R.string.return_send),
						adapter.activity.getString(R.string.return_media_publication), XmlStore.loadProfileData().ids[0]);
				dialog.setPositiveButton(adapter.activity.getString(R.string.to_return_send), new WeezyPostRetryClickListener(adapter, position, date));
				dialog.setNegativeButton(adapter.activity.getString(R.string.cancel), null);
				dialog.showDialog();
			}
		}
	}

	/**
	 * Opens the row's popup menu, but only when checkExternalStorage passes. The menu resource
	 * depends on the view type, whether name is empty, the friend count and the share address.
	 */
	static void showOverflowMenu(PublicationAdapter3 adapter, View view, int position, String date)
	{
		if (AppUtils.checkExternalStorage(adapter.activity, true))
		{
			PopupMenu menu = new PopupMenu(adapter.activity, view);
			int type = adapter.getItemViewType(position);
			// For types other than 4 and 5: empty name with friends gives post_overflow3, empty
			// name without friends gives post_overflow, a non-empty address whose field 2 is not 0
			// gives post_overflow5, and anything else gives post_overflow2.
			if (type != 4 && type != 5)
			{
				if (XmlStore.loadPostData().items.get(position).name.equals("") && AppDataStore.getNbFriends() > 0)
					menu.getMenuInflater().inflate(R.menu.post_overflow3, menu.getMenu());
				else if (XmlStore.loadPostData().items.get(position).name.equals("") && AppDataStore.getNbFriends() == 0)
					menu.getMenuInflater().inflate(R.menu.post_overflow, menu.getMenu());
				else if (!XmlStore.loadPostData().items.get(position).name.equals("")
						&& !XmlStore.loadPostData().items.get(position).address.equals("")
						&& !XmlStore.loadPostData().items.get(position).address.split(",")[2].equals("0"))
					menu.getMenuInflater().inflate(R.menu.post_overflow5, menu.getMenu());
				else
					menu.getMenuInflater().inflate(R.menu.post_overflow2, menu.getMenu());
			}
			else if (XmlStore.loadPostData().items.get(position).name.equals("") && AppDataStore.getNbFriends() > 0)
				menu.getMenuInflater().inflate(R.menu.post_overflow3_fail, menu.getMenu());
			else if (XmlStore.loadPostData().items.get(position).name.equals("") && AppDataStore.getNbFriends() == 0)
				menu.getMenuInflater().inflate(R.menu.post_overflow_fail, menu.getMenu());

			menu.setOnMenuItemClickListener(new PublicationMenuListener(adapter, position, date));
			// Any exception thrown by show is printed and not rethrown.
			try {
				menu.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the share dialog for post and stores it, along with its emoji popup, on the adapter.
	 * The share button's listener gets the text box, the post, the share spinner and the yes radio
	 * button.
	 */
	static void showShareDialog(PublicationAdapter3 adapter, AttachmentItem post)
	{
		adapter.shareDialog = new ThemedCustomDialog(adapter.activity, R.layout.dialog_share,
				adapter.activity.getString(R.string.share_publication), XmlStore.loadProfileData().ids[0]);
		Spinner visibilitySpinner = (Spinner) adapter.shareDialog.findViewById(R.id.spinner_visibility);
		Spinner shareSpinner = (Spinner) adapter.shareDialog.findViewById(R.id.spinner_share);
		setupVisibilitySpinners(adapter.activity, visibilitySpinner, shareSpinner);

		TextView shareMediaText = (TextView) adapter.shareDialog.findViewById(R.id.txt_shareMedia);
		RadioButton yesButton = (RadioButton) adapter.shareDialog.findViewById(R.id.radio_yes);
		RadioButton noButton = (RadioButton) adapter.shareDialog.findViewById(R.id.radio_no);
		// Media options are made visible only when the post has at least one part and the first
		// part's mime type is not pending; yes is then preselected.
		if (post.parts != null && post.getParts().size() > 0 && !post.getParts().get(0).mimeType.equals("pending"))
		{
			shareMediaText.setVisibility(View.VISIBLE);
			yesButton.setVisibility(View.VISIBLE);
			noButton.setVisibility(View.VISIBLE);
			yesButton.setChecked(true);
		}

		int footerColor;
		int iconColor;
		// Only the defaultTheme setting uses fixed colors: Main.backgroundLight for the footer and
		// Main.textMuted for the icon. themePage, myTheme and any other value use the profile's
		// ids[1] and ids[4]. theme_comm defaults to themePage when unset.
		if (!AppDataStore.getString("theme_comm", "themePage").equals("themePage") && !AppDataStore.getString("theme_comm", "themePage").equals("myTheme"))
		{
			if (AppDataStore.getString("theme_comm", "themePage").equals("defaultTheme"))
			{
				footerColor = Main.backgroundLight;
				iconColor = Main.textMuted;
			}
			else
			{
				footerColor = XmlStore.loadProfileData().ids[1];
				iconColor = XmlStore.loadProfileData().ids[4];
			}
		}
		else
		{
			footerColor = XmlStore.loadProfileData().ids[1];
			iconColor = XmlStore.loadProfileData().ids[4];
		}
		((LinearLayout) adapter.shareDialog.findViewById(R.id.layout_dialog_footer_share)).setBackgroundColor(footerColor);

		ImageView emojiButton = (ImageView) adapter.shareDialog.findViewById(R.id.img_emoji);
		emojiButton.setImageBitmap(AppUtils.loadTintedBitmap((Context) adapter.activity, R.drawable.smiley, iconColor));
		EmojiconEditText shareText = (EmojiconEditText) adapter.shareDialog.findViewById(R.id.edit_share);
		Main.limitTextLength(adapter.activity, shareText);
		View rootView = adapter.shareDialog.findViewById(R.id.root_view);
		// The popup is anchored to root_view. Its dismiss listener gets the emoji button and the
		// icon color; the key listener gets only the adapter, which now holds sharePopup.
		adapter.sharePopup = new EmojiPopupHelper(adapter.activity, rootView, shareText, new SmileyPopupDismissListener2(adapter, emojiButton, iconColor));
		emojiButton.setOnClickListener(new ShareEmojiClickListener(adapter, emojiButton, iconColor));
		adapter.shareDialog.setOnKeyListener(new SmileyPopupKeyListener2(adapter));
		((Button) adapter.shareDialog.findViewById(R.id.btn_share))
				.setOnClickListener(new ShareClickListener(adapter, shareText, post, shareSpinner, yesButton));
		adapter.shareDialog.show();
		ChatHelper.tintOverscroll(adapter.activity, XmlStore.loadProfileData().ids[0]);
	}

	/**
	 * Lists likers' names in friend-list order. Ids absent from the friend list are skipped, and
	 * each friend appears at most once even if repeated in likerIds. The dialog title is the
	 * literal "Likes".
	 */
	static void showLikesDialog(PublicationAdapter3 adapter, String[] likerIds)
	{
		ThemedCustomDialog dialog = new ThemedCustomDialog(adapter.activity, R.layout.dialog_expandable, R.drawable.ic_btn_like,
				"Likes", XmlStore.loadProfileData().ids[0]);
		dialog.setCanceledOnTouchOutside(true);
		List<Friend> friends = FriendStore.getFriendsList(false);
		List<String> likerNames = new ArrayList<String>();
		List<String> groups = new ArrayList<String>();
		groups.add(adapter.activity.getString(R.string.friends_who_like_publication));
		HashMap<String, List<String>> children = new HashMap<String, List<String>>();
		for(int i=0; i<friends.size(); i++)
		{
			for(int k=0; k<likerIds.length; k++)
			{
				if (friends.get(i).id.equals(likerIds[k]))
				{
					likerNames.add(friends.get(i).name);
					break;
				}
			}
		}
		children.put(groups.get(0), likerNames);
		ExpandableListView listView = (ExpandableListView) dialog.findViewById(R.id.expandable);
		listView.setAdapter(new ExpandableTextAdapter(adapter.activity, groups, children));
		listView.expandGroup(0);
		listView.setOnChildClickListener(new FriendListClickListener(adapter, friends));
		dialog.show();
	}

	/**
	 * Gives other classes in the package the same position-to-index lookup as indexOfPost.
	 */
	static int getPostIndex(PublicationAdapter3 adapter, int position, String date)
	{
		return indexOfPost(position, date);
	}

	/**
	 * Shows the invitation dialog with a personal message, only when ensureDefaultSmsApp returns
	 * true.
	 */
	static void showInvitationDialog(Context context, String conversationId, String contactNumber, String contactName, Main mainActivity, FriendPage friendPage)
	{
		if (AppUtils.ensureDefaultSmsApp(context))
		{
			// Title color is ids[0] when mainActivity is set, otherwise the friend page profile's
			// counts[0] when friendPage is set, otherwise Main.accentBlue. mainActivity wins when
			// both are set.
			int color = Main.accentBlue;
			if (mainActivity != null)
				color = XmlStore.loadProfileData().ids[0];
			else if (friendPage != null)
				color = FriendStore.profile.counts[0];

			ThemedCustomDialog dialog = new ThemedCustomDialog(context, R.layout.dialog_invitation,
					context.getString(R.string.invite) + " " + contactName, color);
			TextView invitationText = (TextView) dialog.findViewById(R.id.txt_invitation);
			EditText invitationEdit = (EditText) dialog.findViewById(R.id.edit_invitation);
			Main.limitTextLength(context, invitationEdit);
			((Button) dialog.findViewById(R.id.btn_cancel)).setOnClickListener(new DismissClickListener2(dialog));
			((Button) dialog.findViewById(R.id.btn_invite))
					.setOnClickListener(new SendClickListener7(invitationEdit, conversationId, contactName, contactNumber, context, mainActivity, friendPage, dialog));
			invitationText.setText(context.getString(R.string.complete_invitation_personal_msg));
			dialog.show();

			// The help dialog always uses the profile's ids[0], whichever title color was chosen.
			int helpColor = XmlStore.loadProfileData().ids[0];
			// The help is shown only once
			if (!AppDataStore.getBoolean("help_inviteFromShare", false))
			{
				CustomDialogBuilder help = new CustomDialogBuilder(context, android.R.drawable.ic_dialog_info,
						context.getString(R.string.phone_number),
						context.getString(R.string.help_inviteFromShare), helpColor, (byte) 0);
				help.setPositiveButton(context.getString(R.string.ok), null);
				help.showDialog();
				// The flag is written as soon as the help is shown, not when it is dismissed.
				AppDataStore.putBoolean2("help_inviteFromShare", true);
			}
		}
	}

	/**
	 * Opens the edit box for the post at position, used directly. Plain posts are prefilled from
	 * subject; shares with a caption are prefilled from the decoded last address field. The
	 * add-media button is hidden. SendClickListener6 gets the box, position, date, the split
	 * address and the dialog.
	 */
	static void showEditDialog(PublicationAdapter3 adapter, int position, String date)
	{
		ThemedCustomDialog dialog = new ThemedCustomDialog(adapter.activity, R.layout.dialog_publication,
				adapter.activity.getString(R.string.edit_publication), XmlStore.loadProfileData().ids[0]);
		String[] infos = XmlStore.loadPostData().items.get(position).address.split(",");
		// isShare lives on the adapter, so the most recently opened edit dialog sets its value.
		if (!infos[0].equals("sharing") && !infos[0].equals("sharing_ttt"))
			adapter.isShare = false;
		else
			adapter.isShare = true;

		((Button) dialog.findViewById(R.id.btn_addMedia)).setVisibility(View.GONE);

		int footerColor;
		int iconColor;
		// Same footer and icon color rule as showShareDialog.
		if (!AppDataStore.getString("theme_comm", "themePage").equals("themePage") && !AppDataStore.getString("theme_comm", "themePage").equals("myTheme"))
		{
			if (AppDataStore.getString("theme_comm", "themePage").equals("defaultTheme"))
			{
				footerColor = Main.backgroundLight;
				iconColor = Main.textMuted;
			}
			else
			{
				footerColor = XmlStore.loadProfileData().ids[1];
				iconColor = XmlStore.loadProfileData().ids[4];
			}
		}
		else
		{
			footerColor = XmlStore.loadProfileData().ids[1];
			iconColor = XmlStore.loadProfileData().ids[4];
		}
		((LinearLayout) dialog.findViewById(R.id.layout_dialog_footer_publication)).setBackgroundColor(footerColor);

		ImageView emojiButton = (ImageView) dialog.findViewById(R.id.img_emoji);
		emojiButton.setImageBitmap(AppUtils.loadTintedBitmap((Context) adapter.activity, R.drawable.smiley, iconColor));
		EmojiconEditText editText = (EmojiconEditText) dialog.findViewById(R.id.edit_publication);
		Main.limitTextLength(adapter.activity, editText);
		// The cursor is placed at the end of the prefilled text.
		if (!adapter.isShare)
		{
			editText.setText(XmlStore.loadPostData().items.get(position).subject);
			editText.setSelection(XmlStore.loadPostData().items.get(position).subject.length());
		}
		else if (AppUtils.hasShareCaption(infos))
		{
			// For shares only a fifth field, and for shared games an eighth, holds a comment.
			// Otherwise the edit box starts empty.
			editText.setText(AppUtils.urlDecode(infos[infos.length - 1]));
			editText.setSelection(AppUtils.urlDecode(infos[infos.length - 1]).length());
		}
		View rootView = dialog.findViewById(R.id.root_view);
		adapter.editEmojiPopup = new EmojiPopupHelper(adapter.activity, rootView, editText, new EmojiPopupDismissListener(adapter, emojiButton, iconColor, dialog));
		emojiButton.setOnClickListener(new EmojiButtonClickListener(adapter, emojiButton, iconColor, dialog));
		dialog.setOnKeyListener(new EmojiPopupKeyListener(adapter));
		((Button) dialog.findViewById(R.id.btn_publish))
				.setOnClickListener(new SendClickListener6(adapter, editText, position, date, infos, dialog));
		dialog.show();
	}

	/**
	 * Confirmation step before sending a share. The dialog is marked not cancelable, and Send
	 * passes message to ShareConfirmListener.
	 */
	public final void sharePost(final String message)
	{
		CustomDialogBuilder dialog = new CustomDialogBuilder(activity, android.R.drawable.ic_dialog_alert,
				activity.getString(R.string.to_share), activity.getString(R.string.send_your_share), XmlStore.loadProfileData().ids[0], (byte) 0);

		dialog.setCancelable(false)
		.setPositiveButton(activity.getString(R.string.send), new ShareConfirmListener(this, message))
		.setNegativeButton(activity.getString(R.string.cancel), null);

		dialog.showDialog();
	}

	/**
	 * Lets the user choose a protocol for a share. The positive button passes message to
	 * ShareClickListener2; the MMS button's ConfirmClickListener receives only the adapter.
	 */
	public final void chooseSendMethod(final String message)
	{
		CustomDialogBuilder dialog = new CustomDialogBuilder(activity,
				activity.getString(R.string.sending_protocol), activity.getString(R.string.sending_protocol_share), XmlStore.loadProfileData().ids[0]);

		dialog.setPositiveButton("WeezySMS", new ShareClickListener2(this, message));

		dialog.setNegativeButton("MMS", new ConfirmClickListener(this));
		dialog.showDialog();
		
		ChatHelper.tintOverscroll(activity, XmlStore.loadProfileData().ids[0]);
	}

	/**
	 * Starts a ShareThread with a keyword, the original infos and a timestamp. A null infos uses
	 * the current time. Otherwise infos needs at least three space-separated tokens and the third
	 * one is used, e.g. "a b 1400000000000" gives 1400000000000.
	 */
	public final void shareMedia(String infos)
	{
		// The progress dialog is created here, on the calling thread, and handed to the worker
		// thread.
		final ProgressDialog progressDialog = new ProgressDialog(activity);

		String timestamp = "";
		if (infos == null)
			timestamp = String.valueOf(System.currentTimeMillis());
		else
		{
			String[] array = infos.split(" ");
			timestamp = array[2];
		}
			
		String message = "";
		switch(shareMode)
		{
		case 0:
			message = "share_media";
			break;
		case 1:
		case 2:
			message = "share_media_you";
			break;
		default:
			break;
		}
		ShareThread shareThread = new ShareThread(this, message, infos, timestamp, progressDialog);
		shareThread.start();
	}
	
	/**
	 * Reads the item count from the store on every call; nothing is cached, so the list follows
	 * the store after notifyDataSetChanged.
	 */
	@Override
	public final int getCount() {
		return XmlStore.loadPostData().items.size();
	}

	/**
	 * Returns the position itself, boxed, not the post.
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
	 * Six types means getItemViewType must return 0 to 5. ListView only hands back a convertView
	 * that was inflated for the same type.
	 */
	@Override
	public final int getViewTypeCount() {
		return 6;
	}

	/**
	 * The item's state is its view type. getView gives 1, 2, 4 and 5 their own layouts and every
	 * other value the default one.
	 */
	@Override
	public final int getItemViewType(int position) {
		 return XmlStore.loadPostData().items.get(position).state;
	}

	/**
	 * Binds one row. A new row inflates a layout for its type and caches its views in a
	 * FeedViewHolder tag; a recycled row reuses that tag. Text, counts and listeners are rebound
	 * on every call. Images are reloaded only when the first part's mediaId differs from the one
	 * tagged on the image view or slider.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		View vi=convertView;
		int type = getItemViewType(position);
		
		if(convertView==null)
		{
			holder = new FeedViewHolder();
			
			switch (type) {
				case 1:
					vi = inflater.inflate(R.layout.list_publication_content, parent, false);
					break;
				case 2:
					vi = inflater.inflate(R.layout.list_publication_multi_content, parent, false);
					break;
				case 4:
					vi = inflater.inflate(R.layout.list_publication_fail_content, parent, false);
					break;
				case 5:
					vi = inflater.inflate(R.layout.list_publication_fail_multi_content, parent, false);
					break;
				default:
					vi = inflater.inflate(R.layout.list_publication, parent, false);
					break;
		    }


			// Both background drawables are tinted only at inflation with ids[2] and ids[3];
			// recycled rows keep those colors.
			RelativeLayout list = (RelativeLayout) vi.findViewById(R.id.layout_list);
			list.setBackgroundResource(R.drawable.gradient_bg);
			GradientDrawable customGradient = (GradientDrawable) list.getBackground();
			customGradient.setColor(XmlStore.loadProfileData().ids[2]);

			RelativeLayout list2 = (RelativeLayout) vi.findViewById(R.id.layout_list2);
			list2.setBackgroundResource(R.drawable.rounded_corners);
			customGradient = (GradientDrawable) list2.getBackground();
			customGradient.setColor(XmlStore.loadProfileData().ids[3]);
		    
			LinearLayout layoutItem = (LinearLayout) vi.findViewById(R.id.layout_item);
			holder.content = (EmojiconTextView) vi.findViewById(R.id.txt_content);
			holder.topBar = (LinearLayout) vi.findViewById(R.id.layout_btn_comment);
			holder.bottomBar = (LinearLayout) vi.findViewById(R.id.layout_btn_like);
			holder.nameText = (TextView) vi.findViewById(R.id.txt_name);
			holder.dateText = (TextView) vi.findViewById(R.id.date);
			holder.likeCountText = (TextView) vi.findViewById(R.id.txt_btn_comment);
			holder.commentCountText = (TextView) vi.findViewById(R.id.txt_btn_like);
			holder.linkText = (TextView) vi.findViewById(R.id.separator1);
			holder.countText = (TextView) vi.findViewById(R.id.separator2);
			
			// In the holder, likeIcon is the overflow view and gets overflowIcon, while
			// optionsIcon is img_btn_like and later shows likeIcon or likedIcon.
			holder.likeIcon = (ImageView) vi.findViewById(R.id.overflow);
		    holder.commentIcon = (ImageView) vi.findViewById(R.id.img_btn_comment);
		    holder.optionsIcon = (ImageView) vi.findViewById(R.id.img_btn_like);
			
			// Fonts follow friendAdapter only when it exists; otherwise the layout's fonts stay.
			if (activity.friendAdapter != null)
		    {
		    	holder.content.setTypeface(activity.friendAdapter.typeface, activity.friendAdapter.style);
				holder.nameText.setTypeface(activity.friendAdapter.typeface, activity.friendAdapter.getStyleFlag());
				holder.dateText.setTypeface(activity.friendAdapter.typeface, activity.friendAdapter.style);
				holder.likeCountText.setTypeface(activity.friendAdapter.typeface, activity.friendAdapter.style);
				holder.commentCountText.setTypeface(activity.friendAdapter.typeface, activity.friendAdapter.style);
		    }

			holder.content.setTextSize(textSize);
			holder.content.setEmojiconSize(emojiSize);
			holder.nameText.setTextSize(textSize);
			holder.dateText.setTextSize(textSize);
			holder.likeCountText.setTextSize(textSize);
			holder.commentCountText.setTextSize(textSize);
			
			// Colors are applied only on inflation, so a color change in the store reaches newly
			// inflated rows only.
			layoutItem.setBackgroundColor(XmlStore.loadProfileData().ids[5]);
			holder.content.setTextColor(XmlStore.loadProfileData().ids[4]);
			holder.content.setLinkTextColor(XmlStore.loadProfileData().ids[4]);
			holder.nameText.setTextColor(XmlStore.loadProfileData().ids[4]);
			holder.dateText.setTextColor(XmlStore.loadProfileData().ids[4]);
			holder.likeCountText.setTextColor(XmlStore.loadProfileData().ids[4]);
			holder.commentCountText.setTextColor(XmlStore.loadProfileData().ids[4]);
			holder.linkText.setTextColor(XmlStore.loadProfileData().ids[4]);
			holder.countText.setTextColor(XmlStore.loadProfileData().ids[4]);
			
			holder.likeIcon.setImageBitmap(overflowIcon);
			holder.commentIcon.setImageBitmap(commentIcon);

			// Types 1 and 4 use an image view and types 2 and 5 a slider. Types 4 and 5 also size
			// and color their txt_notSent text.
			switch (type) {
				case 1:
					holder.avatar = (ImageView) vi.findViewById(R.id.img);
					break;
				case 2:
					holder.slider = (SliderLayout)vi.findViewById(R.id.slider);
					holder.slider.setPresetTransformer(sliderTransformer);
					holder.slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
					break;
				case 4:
					holder.avatar = (ImageView) vi.findViewById(R.id.img);
					TextView sendFailText = (TextView) vi.findViewById(R.id.txt_notSent);

					sendFailText.setTextSize(textSize);
					sendFailText.setTextColor(XmlStore.loadProfileData().ids[4]);

					break;
				case 5:
					holder.slider = (SliderLayout)vi.findViewById(R.id.slider);
					holder.slider.setPresetTransformer(sliderTransformer);
					holder.slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
					
					sendFailText = (TextView) vi.findViewById(R.id.txt_notSent);

					sendFailText.setTextSize(textSize);
					sendFailText.setTextColor(XmlStore.loadProfileData().ids[4]);
					
					break;
				default:
					break;
			    }
			
			vi.setTag(holder);
		}
		else
		{
			// convertView was inflated for this same type, so its holder has the fields this type
			// needs.
			holder = (FeedViewHolder)vi.getTag();
		}
		
		// Showing the row cancels the notifications tagged with the post's body under -6 and -7.
		WeezyService.cancelTaggedNotification(activity, XmlStore.loadPostData().items.get(position).body, -6);
		WeezyService.cancelTaggedNotification(activity, XmlStore.loadPostData().items.get(position).body, -7);
		
		// An empty subject hides the text, except for type 3, which still shows its
		// media-not-received note.
		if (XmlStore.loadPostData().items.get(position).subject.equals("") && type != 3)
			holder.content.setVisibility(View.GONE);
		else
			holder.content.setVisibility(View.VISIBLE);
		
		// Empty address: the header is contentType in bold; type 3 appends the media-not-received
		// note in italics after the subject.
		if (XmlStore.loadPostData().items.get(position).address.equals("")) {
			holder.nameText.setText(AppUtils.buildBoldPrefixText(XmlStore.loadPostData().items.get(position).contentType, ":\n"));
			
			if (type != 3)
				holder.content.setText(AppDataStore.replaceEmoticons(XmlStore.loadPostData().items.get(position).subject));
			else
				holder.content.setText(
						AppUtils.buildItalicSuffixText(
								AppDataStore.replaceEmoticons(XmlStore.loadPostData().items.get(position).subject),
								"\n\n" + activity.getString(R.string.media_not_been_received)));
		}
		else {
			// A non-empty address is split on commas, and its first field chooses between the
			// sharing, ttt and sharing_ttt headers.
			final String[] array = XmlStore.loadPostData().items.get(position).address.split(",");
			if (array[0].equals("sharing"))
			{
				// Field 2 equal to 0 uses the shared_his_publication header; any other value puts
				// field 1's name in the header. Field 3 must parse as a long and is formatted as
				// the date.
				if (array[2].equals("0"))
					holder.nameText.setText(
							AppUtils.buildBoldPrefixText(XmlStore.loadPostData().items.get(position).contentType,
									activity.getString(R.string.shared_his_publication)+
									AppUtils.formatDateLocalized(Long.parseLong(array[3]))+":\n"));
				else
					holder.nameText.setText(AppUtils.buildMixedStyleText(XmlStore.loadPostData().items.get(position).contentType,
							activity.getString(R.string.shared_publication_of),
							array[1] + activity.getString(R.string.ENGLISH_ONLY_publication_of),
							activity.getString(R.string.of_date)+
							AppUtils.formatDateLocalized(Long.parseLong(array[3]))+":\n"));

				if (type != 3) {
					// A fifth field is the URL-decoded share caption, shown in italics before the
					// subject, and the subject is left out when empty. Without a fifth field only
					// the subject is shown.
					if (array.length>4 && !XmlStore.loadPostData().items.get(position).subject.equals(""))
						holder.content.setText(
								AppUtils.buildItalicPrefixText(
										AppDataStore.replaceEmoticons(AppUtils.urlDecode(array[4])),
										"\n\n" + AppDataStore.replaceEmoticons(XmlStore.loadPostData().items.get(position).subject)));
					else if (array.length>4 && XmlStore.loadPostData().items.get(position).subject.equals(""))
						holder.content.setText(
								AppUtils.buildItalicPrefixText(
										AppDataStore.replaceEmoticons(AppUtils.urlDecode(array[4])), ""));
					else
						holder.content.setText(
								AppDataStore.replaceEmoticons(XmlStore.loadPostData().items.get(position).subject));
				}
				else {
					// Type 3 shows the same caption and subject choice but ends with the
					// media-not-received note.
					if (array.length>4 && !XmlStore.loadPostData().items.get(position).subject.equals(""))
						holder.content.setText(
								AppUtils.buildBoldJoinedText(
										AppDataStore.replaceEmoticons(AppUtils.urlDecode(array[4])),
										"\n\n" + AppDataStore.replaceEmoticons(XmlStore.loadPostData().items.get(position).subject),
										"\n\n" + activity.getString(R.string.media_not_been_received)));
					else if (array.length>4 && XmlStore.loadPostData().items.get(position).subject.equals(""))
						holder.content.setText(
								AppUtils.buildItalicPrefixText(
										AppDataStore.replaceEmoticons(AppUtils.urlDecode(array[4])),
										"\n\n" + activity.getString(R.string.media_not_been_received)));
					else
						holder.content.setText(
								AppUtils.buildItalicSuffixText(
										AppDataStore.replaceEmoticons(XmlStore.loadPostData().items.get(position).subject),
										"\n\n" + activity.getString(R.string.media_not_been_received)));
				}
			}
			else if (array[0].equals("ttt"))
			{
				// the last character of the game tells whether it was won, lost or a draw
				String situation = array[3].substring(array[3].length()-1, array[3].length());
				// Any last letter other than w, l or d leaves nameText unchanged.
				if (situation.equals("w"))
					holder.nameText.setText(AppUtils.buildMixedStyleText(XmlStore.loadPostData().items.get(position).contentType,
							activity.getString(R.string.won_ttt_against), array[1], " !\n"));
				else if (situation.equals("l"))
					holder.nameText.setText(AppUtils.buildMixedStyleText(XmlStore.loadPostData().items.get(position).contentType,
							activity.getString(R.string.lost_ttt_against), array[1], " !\n"));
				else if (situation.equals("d"))
					holder.nameText.setText(AppUtils.buildMixedStyleText(XmlStore.loadPostData().items.get(position).contentType,
							activity.getString(R.string.draw_ttt_against), array[1], " !\n"));
				
				holder.content.setVisibility(View.VISIBLE);
				// A subject of a single space counts as empty here. In both cases the total score
				// line is built from contentType's first word, field 4 and field 1's first word.
				if (!XmlStore.loadPostData().items.get(position).subject.equals(" ") && !XmlStore.loadPostData().items.get(position).subject.equals(""))
					holder.content.setText(AppUtils.buildBoldSuffixText(AppDataStore.replaceEmoticons(XmlStore.loadPostData().items.get(position).subject),
							"\n\n" + activity.getString(R.string.total_score)
							+ XmlStore.loadPostData().items.get(position).contentType.split(" ")[0] + " " + array[4] + " " + array[1].split(" ")[0]));
				else
					holder.content.setText(AppUtils.buildBoldPrefixText(activity.getString(R.string.total_score)
							+ XmlStore.loadPostData().items.get(position).contentType.split(" ")[0] + " " + array[4] + " " + array[1].split(" ")[0],  
							""));
				
				ChatHelper.tintOverscroll(activity, XmlStore.loadProfileData().ids[0]);
			}
			else if (array[0].equals("sharing_ttt"))
			{
				if (array[2].equals("0"))
					holder.nameText.setText(AppUtils.buildBoldPrefixText(XmlStore.loadPostData().items.get(position).contentType,
							activity.getString(R.string.shared_his_ttt_game) + AppUtils.formatDateLocalized(Long.parseLong(array[3]))+":\n"));
				else
					holder.nameText.setText(AppUtils.buildMixedStyleText(XmlStore.loadPostData().items.get(position).contentType,
							activity.getString(R.string.shared_ttt_game_of), array[1],
							activity.getString(R.string.of_date)+ AppUtils.formatDateLocalized(Long.parseLong(array[3]))+":\n"));
				
				holder.content.setVisibility(View.VISIBLE);
				// Shared games have a caption only when there are more than seven fields. Their
				// score line uses field 1's first word, field 6 and field 4.
				if (array.length>7)
					holder.content.setText(AppUtils.buildItalicBoldText(
							AppDataStore.replaceEmoticons(AppUtils.urlDecode(array[7])),
							"\n\n" + activity.getString(R.string.total_score) + array[1].split(" ")[0] + " " + array[6] + " " + array[4]));
				else
					holder.content.setText(AppUtils.buildBoldPrefixText(
							activity.getString(R.string.total_score) + array[1].split(" ")[0] + " " + array[6] + " " + array[4], ""));
					
				ChatHelper.tintOverscroll(activity, XmlStore.loadProfileData().ids[0]);
			}
		}		
				
		// A click on the row goes to TttClickListener with this position.
		vi.setOnClickListener(new TttClickListener(this, position));

		try {
			// body is the post time in milliseconds; a non-numeric body is formatted as time 0
			// instead of failing the row.
			holder.dateText.setText(AppUtils.formatDateTime(Long.parseLong(XmlStore.loadPostData().items.get(position).body), false));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			holder.dateText.setText(AppUtils.formatDateTime(0L, false));
		}

		// likeCountText, the txt_btn_comment view, shows the number of extraParts.
		holder.likeCountText.setText(String.valueOf(XmlStore.loadPostData().items.get(position).extraParts.size()));
		
		// text holds comma-separated ids. Their count goes to commentCountText, and a first id of
		// 0 selects likedIcon. Example: "0,12" gives 2 with likedIcon, and "12,0" gives 2 with
		// likeIcon.
		if (XmlStore.loadPostData().items.get(position).text.equals("")) {
			holder.commentCountText.setText("0");
			holder.optionsIcon.setImageBitmap(likeIcon);
		}
		else {
			String[] array = XmlStore.loadPostData().items.get(position).text.split(",");
			holder.commentCountText.setText(String.valueOf(array.length));
			if (array[0].equals("0"))
				holder.optionsIcon.setImageBitmap(likedIcon);
			else
				holder.optionsIcon.setImageBitmap(likeIcon);
		}

		switch (type) {
			case 1:
			case 4:
				// Only type 4 wires layout_notSent here, and only when the layout contains it.
				if (type == 4) {
					LinearLayout notSent = (LinearLayout) vi.findViewById(R.id.layout_notSent);
					if (notSent !=null){
						notSent.setOnClickListener(new FeedPostClickListener(this, position));
					}
				}
				LinearLayout thumbnail = (LinearLayout) vi.findViewById(R.id.thumbnail);
				// The runnable is posted to run later, so the check below sees whatever
				// thumbnailWidth holds at this moment.
				Handler mHandler = new Handler();
				mHandler.post(new LayoutListenerRunnable(this, thumbnail));
				AppUtils.logDebug("Publication.CONTENT - thumbnailWidth: " + thumbnailWidth);
				if (thumbnailWidth > 0) {
					// Reloading is skipped when the image view is already tagged with this post's
					// first mediaId.
					if (holder.avatar.getTag() == null ||
							!holder.avatar.getTag().equals(XmlStore.loadPostData().items.get(position).getParts().get(0).mediaId))
					{
						LinearLayout layout = (LinearLayout) vi.findViewById(R.id.thumbnail);
						layout.setVisibility(View.VISIBLE);
						AppUtils.logDebug("MESURE", "IMAGE");
						// Keeps the part's aspect ratio: ratio = position / thumbnailWidth and
						// height = duration / ratio. Example: position 800, duration 600 and width
						// 400 give ratio 2 and height 300, and the image is then 396 by 296, 4 px
						// smaller each way.
						float ratio = (float) XmlStore.loadPostData().items.get(position).getParts().get(0).position / (float)thumbnailWidth;
						AppUtils.logDebug("MESURE", "ratio: " + ratio);
						thumbnailHeight = (float)XmlStore.loadPostData().items.get(position).getParts().get(0).duration / ratio;
						layout.getLayoutParams().height = (int)thumbnailHeight;
						AppUtils.logDebug("MESURE", "thumbnailHeight: " + thumbnailHeight);
						int width = thumbnailWidth - 4;
						int height = (int)thumbnailHeight - 4;
						holder.avatar.getLayoutParams().width = width;
						holder.avatar.getLayoutParams().height = height;
						holder.avatar.requestLayout();
						AppUtils.logDebug("MESURE", "width: " + width);
						AppUtils.logDebug("MESURE", "height: " + height);
	
						AppUtils.logDebug("file://" + WeezyService.getSocialDir() + "/Profile/" + String.valueOf(XmlStore.loadPostData().items.get(position).getParts().get(0).mediaId) + ".jpg");
						// Loads Profile/mediaId.jpg with the RGB_565 options;
						// ImageLoadErrorListener receives the thumbnail layout.
						ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/Profile/" + String.valueOf(XmlStore.loadPostData().items.get(position).getParts().get(0).mediaId) + ".jpg",
								holder.avatar, imageOptions, new ImageLoadErrorListener(this, layout));
						// The tag is set right after the load starts, so the next bind of this row
						// with the same mediaId skips it.
						holder.avatar.setTag(XmlStore.loadPostData().items.get(position).getParts().get(0).mediaId);
					}
				}
				// Click listeners are rebuilt on every bind because a recycled row can show a
				// different position.
				holder.avatar.setOnClickListener(new ContentClickListener(this, position));
				holder.avatar.setLongClickable(true);
				holder.avatar.setOnLongClickListener(new ContentLongClickListener(this, position));
				break;
			case 2:
			case 5:
				if (type == 5) {
					LinearLayout notSent = (LinearLayout) vi.findViewById(R.id.layout_notSent);
					// Type 5 wires layout_notSent without a null check.
					notSent.setOnClickListener(new SendActionListener(this, position));
				}
				
				// Same mediaId check as the single image, here on the slider's tag.
				if (holder.slider.getTag() == null ||
						!holder.slider.getTag().equals(XmlStore.loadPostData().items.get(position).getParts().get(0).mediaId))
				{
					if (XmlStore.loadPostData().items.get(position).getParts().size()>0)
					{
						// Old slides are removed before this post's parts are added.
						holder.slider.removeAllSliders();
						String urlImages = "file://" + WeezyService.getSocialDir() + "/Profile/";
						FeedSliderLongClickListener streamItemSliderLongClickListener = new FeedSliderLongClickListener(this, position);
				        for (int i=0;i<XmlStore.loadPostData().items.get(position).getParts().size();i++) {
				        	// Parts whose mime type is shorter than five characters get no slide.
				        	if (XmlStore.loadPostData().items.get(position).getParts().get(i).mimeType.length()>=5) {
				        		// Non-GIF images show mediaId.jpg, and GIFs show mediaId.gif
				        		// captioned Animation. Each slide's extra is [mediaId, mime],
				        		// which onSliderClick reads.
				        		if (!XmlStore.loadPostData().items.get(position).getParts().get(i).mimeType.equals("image/gif") && XmlStore.loadPostData().items.get(position).getParts().get(i).mimeType.substring(0, 5).equals("image"))
				        		{
			                		DefaultSliderView sliderView = new DefaultSliderView(activity);
			                		sliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
				                    sliderView
				                    .image(urlImages + XmlStore.loadPostData().items.get(position).getParts().get(i).mediaId + ".jpg")
				                    .setOnSliderClickListener(this)
				                    .setOnSliderLongClickListener(streamItemSliderLongClickListener);
				                    sliderView.setExtra(new String[]{String.valueOf(XmlStore.loadPostData().items.get(position).getParts().get(i).mediaId), XmlStore.loadPostData().items.get(position).getParts().get(i).mimeType});

				                    holder.slider.addSlider(sliderView);
				                    AppUtils.logDebug("ADD SLIDER");
				        		}
				        		else if (XmlStore.loadPostData().items.get(position).getParts().get(i).mimeType.equals("image/gif"))
			        			{
			                		TextSliderView sliderView = new TextSliderView(activity);
			                		sliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
				                    sliderView
				                    .image(urlImages + XmlStore.loadPostData().items.get(position).getParts().get(i).mediaId + ".gif")
				                    .description("Animation")
				                    .setOnSliderClickListener(this)
				                    .setOnSliderLongClickListener(streamItemSliderLongClickListener);
				                    sliderView.setExtra(new String[]{String.valueOf(XmlStore.loadPostData().items.get(position).getParts().get(i).mediaId), XmlStore.loadPostData().items.get(position).getParts().get(i).mimeType});

				                    holder.slider.addSlider(sliderView);
				                    AppUtils.logDebug("ADD SLIDER");
			        			}
				        		else if (XmlStore.loadPostData().items.get(position).getParts().get(i).mimeType.substring(0, 5).equals("audio"))
				        		{
									// Audio slides need a picture, so Temp/mediaId.jpg is written
									// once from music_blank at JPEG quality 90 and the decoded
									// bitmap is recycled.
									File folder = new File(WeezyService.getSocialDir() + "/Temp/");
									if (!folder.exists()) {
										folder.mkdir();
									}
				        			File file = new File(WeezyService.getSocialDir() + "/Temp/", String.valueOf(XmlStore.loadPostData().items.get(position).getParts().get(i).mediaId) + ".jpg");
				        			if (!file.exists())
				        			{
				    			    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
				    			    	Bitmap likeImage = BitmapFactory.decodeResource(activity.getResources(), R.drawable.music_blank);
				    			    	likeImage.compress(Bitmap.CompressFormat.JPEG, 90, baos);
				    			    	
				                        AppUtils.writeStreamToFile(baos, file);
				                        likeImage.recycle();
				        			}

				        			TextSliderView sliderView = new TextSliderView(activity);
				            		sliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
				            		// The caption is the audio file name. A .3gp extension
				            		// switches to .3gpp when Profile/mediaId.3gp is missing, the
				            		// same fallback onSliderClick uses.
				            		String extension = ChatAdapter.mimeToExtension(XmlStore.loadPostData().items.get(position).getParts().get(i).mimeType);
				            		
				            		if (extension.equals(".3gp"))
				            		{
				            			File file2 = new File(WeezyService.getSocialDir() + "/Profile/" + XmlStore.loadPostData().items.get(position).getParts().get(i).mediaId + extension);
				            			if (!file2.exists())
				            				extension = ".3gpp";
				            		}
				                    sliderView
				                    .image("file://" + WeezyService.getSocialDir() + "/Temp/" + XmlStore.loadPostData().items.get(position).getParts().get(i).mediaId + ".jpg")
				                    .description(XmlStore.loadPostData().items.get(position).getParts().get(i).mediaId + extension)
				                    .setOnSliderClickListener(this)
				                    .setOnSliderLongClickListener(streamItemSliderLongClickListener);
				                    sliderView.setExtra(new String[]{String.valueOf(XmlStore.loadPostData().items.get(position).getParts().get(i).mediaId), XmlStore.loadPostData().items.get(position).getParts().get(i).mimeType});
	
	
				                    holder.slider.addSlider(sliderView);
				        		}
				        		else if (XmlStore.loadPostData().items.get(position).getParts().get(i).mimeType.substring(0, 5).equals("video"))
				        		{
				            		String id = String.valueOf(XmlStore.loadPostData().items.get(position).getParts().get(i).mediaId);
				        			String mime = XmlStore.loadPostData().items.get(position).getParts().get(i).mimeType;
				    				
				                    File file = new File(WeezyService.getSocialDir() + "/Profile/", id + ".png");
					            	String extension;
					            	// Video thumbnails are Profile/mediaId.png, generated from the
					            	// .3gp or .mp4 source only when missing; video/3gpp and
					            	// video/3gpp2 map to .3gp, everything else to .mp4.
					            	if (mime.equals("video/3gpp") || mime.equals("video/3gpp2"))
					            		extension = ".3gp";
					            	else
					            		extension = ".mp4";
					    			if (!file.exists()) {
					        			File srcFile = new File(WeezyService.getSocialDir() + "/Profile/", id + extension);
					        			AppUtils.saveVideoThumbnail(activity, srcFile, file);
					    			}

				            		TextSliderView sliderView = new TextSliderView(activity);
				            		sliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
				                    sliderView
				                    .image(urlImages + id + ".png")
				                    .description(id + extension)
				                    .setOnSliderClickListener(this)
				                    .setOnSliderLongClickListener(streamItemSliderLongClickListener);
				                    sliderView.setExtra(new String[]{String.valueOf(XmlStore.loadPostData().items.get(position).getParts().get(i).mediaId), XmlStore.loadPostData().items.get(position).getParts().get(i).mimeType});

				                    holder.slider.addSlider(sliderView);
				        		}
				        	}
				        }

				        // The slider auto-cycles only with more than one part; the count includes
				        // parts that produced no slide.
				        if (XmlStore.loadPostData().items.get(position).getParts().size()==1)
				        {
				        	holder.slider.stopAutoCycle();
				        }
				        else
				        {
				        	holder.slider.startAutoCycle();
				        	AppUtils.logDebug("START AUTO CYCLE");
				        }
					}
					else
					{
						// With no parts, the text is forced visible.
						holder.content.setVisibility(View.VISIBLE);
					}
					// Records the first part's mediaId for the reload check above.
					holder.slider.setTag(XmlStore.loadPostData().items.get(position).getParts().get(0).mediaId);
				}	
				break;
			default:
				break;
		}

		
		// The comment bar, like bar and overflow listeners are rebuilt with the current position
		// on every bind.
		holder.topBar.setOnClickListener(new FeedCommentClickListener(this, position));
		holder.bottomBar.setOnClickListener(new FeedLikeClickListener(this, position));
		holder.likeIcon.setOnClickListener(new ActionClickListener(this, position));
		
		vi.setLongClickable(true);
		// A long press on the row goes to ActionLongClickListener.
		vi.setOnLongClickListener(new ActionLongClickListener(this, position));
		
		return vi;
	}

	
	
	
	
	/**
	 * Opens a slide's media in an external viewer using its [mediaId, mime] extra, rebuilding the
	 * file path the way getView named it. A missing or malformed extra, or any exception, such as
	 * a mime shorter than five characters or no app able to handle the intent, ends in the
	 * content_not_opened toast.
	 */
	@Override
    public final void onSliderClick(BaseSliderView slider) {
		String[] array = slider.getExtra();
		
		if (array != null && array.length == 2) {
			try {
				String id = array[0];
				String type = array[1];
	
				AppUtils.logDebug("id: " + id);
				AppUtils.logDebug("type: " + type);
		
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				if (type.substring(0, 5).equals("image"))
				{
					File file;
					if (type.equals("image/gif"))
						file = new File(WeezyService.getSocialDir() + "/Profile/" + id + ".gif");
					else
						file = new File(WeezyService.getSocialDir() + "/Profile/" + id + ".jpg");
					intent.setDataAndType(Uri.fromFile(file), "image/*");
				}
				else if (type.substring(0, 5).equals("audio"))
				{
					String extension;
		            // Maps the audio mime type to an extension, falling back to .mp3 for unknown
		            // types. Example: audio/x-wav gives Profile/mediaId.wav.
		            if (type.equals("audio/aac"))
		            	extension = ".aac";
		            else if (type.equals("audio/amr"))
		            	extension = ".amr";
		            else if (type.equals("audio/imelody"))
		            	extension = ".imy";
		            else if (type.equals("audio/mid") || type.equals("audio/midi") || type.equals("audio/x-mid") || type.equals("audio/x-midi"))
		            	extension = ".mid";
		            else if (type.equals("audio/mp3") || type.equals("audio/mpeg3") || type.equals("audio/mpeg") ||
		            		type.equals("audio/mpg") || type.equals("audio/mp4") || type.equals("audio/x-mp3") ||
		            		type.equals("audio/x-mpeg3") || type.equals("audio/x-mpeg") || type.equals("audio/x-mpg"))
		            	extension = ".mp3";
		            else if (type.equals("audio/3gpp"))
		            	extension = ".3gp";
		            else if (type.equals("audio/x-wav") || type.equals("audio/wav"))
		            	extension = ".wav";
		            else if (type.equals("application/ogg"))
		            	extension = ".ogg";
		            else
		            	extension = ".mp3";
					File file = new File(WeezyService.getSocialDir() + "/Profile/" + id + extension);
					
					// For audio/3gpp, the path falls back to .3gpp when the .3gp file is missing.
					if (type.equals("audio/3gpp") && !file.exists())
						file = new File(WeezyService.getSocialDir() + "/Profile/" + id + ".3gpp");
					
					intent.setDataAndType(Uri.fromFile(file), "audio/*");
				}
				else if (type.substring(0, 5).equals("video"))
				{
					String extension;
					if (type.equals("video/3gpp") || type.equals("video/3gpp2"))
						extension = ".3gp";
					else
						extension = ".mp4";
					File file = new File(WeezyService.getSocialDir() + "/Profile/" + id + extension);
					intent.setDataAndType(Uri.fromFile(file), "video/*");
				}
				activity.startActivity(intent);
				// Returning here skips the failure toast once the viewer has started.
				return;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		Toast.makeText(activity, activity.getString(R.string.content_not_opened), Toast.LENGTH_SHORT).show();
	}
}
