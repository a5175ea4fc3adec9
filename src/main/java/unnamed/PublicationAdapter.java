/*
 * Turns the posts in FriendStore.profile.messages into list rows for a friend's page, and carries
 * edits and shares of those posts through to storage and to the friend. For each post, getView
 * picks one of several row layouts from the post's state value. It then fills in the author line,
 * the text, the date, the two counters, and either one scaled image or a slider of media parts.
 * Colors and tinted icons are chosen once in the constructor from the "theme_friend" setting, and
 * every row reuses them. Row widgets are cached in a PostViewHolder kept as the view tag. The
 * static helpers build the edit, share, resend and overflow dialogs for an adapter and a position.
 * editPublication, confirmShare, sendShareWithProtocol and shareMedia save the change, send the
 * SMS to the friend, or start a ShareTask.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.sms.social.weezy.WeezyService;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter registers itself as the click listener of every slider page built in getView, so
 * onSliderClick receives the two-element extras attached there.
 */
public final class PublicationAdapter extends BaseAdapter implements BaseSliderView.OnSliderClickListener {

	/**
	 * Options for the single-image rows. The view is reset before loading, so a recycled row does
	 * not keep showing the previous post's picture. RGB_565 uses two bytes per pixel instead of
	 * the four of ARGB_8888. The images are scaled exactly to the target view.
	 */
	private DisplayImageOptions imageOptions;
	private SliderLayout.Transformer sliderTransformer;
	private LayoutInflater inflater;
    /**
     * This field is reassigned on every getView call, to a new holder or to the one taken from the
     * recycled view. Anything that reads it later sees the row bound most recently, not
     * necessarily the row that was tapped.
     */
    public PostViewHolder viewHolder;
	ViewTreeObserver layoutObserver;
	/**
	 * Size in sp, passed straight to TextView.setTextSize, which takes sp units.
	 */
	private int textSize;
	/**
	 * Already converted to pixels in the constructor, because setEmojiconSize takes a pixel value.
	 */
	private int emojiSize;
	public Bitmap overflowIcon;
	public Bitmap commentIcon;
	public Bitmap likeIcon;
	/**
	 * The "liked" drawable tinted with the accent color and overlaid with likeIcon. getView shows
	 * it when the first comma-separated entry of a post's text is "0".
	 */
	public Bitmap likedIcon;
	/**
	 * Read by shareMedia to pick the keyword handed to ShareTask: 0 gives "share_media", 1 or 2
	 * give "share_media_you", and any other value gives "".
	 */
	public int shareVisibility;
	public FriendPage friendPage;
	public String pendingContent;
	public String userId;
	public static AttachmentItem currentPost;
	public static String currentText;
	public static boolean flag;
	/**
	 * setupSpinners sets this to the single-element array {0} only when exactly one friend exists.
	 * It is left untouched otherwise.
	 */
	static Integer[] visibilityChoice;
	/**
	 * Derived in getView from the first part's values and the measured width. It is kept only
	 * until the next row is sized.
	 */
	private float thumbnailHeight;
    /**
     * getView sizes and loads a single image only while this is greater than 0. While it stays 0,
     * the thumbnail block is skipped for every row.
     */
    int thumbnailWidth;
	private int outerColor;
	private int innerColor;
	private int itemColor;
	private int textColor;
	public EmojiPopupHelper publicationEmojiPopup;
	public EmojiPopupHelper shareEmojiPopup;
	static int themeColorIndex;
	/**
	 * Set by showEditDialog from the first address field: true for "sharing" and "sharing_ttt",
	 * false for everything else.
	 */
	boolean isSharing;
	public AttachmentItem selectedPost;
	public boolean pendingFlag;
	/**
	 * Created anew by each showShareDialog call, replacing the previous dialog reference.
	 */
	ThemedCustomDialog shareDialog;

	/**
	 * The fragment supplies the context for inflating, resources, strings and tinting. The id is
	 * the folder name under the social directory where this friend's media files are looked up.
	 */
	public PublicationAdapter(FriendPage fragment, String id) {
		// Getting Activity
		friendPage = fragment;
		// UserId
		userId = id;
		// Retrieve txtSize
		textSize = AppDataStore.getInt("txtSize", 14);
		// Retrieve emojiSize
		int emoteSize = AppDataStore.getInt("emojiSize", 28);
		// Example: the default of 28 sp becomes 28 × the display's scaled density in pixels, done
		// here once rather than per row.
		emojiSize = AppUtils.spToPixels(friendPage, emoteSize);

		// There are three recognized values. If the setting holds any other string, the four
		// colors stay 0 and all four icon bitmaps stay null.
		if (AppDataStore.getString("theme_friend", "themeFriend").equals(
				"themeFriend")) {

			// The profile's counts array is indexed as follows: [2] is the row background, [3] the
			// inner rounded panel, [5] the item layout, [4] the text and icon tint, and [0] the
			// liked-icon tint. The same indices are used below with the XmlStore profile data.
			outerColor = FriendStore.profile.counts[2];
			innerColor = FriendStore.profile.counts[3];
			itemColor = FriendStore.profile.counts[5];
			textColor = FriendStore.profile.counts[4];
			overflowIcon = AppUtils.loadTintedBitmap(friendPage,
					R.drawable.ic_overflow,
					FriendStore.profile.counts[4]);
			commentIcon = AppUtils
					.loadTintedBitmap(friendPage, R.drawable.ic_comments,
							FriendStore.profile.counts[4]);

			likeIcon = AppUtils.loadTintedBitmap(friendPage,
					R.drawable.ic_btn_like,
					FriendStore.profile.counts[4]);
			// overlayBitmap receives the liked icon tinted with the accent color plus the plain
			// like icon. It therefore needs likeIcon to be built first, as the line above does.
			likedIcon = AppUtils
					.overlayBitmap(AppUtils.loadTintedBitmap(friendPage,
							R.drawable.ic_btn_liked,
							FriendStore.profile.counts[0]), likeIcon);
		} else if (AppDataStore.getString("theme_friend", "themeFriend")
				.equals("myTheme")) {

			// loadProfileData() is called again for each color and icon. Each read goes back to
			// XmlStore instead of reusing one loaded object.
			outerColor = XmlStore.loadProfileData().ids[2];
			innerColor = XmlStore.loadProfileData().ids[3];
			itemColor = XmlStore.loadProfileData().ids[5];
			textColor = XmlStore.loadProfileData().ids[4];
			overflowIcon = AppUtils.loadTintedBitmap(friendPage,
					R.drawable.ic_overflow,
					XmlStore.loadProfileData().ids[4]);
			commentIcon = AppUtils
					.loadTintedBitmap(friendPage, R.drawable.ic_comments,
							XmlStore.loadProfileData().ids[4]);

			likeIcon = AppUtils.loadTintedBitmap(friendPage,
					R.drawable.ic_btn_like,
					XmlStore.loadProfileData().ids[4]);
			likedIcon = AppUtils
					.overlayBitmap(AppUtils.loadTintedBitmap(friendPage,
							R.drawable.ic_btn_liked,
							XmlStore.loadProfileData().ids[0]), likeIcon);
		} else if (AppDataStore.getString("theme_friend", "themeFriend")
				.equals("defaultTheme")) {

			// These colors come from static fields of Main, not from any profile.
			outerColor = Main.surfaceLight;
			innerColor = Main.dividerLight;
			itemColor = Main.whiteColor;
			textColor = Main.textMuted;
			overflowIcon = AppUtils.loadTintedBitmap(friendPage,
					R.drawable.ic_overflow, Main.textMuted);
			commentIcon = AppUtils.loadTintedBitmap(friendPage,
					R.drawable.ic_comments, Main.textMuted);

			likeIcon = AppUtils.loadTintedBitmap(friendPage,
					R.drawable.ic_btn_like, Main.textMuted);
			likedIcon = AppUtils
					.overlayBitmap(AppUtils.loadTintedBitmap(friendPage,
							R.drawable.ic_btn_liked, Main.accentBlue), likeIcon);
		}

		imageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		// Slider transformer animation
		sliderTransformer = AppUtils.getSliderTransformer(true);

        // A static field, so creating any adapter clears the value for all code that reads
        // PublicationAdapter.currentText.
        currentText = "";
		// Layout Inflater
		inflater = (LayoutInflater) friendPage
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The adapter keeps no copy of the list. After the shared list changes,
		// notifyDataSetChanged must be called before the ListView asks for positions again.
		return FriendStore.profile.messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the post. Callers look the post up in FriendStore
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The post's state doubles as the view type. ListView requires it to lie in
		// 0..getViewTypeCount()-1, so states must stay within 0..5.
		return FriendStore.profile.messages.get(position).state;
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

        // Layouts by state: 1 single image, 2 slider, 4 single image with a not-sent bar, 5 slider
        // with a not-sent bar. Any other state (0, 3) uses the plain text layout. State 3
        // additionally appends the "media not received" notice to the text.
        final int viewType = getItemViewType(position);
		// Creating View
		View view;
		// Check the convertView
		if (convertView == null) {
			// Init the ViewHolderItem
			viewHolder = new PostViewHolder();
			// Get proper layout according by viewType
			switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.list_publication_content, parent, false);
                break;
            case 2:
                view = inflater.inflate(R.layout.list_publication_multi_content, parent, false);
                break;
            case 4:
                view = inflater.inflate(R.layout.list_publication_fail_content, parent, false);
                break;
            case 5:
                view = inflater.inflate(R.layout.list_publication_fail_multi_content, parent, false);
                break;
            default:
                view = inflater.inflate(R.layout.list_publication, parent, false);
                break;
			}
			RelativeLayout layoutList = (RelativeLayout) view
					.findViewById(R.id.layout_list);
			// The background resource is set first, and then its drawable is cast to
			// GradientDrawable to recolor it. Both drawables must therefore be shape drawables, or
			// the cast fails.
			layoutList.setBackgroundResource(R.drawable.gradient_bg);
			((GradientDrawable) layoutList.getBackground())
					.setColor(outerColor);
			//
			RelativeLayout layoutList2 = (RelativeLayout) view
					.findViewById(R.id.layout_list2);
			layoutList2.setBackgroundResource(R.drawable.rounded_corners);
			((GradientDrawable) layoutList2.getBackground())
					.setColor(innerColor);

			// Retrieve item_layout layout

			LinearLayout itemLayout = (LinearLayout) view
					.findViewById(R.id.layout_item);

			// Retrieve image
			viewHolder.avatar = (ImageView) view.findViewById(R.id.img);

			viewHolder.content = (EmojiconTextView) view
					.findViewById(R.id.txt_content);

			viewHolder.topBar = (LinearLayout) view
					.findViewById(R.id.layout_btn_comment);
			viewHolder.bottomBar = (LinearLayout) view
					.findViewById(R.id.layout_btn_like);

            viewHolder.nameText = (TextView) view.findViewById(R.id.txt_name);
			viewHolder.dateText = (TextView) view.findViewById(R.id.date);
			viewHolder.likeCountText = (TextView) view
					.findViewById(R.id.txt_btn_comment);
			viewHolder.commentCountText = (TextView) view
					.findViewById(R.id.txt_btn_like);
			// linkText and countText are found at the two separator views and are only recolored.
			// No text is set on them here.
			viewHolder.linkText = (TextView) view
					.findViewById(R.id.separator1);
			viewHolder.countText = (TextView) view
					.findViewById(R.id.separator2);

			// likeIcon holds the overflow view and shows overflowIcon. optionsIcon holds the
			// like-button image and shows the like or liked state set later in the bind.
			viewHolder.likeIcon = (ImageView) view
					.findViewById(R.id.overflow);
			viewHolder.commentIcon = (ImageView) view
					.findViewById(R.id.img_btn_comment);
			viewHolder.optionsIcon = (ImageView) view
					.findViewById(R.id.img_btn_like);


            // With no viewHelper, the default typefaces from the layout are kept. The name line
            // uses getStyleFlag() while the other texts use the plain style.
            if (friendPage.viewHelper != null) {
                viewHolder.content.setTypeface(friendPage.viewHelper.typeface,
                        friendPage.viewHelper.style);

                viewHolder.nameText.setTypeface(
                        friendPage.viewHelper.typeface,
                        friendPage.viewHelper.getStyleFlag());

                viewHolder.dateText.setTypeface(
                        friendPage.viewHelper.typeface,
                        friendPage.viewHelper.style);

                viewHolder.likeCountText
                        .setTypeface(
                                friendPage.viewHelper.typeface,
                                friendPage.viewHelper.style);

                viewHolder.commentCountText.setTypeface(
                        friendPage.viewHelper.typeface,
                        friendPage.viewHelper.style);
            }
			// Fonts, sizes and colors are applied only when the row is created. A recycled row
			// keeps them, so a theme or size change needs new rows to take effect.
			viewHolder.content.setTextSize(textSize);
			viewHolder.content.setEmojiconSize(emojiSize);
			viewHolder.nameText.setTextSize(textSize);
			viewHolder.dateText.setTextSize(textSize);
			viewHolder.likeCountText.setTextSize(textSize);
			viewHolder.commentCountText.setTextSize(textSize);

			itemLayout.setBackgroundColor(itemColor);
			viewHolder.content.setTextColor(textColor);
			viewHolder.content.setLinkTextColor(textColor);
			viewHolder.nameText.setTextColor(textColor);
			viewHolder.dateText.setTextColor(textColor);

			viewHolder.likeCountText.setTextColor(textColor);
			viewHolder.commentCountText.setTextColor(textColor);

			viewHolder.linkText.setTextColor(textColor);
			viewHolder.countText.setTextColor(textColor);

			viewHolder.likeIcon.setImageBitmap(overflowIcon);
			viewHolder.commentIcon.setImageBitmap(commentIcon);

			// The second switch does per-type setup that must also happen only once per created
			// view. Slider rows get their transformer and indicator here, and the failed rows get
			// their not-sent label styled.
			switch (viewType) {
			case 1:
				// Retrieve image
				viewHolder.avatar = (ImageView) view.findViewById(R.id.img);

				break;
			case 2:
				// Retrieve slider
				viewHolder.slider = (SliderLayout) view
						.findViewById(R.id.slider);

				viewHolder.slider.setPresetTransformer(sliderTransformer);
				viewHolder.slider
						.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
				break;
			case 4:
				// Retrieve image
				viewHolder.avatar = (ImageView) view.findViewById(R.id.img);

				final TextView notSentText = (TextView) view
						.findViewById(R.id.txt_notSent);
				notSentText.setTextSize(textSize);
				notSentText.setTextColor(textColor);


				break;
			case 5:
				// Retrieve slider
				viewHolder.slider = (SliderLayout) view
						.findViewById(R.id.slider);

				viewHolder.slider.setPresetTransformer(sliderTransformer);
				viewHolder.slider
						.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
				final TextView notSentText2 = (TextView) view
						.findViewById(R.id.txt_notSent);
				notSentText2.setTextSize(textSize);
				notSentText2.setTextColor(textColor);


				break;
			}
			// Set ViewHolder as Tag
            view.setTag(viewHolder);

		} else {

            // Get ViewHolder
			viewHolder = (PostViewHolder) convertView.getTag();
            // Create View
            view = convertView;

		}
		// Binding a row cancels the two notification codes tagged with this post's body. Showing
		// the post therefore clears both of them.
		WeezyService.cancelTaggedNotification(friendPage,
				FriendStore.profile.messages.get(position).body, -9);
		WeezyService.cancelTaggedNotification(friendPage,
				FriendStore.profile.messages.get(position).body, -10);

		// An empty subject hides the text view. The media branch further down can set it visible
		// again for a slider row whose post has no parts.
		if (FriendStore.profile.messages.get(position).subject
				.equals(""))
			viewHolder.content.setVisibility(View.GONE);

		else
			viewHolder.content.setVisibility(View.VISIBLE);

		// An empty address marks a normal post. A non-empty address is a comma-separated record
		// whose first field selects the share or game rendering below.
		if (FriendStore.profile.messages.get(position).address
				.equals("")) {
			// Normal post
			if (FriendStore.profile.messages.get(position).contentType == null)
				AppUtils.logDebug("getName() == null");

			// Set message Name
			viewHolder.nameText
					.setText(AppUtils
							.buildBoldPrefixText(
									FriendStore.profile.messages
											.get(position).contentType,
									":\n"));

			// Set message
			if (viewType != 3)
				viewHolder.content.setText(AppDataStore
						.replaceEmoticons(FriendStore.profile.messages
								.get(position).subject));

			else
				viewHolder.content
						.setText(AppUtils
								.buildItalicSuffixText(
										AppDataStore
												.replaceEmoticons(FriendStore.profile.messages
														.get(position).subject),
										"\n\n"
												+ friendPage
														.getString(R.string.media_not_been_received)));
		} else {
            // Handle sharing messages - address ="sharing,name,0,timestamp,content"


			String[] address = FriendStore.profile.messages
					.get(position).address.split(",");
			// Sharing media
			if (address[0].equals("sharing")) {
				// Flag "0" renders the sharer's own post with a single date line. Any other flag
				// renders the three-part "shared the publication of <address[1]>" line. In both
				// cases address[3] must parse as a long.
				if (address[2].equals("0")) {

					viewHolder.nameText
							.setText(AppUtils
									.buildBoldPrefixText(
											FriendStore.profile.messages
													.get(position).contentType,
											friendPage
													.getString(R.string.shared_his_publication)
													+ AppUtils
															.formatDateLocalized(Long
																	.parseLong(address[3]))
													+ ":\n"));

				} else {

					viewHolder.nameText
							.setText(AppUtils
									.buildMixedStyleText(
											FriendStore.profile.messages
													.get(position).contentType,
											friendPage
													.getString(R.string.shared_publication_of),
											address[1]
													+ friendPage
															.getString(R.string.ENGLISH_ONLY_publication_of),
											friendPage
													.getString(R.string.of_date)
													+ AppUtils
															.formatDateLocalized(Long
																	.parseLong(address[3]))
													+ ":\n"));

				}
				// Set message

				if (viewType != 3)
					if (address.length > 4
							&& !FriendStore.profile.messages
									.get(position).subject.equals(""))

						viewHolder.content
								.setText(AppUtils
										.buildItalicPrefixText(
												AppDataStore
														.replaceEmoticons(AppUtils
																.urlDecode(address[4])),
												"\n\n"
														+ AppDataStore
																.replaceEmoticons(FriendStore.profile.messages
																		.get(position).subject)));

					else if (address.length > 4
							&& FriendStore.profile.messages
									.get(position).subject.equals(""))

						viewHolder.content.setText(AppUtils
								.buildItalicPrefixText(AppDataStore
										.replaceEmoticons(AppUtils
												.urlDecode(address[4])), ""));

					else
						viewHolder.content.setText(AppDataStore
								.replaceEmoticons(FriendStore.profile.messages
										.get(position).subject));

				else if (address.length > 4
						&& !FriendStore.profile.messages
								.get(position).subject.equals(""))

					viewHolder.content
							.setText(AppUtils
									.buildBoldJoinedText(
											AppDataStore
													.replaceEmoticons(AppUtils
															.urlDecode(address[4])),
											"\n\n"
													+ AppDataStore
															.replaceEmoticons(FriendStore.profile.messages
																	.get(position).subject),
											"\n\n"
													+ friendPage
															.getString(R.string.media_not_been_received)));

				else if (address.length > 4
						&& FriendStore.profile.messages.get(position).subject
								.equals(""))

					viewHolder.content
							.setText(AppUtils
									.buildItalicPrefixText(
											AppDataStore
													.replaceEmoticons(AppUtils
															.urlDecode(address[4])),
											"\n\n"
													+ friendPage
															.getString(R.string.media_not_been_received)));

				else
					viewHolder.content
							.setText(AppUtils
									.buildItalicSuffixText(
											AppDataStore
													.replaceEmoticons(FriendStore.profile.messages
															.get(position).subject),
											"\n\n"
													+ friendPage
															.getString(R.string.media_not_been_received)));

			} else if (address[0].equals("ttt")) {

				// 1 -> opponent name
				// 3 -> result as last char (w/l/d)
				// 4 -> score
				String re = address[3].substring(
						address[3].length() - 1, address[3].length());
				if (re.equals("w"))

					viewHolder.nameText
							.setText(AppUtils.buildMixedStyleText(
									FriendStore.profile.messages
											.get(position).contentType,
									friendPage
											.getString(R.string.won_ttt_against),
									address[1],
									" !\n"));
				else if (re.equals("l"))

					viewHolder.nameText
							.setText(AppUtils.buildMixedStyleText(
									FriendStore.profile.messages
											.get(position).contentType,
									friendPage
											.getString(R.string.lost_ttt_against),
									address[1],
									" !\n"));
				else if (re.equals("d"))

					viewHolder.nameText
							.setText(AppUtils.buildMixedStyleText(
									FriendStore.profile.messages
											.get(position).contentType,
									friendPage
											.getString(R.string.draw_ttt_against),
									address[1],
									" !\n"));

				// A subject of " " or "" counts as no text. Example: contentType "Ann Lee",
				// address[1] "Bob Ray" and address[4] "2" produce total_score followed by "Ann 2
				// Bob".
				if (!FriendStore.profile.messages.get(position).subject
						.equals(" ")
						&& !FriendStore.profile.messages
								.get(position).subject.equals(""))

					viewHolder.content
							.setText(AppUtils
									.buildBoldSuffixText(
											AppDataStore
													.replaceEmoticons(FriendStore.profile.messages
															.get(position).subject),
											"\n\n"
													+ friendPage
															.getString(R.string.total_score)
													+ FriendStore.profile.messages
															.get(position).contentType
															.split(" ")[0]
													+ " "
													+ address[4]
													+ " "
													+ address[1]
															.split(" ")[0]));

				else
					viewHolder.content.setText(AppUtils
							.buildBoldPrefixText(
									friendPage
											.getString(R.string.total_score)
											+ FriendStore.profile.messages
													.get(position).contentType
													.split(" ")[0]
											+ " "
											+ address[4]
											+ " "
											+ address[1].split(" ")[0],
									""));
				// Re-applied on every bind of a game row, using the profile's first color.
				ChatHelper.tintOverscroll(
						friendPage, FriendStore.profile.counts[0]);
			} else if (address[0].equals("sharing_ttt")) {
				// 1 -> player name
				// 2 -> "0" when the game shared is his own
				// 3 -> date
				// 7 -> text (optional)

				if (address[2].equals("0"))

					viewHolder.nameText
							.setText(AppUtils
									.buildBoldPrefixText(
											FriendStore.profile.messages
													.get(position).contentType,
											friendPage
													.getString(R.string.shared_his_ttt_game)
													+ AppUtils
															.formatDateLocalized(Long
																	.parseLong(address[3]))
													+ ":\n"));

				else
					viewHolder.nameText.setText(AppUtils
							.buildMixedStyleText(
									FriendStore.profile.messages
											.get(position).contentType,
									friendPage
											.getString(R.string.shared_ttt_game_of),
									address[1],
									friendPage.getString(R.string.of_date)
											+ AppUtils
													.formatDateLocalized(Long
															.parseLong(address[3]))
											+ ":\n"));

				// The caption sits at index 7 and exists only when the record has more than seven
				// fields. It is URL-decoded for the same comma reason as for shares.
				if (address.length > 7)

					viewHolder.content
							.setText(AppUtils
									.buildItalicBoldText(
											AppDataStore
													.replaceEmoticons(AppUtils
															.urlDecode(address[7])),
											"\n\n"
													+ friendPage
															.getString(R.string.total_score)
													+ address[1]
															.split(" ")[0]
													+ " " + address[6] + " "
													+ address[4]));
				else

					viewHolder.content.setText(AppUtils
							.buildBoldPrefixText(
									friendPage
											.getString(R.string.total_score)
											+ address[1].split(" ")[0]
											+ " " + address[6] + " "
											+ address[4], ""));
				ChatHelper
						.tintOverscroll(friendPage, FriendStore.profile.counts[0]);
			}
		}
        //Set onClickListener on Conversation
		view.setOnClickListener(new GameClickListener(this, position));

		// The body is the post's id and is also parsed as its time. A non-numeric body is logged
		// and shown as formatDateTime(0, false).
		try {
			viewHolder.dateText
					.setText(AppUtils.formatDateTime(
							Long.parseLong(FriendStore.profile.messages
									.get(position).body), false));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
			viewHolder.dateText
					.setText(AppUtils.formatDateTime(0, false));
		}

		// This counter shows the size of the post's extraParts list.
		viewHolder.likeCountText
				.setText(String
						.valueOf(FriendStore.profile.messages
								.get(position).extraParts
								.size()));
		// The empty-string check is needed because "".split(",") returns one empty element.
		// Without it, a post with no entries would show "1". Example: "0,5,9" shows 3.
		if (FriendStore.profile.messages.get(position).text.equals(""))
			viewHolder.commentCountText.setText("0");
		else
			viewHolder.commentCountText
                    .setText(String.valueOf(FriendStore.profile.messages
                            .get(position).text.split(",").length));

		if (FriendStore.profile.messages.get(position).text.equals(""))
			viewHolder.optionsIcon.setImageBitmap(likeIcon);
		else {

			// The liked icon is chosen only when the first comma-separated entry equals "0".
			// Entries elsewhere in the list leave the plain icon.
			String like[] = FriendStore.profile.messages.get(position).text
					.split(",");
			if (like[0].equals("0"))
				viewHolder.optionsIcon.setImageBitmap(likedIcon);
			else
				viewHolder.optionsIcon.setImageBitmap(likeIcon);
		}

        // States 1 and 4 share the single-image code through case fall-through, and 2 and 5 share
        // the slider code. The other states add no media.
        switch (viewType) {
			case 1:
			case 4:
            // Only failed single-image rows get the resend listener on the not-sent bar. It is
            // reattached on each bind with the current position.
            if (viewType == 4)
                ((LinearLayout) view.findViewById(R.id.layout_notSent))
                        .setOnClickListener(
                                new SendPostClickListener(this, position));

			final LinearLayout thumbnail = (LinearLayout) view
					.findViewById(R.id.thumbnail);

				// Post a runnable that measures the thumbnail layout
				Handler mHandler = new Handler();
                mHandler.post(new LayoutWaitRunnable(this, thumbnail));
				AppUtils.logDebug("Publication.CONTENT - thumbnailWidth: "
						+ thumbnailWidth);

                // The avatar's tag remembers the mediaId last loaded into it. Re-binding the same
                // post skips resizing and reloading. This block requires the post to have at least
                // one part.
                if (thumbnailWidth > 0
                        && (viewHolder.avatar.getTag() == null ||
                        !viewHolder.avatar.getTag().equals(FriendStore.profile.messages
                                .get(position).getParts()
                                .get(0).mediaId))) {

					// Setting the Layout
					thumbnail
							.setVisibility(View.VISIBLE);
					if (thumbnailWidth > 0) {
						// Scale the height to keep the image aspect ratio
						AppUtils.logDebug("MESURE",
								"IMAGE");
						// height = duration × width / position. Example: position 1200, duration
						// 900 and width 400 give a ratio of 3.0 and a height of 300. The avatar is
						// then set to 396 × 296, 2 px inside the box on each side.
						float imageWidth = thumbnailWidth;
						float ratio = (float) FriendStore.profile.messages
								.get(position).getParts()
								.get(0).position / imageWidth;

						AppUtils.logDebug(
								"MESURE",
								"ratio: "
										+ ratio);

						thumbnailHeight = FriendStore.profile.messages
								.get(position).getParts()
								.get(0).duration / ratio;
						thumbnail.getLayoutParams().height = (int) thumbnailHeight;

						AppUtils.logDebug(
								"MESURE",
								"thumbnailHeight: "
										+ thumbnailHeight);
						// set dynamic size to avatar child to fit
						// aspect
						// ratio
						int width = thumbnailWidth - 4;
						int height = (int) thumbnailHeight - 4;
						viewHolder.avatar.getLayoutParams().width = width;
						viewHolder.avatar.getLayoutParams().height = height;
						viewHolder.avatar.requestLayout();
						AppUtils.logDebug("MESURE",
								"width: " + width);
						AppUtils.logDebug("MESURE",
								"height: " + height);

						// load image
						ImageLoader.getInstance()
								.displayImage(
										"file://"
                                                + WeezyService.getSocialDir() + "/"
                                                + userId
												+ "/"
                                                + FriendStore.profile.messages
                                                .get(position).getParts()
                                                .get(0).mediaId + ".jpg",
										viewHolder.avatar,
										imageOptions,
										new PictureLoadingListener(
											this, thumbnail));

					}
                    // The tag is set only after a load is started. A row bound while the width is
                    // still 0 keeps its old tag and will try again on a later bind.
                    viewHolder.avatar.setTag(FriendStore.profile.messages
                            .get(position).getParts()
                            .get(0).mediaId);
                }
            // These listeners are set on every single-image bind, whether or not the image was
            // reloaded, so they always carry the current position.
            viewHolder.avatar
                    .setOnClickListener(new PhotoClickListener(this, position));
            // Long click on the image
            viewHolder.avatar
                    .setLongClickable(true);
            viewHolder.avatar
                    .setOnLongClickListener(new PostLongClickListener(this, position));
			break;
			case 2:
			case 5:
            // The not-sent bar is null-checked here, unlike in the single-image branch.
            if (viewType == 5) {
                final LinearLayout notSent = (LinearLayout) view
                        .findViewById(R.id.layout_notSent);
                if (notSent != null)
                    notSent.setOnClickListener(
                            new PostClickListener2(this, position));
            }
            // If the slider already shows this post (tag equals the first mediaId), the break
            // skips the rebuild. The sliders keep their current page and cycling instead of
            // restarting.
            if (viewHolder.slider.getTag() != null
                    && FriendStore.profile.messages.get(position).getParts().size() > 0
                    && viewHolder.slider.getTag().equals(FriendStore.profile.messages
                    .get(position).getParts()
                    .get(0).mediaId))
				break;
            if (FriendStore.profile.messages.get(position).getParts()
                    .size() > 0) {
				// A recycled slider still holds the previous post's pages, so they are removed
				// before new ones are added.
				viewHolder.slider.removeAllSliders();

				String path = "file://" + WeezyService.getSocialDir()
                        + "/" + userId
						+ "/";

				// One long-click listener is shared by all pages of this post's slider.
				SliderLongClickListener2 longClickListener = new SliderLongClickListener2(
                        this, position);

                int size = FriendStore.profile.messages.get(position).getParts()
                        .size();
				// Pages are chosen by MIME type: image types except GIF load <id>.jpg, GIF loads
				// <id>.gif, audio gets a placeholder picture, and video gets a PNG frame. Any
				// other type adds no page. substring(0, 5) needs a MIME string of at least five
				// characters.
				for (int i = 0; i < size; i++)
					if (!FriendStore.profile.messages.get(position)
							.getParts().get(i).mimeType
							.equals("image/gif")
							&& FriendStore.profile.messages
									.get(position).getParts()
									.get(i).mimeType
									.substring(0, 5).equals("image")) {
						DefaultSliderView imageSlider = new DefaultSliderView(
								friendPage);
						imageSlider
								.setScaleType(BaseSliderView.ScaleType.CenterCrop)
								.image(path
										+ FriendStore.profile.messages
												.get(position).getParts()
												.get(i).mediaId + ".jpg")
								.setOnSliderClickListener(this)
								.setOnSliderLongClickListener(
										longClickListener);
						// The extras [mediaId, mimeType] are what onSliderClick reads. It opens
						// the content only when it finds exactly these two elements.
						imageSlider
								.setExtra(new String[] {
										String.valueOf(FriendStore.profile.messages
												.get(position).getParts()
												.get(i).mediaId),
										FriendStore.profile.messages
												.get(position).getParts()
												.get(i).mimeType });

						viewHolder.slider.addSlider(imageSlider);
						AppUtils.logDebug("ADD SLIDER");
					} else if (FriendStore.profile.messages
							.get(position).getParts().get(i).mimeType
							.equals("image/gif")) {
						TextSliderView gifSlider = new TextSliderView(
								friendPage);
						gifSlider
								.setScaleType(BaseSliderView.ScaleType.CenterCrop)
								.image(path
										+ FriendStore.profile.messages
												.get(position).getParts()
												.get(i).mediaId + ".gif")
								.description("Animation")
								.setOnSliderClickListener(this)
								.setOnSliderLongClickListener(
										longClickListener);
						gifSlider
								.setExtra(new String[] {
										String.valueOf(FriendStore.profile.messages
												.get(position).getParts()
												.get(i).mediaId),
										FriendStore.profile.messages
												.get(position).getParts()
												.get(i).mimeType });

						viewHolder.slider.addSlider(gifSlider);
						AppUtils.logDebug("ADD SLIDER");
					} else if (FriendStore.profile.messages
							.get(position).getParts().get(i).mimeType
							.substring(0, 5).equals("audio")) {
						// mkdir creates only the last directory level, so the social directory
						// must already exist for Temp to be made.
						File thumbDirectory = new File(
                                WeezyService.getSocialDir()
										+ "/Temp/");
						if (!thumbDirectory.exists())
							thumbDirectory.mkdir();

						// The placeholder is named <userId>_<mediaId>.jpg and is written once,
						// from the music_blank drawable at JPEG quality 90. Later binds reuse the
						// file. A failed write is only logged, and the page then points at a
						// missing file.
						File file = new File(
                                WeezyService.getSocialDir()
                                        + "/Temp/", userId
                                + "_"
                                + FriendStore.profile.messages
                                .get(position).getParts()
                                .get(i).mediaId + ".jpg");
                        if (!file.exists()) {

							// Generate default thumbnail for the audio file
							Bitmap nota = BitmapFactory
									.decodeResource(
											friendPage
													.getResources(),
											R.drawable.music_blank);
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							nota.compress(Bitmap.CompressFormat.JPEG, 90,
									stream);

							try {
                                file.createNewFile();
								FileOutputStream fos = new FileOutputStream(
										file);
								fos.write(stream.toByteArray());
								fos.flush();
								fos.close();
								stream.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

							// The decoded drawable bitmap is no longer needed once compressed into
							// the stream, so its pixel memory is released right away.
							nota.recycle();
						}

						TextSliderView audioSlider = new TextSliderView(
								friendPage);
							audioSlider
									.setScaleType(BaseSliderView.ScaleType.CenterCrop);

						// The page description is the audio file name. If ".3gp" is mapped but no
						// such file exists, ".3gpp" is used instead, matching the fallback in
						// onSliderClick.
						String extension = ChatAdapter.mimeToExtension(FriendStore.profile.messages
								.get(position).getParts()
								.get(i).mimeType);
						// 3gp audio may be stored with a .3gpp extension
						if (extension.equals(".3gp")
                                && !(new File(WeezyService.getSocialDir()
								+ "/" + userId + "/", FriendStore.profile.messages
								.get(position).getParts()
								.get(i).mediaId + extension)
								.exists()))
							extension = ".3gpp";

							audioSlider
								.image("file://" + WeezyService.getSocialDir()
                                        + "/Temp/"
												+ userId
												+ "_"
                                                + FriendStore.profile.messages
                                                .get(position).getParts()
                                                .get(i).mediaId + ".jpg")
                                    .description(
                                            FriendStore.profile.messages
                                                    .get(position).getParts()
                                                    .get(i).mediaId
													+ extension)
										.setOnSliderClickListener(this)
										.setOnSliderLongClickListener(
												longClickListener);
                        audioSlider
								.setExtra(new String[] {
                                                String.valueOf(FriendStore.profile.messages
														.get(position).getParts()
														.get(i).mediaId),
                                                FriendStore.profile.messages.get(position).getParts()
														.get(i).mimeType });

                        viewHolder.slider.addSlider(audioSlider);

					} else if (FriendStore.profile.messages
							.get(position).getParts().get(i).mimeType
							.substring(0, 5).equals("video")) {
						String mediaId = String
								.valueOf(FriendStore.profile.messages
										.get(position).getParts()
										.get(i).mediaId);
						String mimeType = FriendStore.profile.messages
								.get(position).getParts()
								.get(i).mimeType;
						// The video frame is cached as <mediaId>.png beside the video. It is
						// generated from the video file only when the PNG is missing.
						File image = new File(
                                WeezyService.getSocialDir()
										+ "/"
                                                + userId
												+ "/", mediaId + ".png");

						// video/3gpp and video/3gpp2 are stored as .3gp, and every other video
						// type as .mp4. onSliderClick uses the same mapping to find the file.
						String videoFormat = ".mp4";
						if (mimeType.equals("video/3gpp")
                                                || mimeType.equals("video/3gpp2"))
								videoFormat = ".3gp";

						if (!image.exists()) {
							File videoFile = new File(
                                    WeezyService.getSocialDir()
											+ "/"
                                                    + userId
													+ "/", mediaId
													+ videoFormat);

							AppUtils.saveVideoThumbnail(friendPage,
									videoFile, image);
						}

						TextSliderView videoSlider = new TextSliderView(
								friendPage);
						videoSlider
								.setScaleType(BaseSliderView.ScaleType.CenterCrop)
								.image(path + mediaId + ".png")
										.description(mediaId + videoFormat)
										.setOnSliderClickListener(this)
										.setOnSliderLongClickListener(
												longClickListener);
						videoSlider
								.setExtra(new String[] {
										String.valueOf(FriendStore.profile.messages
												.get(position).getParts()
												.get(i).mediaId),
											FriendStore.profile.messages.get(position).getParts()
													.get(i).mimeType });

						viewHolder.slider.addSlider(videoSlider);
					}
                // The count includes parts that added no page. A post with one part stops cycling,
                // and any larger count starts it.
                if (FriendStore.profile.messages.get(position).getParts()
                        .size() == 1)
					viewHolder.slider.stopAutoCycle();

				else {
					viewHolder.slider.startAutoCycle();
					AppUtils.logDebug("START AUTO CYCLE");
				}

			} else {
                // With no parts, the slider is left as it is, and only the text view is forced
                // visible.
                viewHolder.content.setVisibility(View.VISIBLE);
            }
            // Tagging with the first mediaId lets the early break above recognise this post on the
            // next bind.
            if (FriendStore.profile.messages.get(position).getParts().size() > 0)
                viewHolder.slider.setTag(FriendStore.profile.messages
                        .get(position).getParts()
                        .get(0).mediaId);

			break;
		}
		// Comment and like buttons
		viewHolder.topBar
				.setOnClickListener(new CommentClickListener(
						this, position));
		viewHolder.bottomBar
				.setOnClickListener(new LikeClickListener2(
						this, position));
		// Overflow menu
		viewHolder.likeIcon
				.setOnClickListener(new ItemClickListener2(
						this, position));
		view.setLongClickable(true);
		view.setOnLongClickListener(new ItemLongClickListener(
                this, position));
		// Return View
		return view;
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		// Get id and mime type
		String extra[] = slider.getExtra();

		// Pages built by getView always carry two extras. Anything else only shows the "content
		// not opened" toast.
		if (extra != null && extra.length == 2)

			try {
				String mediaId = extra[0];
				String mimeType = extra[1];
				AppUtils.logDebug("id: " + mediaId);
				AppUtils.logDebug("type: " + mimeType);
				Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                // Images open from <id>.gif or <id>.jpg with a generic image type. Any exception,
                // such as a MIME string shorter than five characters or a missing viewer, is
                // logged and answered with the same toast.
                if (mimeType.substring(0, 5).equals("image")) {
				File file;
                if (mimeType.equals("image/gif"))
                    file = new File(WeezyService.getSocialDir()
                            + "/" + userId + "/"
                            + mediaId + ".gif");

				else

                    file = new File(WeezyService.getSocialDir()
                            + "/" + userId + "/"
                            + mediaId + ".jpg");

                    intent.setDataAndType(Uri.fromFile(file), "image/*");
				} else if (mimeType.substring(0, 5)
						.equals("audio")) {
                    String extension = "";

					// Maps audio MIME types to stored extensions. Example: "audio/x-midi" gives
					// .mid and "audio/x-wav" gives .wav. Any unlisted audio type falls back to
					// .mp3.
					if (mimeType.equals("audio/aac"))
						extension = ".aac";
					else if (mimeType.equals("audio/amr"))
						extension = ".amr";
					else if (mimeType.equals("audio/imelody"))
						extension = ".imy";
					else if (mimeType.equals("audio/mid")
							|| mimeType.equals("audio/midi")
							|| mimeType.equals("audio/x-mid")
							|| mimeType
									.equals("audio/x-midi"))
						extension = ".mid";
					else if (mimeType.equals("audio/mp3")
							|| mimeType.equals("audio/mpeg3")
							|| mimeType.equals("audio/mpeg")
							|| mimeType.equals("audio/mpg")
							|| mimeType.equals("audio/mp4")
							|| mimeType.equals("audio/x-mp3")
							|| mimeType.equals("audio/x-mpeg3")
							|| mimeType.equals("audio/x-mpeg")
							|| mimeType.equals("audio/x-mpg"))
						extension = ".mp3";
					else if (mimeType.equals("audio/3gpp"))
						extension = ".3gp";
					else if (mimeType.equals("audio/wav")
							|| mimeType.equals("audio/x-wav"))
						extension = ".wav";
					else if (mimeType
							.equals("application/ogg"))
						extension = ".ogg";
					else
						extension = ".mp3";

                    File file = new File(WeezyService.getSocialDir() + "/"
                            + userId + "/" + mediaId
                            + extension);
					// Only for audio/3gpp, a missing .3gp file is replaced by the .3gpp name, as
					// in the slider description.
					if (mimeType.equals("audio/3gpp"))
                        if (!file.exists())
                            file = new File(WeezyService.getSocialDir()
								+ "/" + userId + "/"
								+ mediaId + ".3gpp");

                    intent.setDataAndType(Uri.fromFile(file), "audio/*");
				} else if (mimeType.substring(0, 5)
						.equals("video")) {
                    String extension;
                    if (mimeType.equals("video/3gpp")
                            || mimeType.equals("video/3gpp2"))
						extension = ".3gp";
					else
						extension = ".mp4";

                    File file = new File(WeezyService.getSocialDir()
                            + "/" + userId + "/" + mediaId
                            + extension);
                    intent.setDataAndType(Uri.fromFile(file), "video/*");
				}
                // The intent is started whatever the MIME prefix. For a type that is neither
                // image, audio nor video, it carries no data.
                friendPage.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			Toast.makeText(friendPage,
					friendPage.getString(R.string.content_not_opened),
					Toast.LENGTH_SHORT).show();
		}
		else
			Toast.makeText(friendPage,
					friendPage.getString(R.string.content_not_opened),
					Toast.LENGTH_SHORT).show();
	}

    /**
     * Returns conversationFlag when the post there has the given body. Otherwise it returns the
     * first index whose body matches, or conversationFlag unchanged if none does. Example: flag 3
     * with the id found at index 4 returns 4. conversationFlag must be a valid index.
     */
    static int findIndexById(int conversationFlag, String id) {
        int convFlag = conversationFlag;
        // Search conversation
        if (!FriendStore.profile.messages.get(convFlag).body.equals(id)) {
            int size = FriendStore.profile.messages.size();
            for (int i = 0; i < size; i++) {
                if (FriendStore.profile.messages.get(i).body.equals(id)) {
                    convFlag = i;
                    break;
                }
            }
        }

        return convFlag;
    }

    public static void setupSpinners(final Context context,
            final Spinner visibilitySpinner, final Spinner shareModeSpinner) {

		List<Friend> friends = FriendStore.getFriendsList(false);

		// Friend names are collected in list order. The listeners receive this array together with
		// the list, so position i refers to the same friend in both.
		String friendsArray[] = new String[friends.size()] ;
		for(int i = 0; i < friendsArray.length; i++)
			friendsArray[i] = friends.get(i).name;

		// The visibility spinner is filled only with more than one friend. The first choice,
		// excluding restricted friends, appears only if some friend has "restrict_friend"+numero
		// set. That shifts the later positions by one, which is why the listener receives
		// hasrestrictedFriends.
		if (AppDataStore.getNbFriends() > 1) {
			List<String> choices = new ArrayList<String>();
			ArrayList<String> complexArray = new ArrayList<String>();
			boolean hasrestrictedFriends = false;

			// Search restricted friends
			for (int i = 0; i < friends.size(); i++)
				if (AppDataStore.getBoolean(
						"restrict_friend"
                                + friends.get(i).numero, false)) {
					// complexArray gathers the numbers of restricted friends, for the visibility
					// listener to use.
					complexArray.add(friends.get(i).numero);
					hasrestrictedFriends = true;
				}

			// Visibility spinner
			if (hasrestrictedFriends)
				choices.add(context.getString(R.string.visible_for_all_except_restricted));
			choices.add(context.getString(R.string.visible_for_all));
			choices.add(context.getString(R.string.custom_visibility));
			visibilitySpinner.setAdapter(new SpinnerTextAdapter(context, R.layout.spinner, choices));

			// Visibility listener
			visibilitySpinner
					.setOnItemSelectedListener(new VisibilityItemSelectedListener(
							hasrestrictedFriends, context,
                            friendsArray , friends , complexArray , visibilitySpinner));
		}

		List<String> modes = new ArrayList<String>();
		// With exactly one friend, visibility makes no sense, so its spinner is hidden and the
		// second mode names that friend. With zero or several friends, the three generic modes are
		// offered.
		if (AppDataStore.getNbFriends() == 1) {
			visibilitySpinner
					.setVisibility(View.GONE);
			modes.add(context.getString(R.string.on_my_page));
			modes.add(context.getString(R.string.on_page_of)
							+ friends.get(0).name
							+ context.getString(R.string.ENGLISH_ONLY_page_of));

			visibilityChoice = new Integer[1];
			visibilityChoice[0] = 0;
		} else {
			modes.add(context.getString(R.string.on_my_page));
			modes.add(context.getString(R.string.on_friends_page));
			modes.add(context.getString(R.string.on_all_friends_page));
		}

		// Sharing mode spinner
		shareModeSpinner.setAdapter(new SpinnerTextAdapter(context, R.layout.spinner, modes));

		// Sharing mode listener
		shareModeSpinner
				.setOnItemSelectedListener(new ShareModeSpinnerListener(
						visibilitySpinner, context, friendsArray , shareModeSpinner));
	}

	/**
	 * Shows the dialog to edit the text of a post or the caption of a share.
	 */
	static void showEditDialog(PublicationAdapter adapter, int position) {
		// The dialog is titled and tinted with the profile's first color. The add-media button is
		// hidden because only text can be edited here.
		ThemedCustomDialog dialog = new ThemedCustomDialog(adapter.friendPage,
				R.layout.dialog_publication,
				adapter.friendPage.getString(R.string.edit_publication),
				FriendStore.profile.counts[0]);
		String[] infos = FriendStore.profile.messages.get(position).address
				.split(",");
		// Both share kinds edit the caption stored in the address. Every other post edits its
		// subject.
		if (!infos[0].equals("sharing") && !infos[0].equals("sharing_ttt"))
			adapter.isSharing = false;
		else
			adapter.isSharing = true;
		((Button) dialog.findViewById(R.id.btn_addMedia))
				.setVisibility(View.GONE);

		int footerColor;
		int iconColor;
		// The nested test reduces to one rule: "defaultTheme" uses Main's light background and
		// muted color. Every other value of "theme_comm" uses counts[1] for the footer and
		// counts[4] for the icon.
		if (!AppDataStore.getString("theme_comm", "themePage").equals("themePage")
				&& !AppDataStore.getString("theme_comm", "themePage").equals("myTheme")) {
			if (AppDataStore.getString("theme_comm", "themePage").equals("defaultTheme")) {
				footerColor = Main.backgroundLight;
				iconColor = Main.textMuted;
			} else {
				footerColor = FriendStore.profile.counts[1];
				iconColor = FriendStore.profile.counts[4];
			}
		} else {
			footerColor = FriendStore.profile.counts[1];
			iconColor = FriendStore.profile.counts[4];
		}
		((LinearLayout) dialog.findViewById(R.id.layout_dialog_footer_publication))
				.setBackgroundColor(footerColor);

		EmojiconEditText editText = (EmojiconEditText) dialog
				.findViewById(R.id.edit_publication);
		Main.limitTextLength(adapter.friendPage, editText);
		// The cursor is placed after the loaded text so that typing continues at the end.
		if (!adapter.isSharing) {
			editText.setText(FriendStore.profile.messages.get(position).subject);
			editText.setSelection(FriendStore.profile.messages.get(position).subject
					.length());
		} else if (AppUtils.hasShareCaption(infos)) {
			// For shares, the caption being edited is the URL-decoded last field of the address
			// (fifth for shares, eighth for shared games); without one the edit box starts empty.
			editText.setText(AppUtils.urlDecode(infos[infos.length - 1]));
			editText.setSelection(AppUtils.urlDecode(infos[infos.length - 1])
					.length());
		}

		ImageView emojiButton = (ImageView) dialog.findViewById(R.id.img_emoji);
		emojiButton.setImageBitmap(AppUtils.loadTintedBitmap(adapter.friendPage,
				R.drawable.smiley, iconColor));
		View rootView = dialog.findViewById(R.id.root_view);
		// Stored on the adapter so that the smiley listeners and the key listener can reach the
		// popup for this dialog.
		adapter.publicationEmojiPopup = new EmojiPopupHelper(adapter.friendPage,
				rootView, editText, new SmileyDismissListener3(adapter,
						emojiButton, iconColor, dialog));
		emojiButton.setOnClickListener(new SmileyClickListener5(adapter,
				emojiButton, iconColor, dialog));
		dialog.setOnKeyListener(new SmileyPopupKeyListener(adapter));
		((Button) dialog.findViewById(R.id.btn_publish))
				.setOnClickListener(new SendClickListener4(adapter,
						editText, position, infos, dialog));
		dialog.show();
	}

	/**
	 * Offers to send again one of the user's own posts.
	 */
	static void resendPublication(PublicationAdapter adapter, int position, String id) {
		// Nothing happens unless the post's name is empty.
		if (FriendStore.profile.messages.get(position).name.equals("")) {
			// The protocol choice is offered only when no send is running and the post has exactly
			// one JPEG part. Otherwise a plain resend confirmation is shown.
			if (!WeezyService.sendInProgress
					&& FriendStore.profile.messages.get(position).getParts().size() == 1
					&& FriendStore.profile.messages.get(position).getParts()
							.get(0).mimeType.equals("image/jpeg")) {
				CustomDialogBuilder builder = new CustomDialogBuilder(
						adapter.friendPage,
						adapter.friendPage.getString(R.string.sending_protocol),
						adapter.friendPage
								.getString(R.string.sending_protocol_return_publication),
						FriendStore.profile.counts[0]);
				builder.setCancelable(true);
				builder.setPositiveButton("WeezySMS",
						new PostImageClickListener(adapter, id, position));
				builder.setNegativeButton("MMS",
						new PostYouClickListener(adapter, id, position));
				builder.showDialog();
				ChatHelper.tintOverscroll(adapter.friendPage,
						FriendStore.profile.counts[0]);
			} else {
				CustomDialogBuilder builder = new CustomDialogBuilder(
						adapter.friendPage,
						adapter.friendPage.getString(R.string.return_send),
						adapter.friendPage
								.getString(R.string.return_media_publication),
						FriendStore.profile.counts[0]);
				builder.setPositiveButton(
						adapter.friendPage.getString(R.string.to_return_send),
						new PostYouRepeatClickListener(adapter, id, position));
				builder.setNegativeButton(
						adapter.friendPage.getString(R.string.cancel), null);
				builder.showDialog();
			}
		}
	}

	/**
	 * Shows the overflow menu of a post.
	 */
	static void showOverflowMenu(PublicationAdapter adapter, View anchor,
			int position, String id) {
		// Nothing is shown when the storage check fails.
		if (AppUtils.checkExternalStorage(adapter.friendPage, true)) {
			PopupMenu menu = new PopupMenu(adapter.friendPage, anchor);
			int viewType = adapter.getItemViewType(position);
			// Menus for posts that were not marked failed: an empty name gives post_overflow. A
			// name plus an address whose third field is not "0" gives post_overflow6, and every
			// other case gives post_overflow4. A failed post with a non-empty name gets no items.
			if (viewType != 4 && viewType != 5) {
				if (FriendStore.profile.messages.get(position).name.equals(""))
					menu.getMenuInflater().inflate(R.menu.post_overflow,
							menu.getMenu());
				else if (!FriendStore.profile.messages.get(position).name.equals("")
						&& !FriendStore.profile.messages.get(position).address.equals("")
						&& !FriendStore.profile.messages.get(position).address
								.split(",")[2].equals("0"))
					menu.getMenuInflater().inflate(R.menu.post_overflow6,
							menu.getMenu());
				else
					menu.getMenuInflater().inflate(R.menu.post_overflow4,
							menu.getMenu());
			} else if (FriendStore.profile.messages.get(position).name.equals(""))
				menu.getMenuInflater().inflate(R.menu.post_overflow_fail,
						menu.getMenu());

			menu.setOnMenuItemClickListener(new OverflowMenuListener(
					adapter, position, id));
			// A failure to show the popup is only logged.
			try {
				menu.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the dialog to share a post.
	 */
	static void showShareDialog(PublicationAdapter adapter, AttachmentItem post) {
		adapter.shareDialog = new ThemedCustomDialog(adapter.friendPage,
				R.layout.dialog_share,
				adapter.friendPage.getString(R.string.share_publication),
				FriendStore.profile.counts[0]);
		Spinner visibilitySpinner = (Spinner) adapter.shareDialog
				.findViewById(R.id.spinner_visibility);
		Spinner shareModeSpinner = (Spinner) adapter.shareDialog
				.findViewById(R.id.spinner_share);
		// The spinners are configured before the rest of the dialog, and the share listener reads
		// shareModeSpinner when the button is pressed.
		setupSpinners(adapter.friendPage, visibilitySpinner, shareModeSpinner);

		TextView shareMediaText = (TextView) adapter.shareDialog
				.findViewById(R.id.txt_shareMedia);
		RadioButton yesButton = (RadioButton) adapter.shareDialog
				.findViewById(R.id.radio_yes);
		RadioButton noButton = (RadioButton) adapter.shareDialog
				.findViewById(R.id.radio_no);
		EmojiconEditText editText = (EmojiconEditText) adapter.shareDialog
				.findViewById(R.id.edit_share);
		Main.limitTextLength(adapter.friendPage, editText);

		// Offer to share the media too
		if (post.parts != null && post.getParts().size() > 0
				&& !post.getParts().get(0).mimeType.equals("pending")) {
			shareMediaText.setVisibility(View.VISIBLE);
			yesButton.setVisibility(View.VISIBLE);
			noButton.setVisibility(View.VISIBLE);
			yesButton.setChecked(true);
		}

		int footerColor;
		int iconColor;
		// Same rule as in showEditDialog: "defaultTheme" uses Main's colors, and any other value
		// uses counts[1] and counts[4].
		if (!AppDataStore.getString("theme_comm", "themePage").equals("themePage")
				&& !AppDataStore.getString("theme_comm", "themePage").equals("myTheme")) {
			if (AppDataStore.getString("theme_comm", "themePage").equals("defaultTheme")) {
				footerColor = Main.backgroundLight;
				iconColor = Main.textMuted;
			} else {
				footerColor = FriendStore.profile.counts[1];
				iconColor = FriendStore.profile.counts[4];
			}
		} else {
			footerColor = FriendStore.profile.counts[1];
			iconColor = FriendStore.profile.counts[4];
		}
		((LinearLayout) adapter.shareDialog
				.findViewById(R.id.layout_dialog_footer_share))
				.setBackgroundColor(footerColor);

		ImageView emojiButton = (ImageView) adapter.shareDialog
				.findViewById(R.id.img_emoji);
		emojiButton.setImageBitmap(AppUtils.loadTintedBitmap(adapter.friendPage,
				R.drawable.smiley, iconColor));
		View rootView = adapter.shareDialog.findViewById(R.id.root_view);
		// The share dialog has its own popup field, separate from the edit dialog's, so each
		// dialog's smiley listeners work on its own popup.
		adapter.shareEmojiPopup = new EmojiPopupHelper(adapter.friendPage,
				rootView, editText, new CommentSmileyDismissListener(adapter,
						emojiButton, iconColor));
		emojiButton.setOnClickListener(new CommentSmileyClickListener(adapter,
				emojiButton, iconColor));
		adapter.shareDialog.setOnKeyListener(new CommentSmileyKeyListener(adapter));
		((Button) adapter.shareDialog.findViewById(R.id.btn_share))
				.setOnClickListener(new SendClickListener5(adapter,
						editText, post, shareModeSpinner, yesButton));
		adapter.shareDialog.show();
		ChatHelper.tintOverscroll(adapter.friendPage,
				FriendStore.profile.counts[0]);
	}

	/**
	 * Edit a post text or a share caption
	 */
	public void editPublication(int list_id, String content, String newContent,
			String[] split) {

		// The stored index may no longer match the post, so the index is located again by the
		// post's id before anything is written.
		int conversationFlag = findIndexById(list_id, content);

		// Normal post
		if (!split[0].equals("sharing") && !split[0].equals("sharing_ttt")) {

			FriendStore.profile.messages
					.get(conversationFlag).subject = newContent;
			// The list index is converted with getReversePosition against getCount() before being
			// stored. The storage side is therefore indexed differently from this list.
			FriendStore.setPostTextByIndex(
					userId,
					AppUtils.getReversePosition(conversationFlag,
							getCount()),
					newContent);

			// Send new post content to friend
			friendPage.postSender.sendSmsText(friendPage.address,
                                            "#Weezy " + WeezyService.maxRetries + " edit_post_you "
											+ MmsSmsSender.userInfo() + " "
											+ content + " #" + newContent);
		} else {

			// The address is rebuilt with its caption field replaced by the URL-encoded new text,
			// or the caption appended when the address has none, and every other field is kept in
			// order: "sharing,N,0,T,old" becomes "sharing,N,0,T," followed by the encoded text.
			// With a single field, the result is "", and the post is then bound as a normal post.
			String addresses = "";
			if (split.length > 1)
				for (int i = 0; i < split.length; i++) {
					if (i != split.length - 1)
						addresses += split[i] + ",";
					else if (AppUtils.hasShareCaption(split))
						addresses += AppUtils.urlEncode(newContent);
					else
						addresses += split[i] + "," + AppUtils.urlEncode(newContent);
				}

			FriendStore.profile.messages
					.get(conversationFlag).address = addresses;
			// The rebuilt record is saved at the same reversed index. The SMS below carries the
			// raw new text, not the encoded one.
			FriendStore.setPostInfosByIndex(
					userId,
					AppUtils.getReversePosition(conversationFlag,
							getCount()), addresses);

			// Send new share content to friend
			friendPage.postSender.sendSmsText(friendPage.address,
					"#Weezy " + WeezyService.maxRetries + " edit_share_you "
							+ MmsSmsSender.userInfo() + " " + content + " #"
							+ newContent);
		}

        // Re-binds the visible rows, so the edited text or caption appears at once.
        notifyDataSetChanged();
	}

	/**
	 * Asks for confirmation before sending a share.
	 */
	public void confirmShare(String address) {
		// The dialog cannot be cancelled: only the send button, which passes the address on, or
		// the cancel button closes it.
		CustomDialogBuilder builder = new CustomDialogBuilder(friendPage,
				android.R.drawable.ic_dialog_alert, friendPage
						.getString(R.string.to_share),
				friendPage.getString(R.string.send_your_share),
				FriendStore.profile.counts[0], (byte) 0);
		builder.setCancelable(false)
				.setPositiveButton(friendPage.getString(R.string.send),

                new ShareCaptionClickListener( this, address) )
		       .setNegativeButton(friendPage.getString(R.string.cancel), null);

		builder.showDialog();
	}

	public void sendShareWithProtocol(String address2) {

		// Choose the sending protocol
		CustomDialogBuilder builder2 = new CustomDialogBuilder(
				friendPage, friendPage.getString(R.string.sending_protocol), friendPage
						.getString(R.string.sending_protocol_share),
                FriendStore.profile.counts[0]);

		// WeezySMS continues with the address to the visibility step, while MMS goes to a listener
		// that gets only the adapter.
		builder2.setPositiveButton("WeezySMS", new ShareVisibilityClickListener( this, address2))
                .setNegativeButton("MMS", new ConfirmShareClickListener( this));

		builder2.showDialog();

		ChatHelper.tintOverscroll(friendPage, FriendStore.profile.counts[0]);
	}

	/**
	 * Share a post.
	 */
	public void shareMedia(final String body) {
		// The progress dialog is created here, on the calling thread, and handed to ShareTask,
		// which decides when to show and dismiss it.
		final ProgressDialog progressDialog = new ProgressDialog(friendPage);
		// Store date for ID
		String time_id;
		// With no body, the share is identified by the current time in milliseconds. Otherwise the
		// third space-separated token is used. Example: "x y 12345 z" gives "12345". A non-null
		// body needs at least three tokens.
		if (body == null)
			time_id = String.valueOf(System.currentTimeMillis());
		else
			time_id = body.split(" ")[2];

		// Opening message
		String securityMessage;
		switch (shareVisibility) {
		case 0:
			securityMessage = "share_media";
			break;
		case 1:
		case 2:
			securityMessage = "share_media_you";
			break;
		default:
			securityMessage = "";
		}

		// The task receives the keyword, the body and the id. start() is called right away, so
		// shareVisibility must be set before this method runs.
		ShareTask shareTask = new ShareTask(
                this, securityMessage, body, time_id, progressDialog);
		shareTask.start();
	}
}
