/*
 * Shows one friend's page: a header (picture, HTML web view or Starfield animation),
 * post/like/friend counters and a feed list backed by PublicationAdapter. It also runs the flows
 * for writing a publication with attachments, editing and sharing posts, weezing, and per-page
 * preferences. onCreate builds the views and starts FriendProfileLoader, so the feed adapter and
 * the receivers exist only once loading ends and registerReceivers runs. Attachments being
 * composed live in two parallel lists: mediaAdapter.items holds the preview URIs and the static
 * selectedMedia holds {path, MIME type} pairs; onActivityResult fills both and onItemClick trims
 * both. Most static methods take the page and an incoming space-separated message, check that the
 * sender owns this page, then apply the change to the shared FriendStore.profile and refresh the
 * counters and the feed.
 */
package com.sms.social.weezy;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.manuelpeinado.fadingactionbar.extras.actionbarcompat.FadingActionBarHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import github.ankushsachdeva.emojicon.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ChatHelper;
import unnamed.AdManager;
import unnamed.AppDataStore;
import unnamed.SmsItem;
import unnamed.CustomDialogBuilder;
import unnamed.ThemedCustomDialog;
import unnamed.EmojiPopupHelper;
import unnamed.CommentDialog;
import unnamed.Friend;
import unnamed.FriendProfileLoader;
import unnamed.FontSetting;
import unnamed.FriendAvatarDismissListener;
import unnamed.MmsMonitor;
import unnamed.SmileyClickListener2;
import unnamed.PopupKeyListener;
import unnamed.DraftDismissListener;
import unnamed.PostConfirmListener;
import unnamed.PostYouListener;
import unnamed.ConfirmPostListener;
import unnamed.MediaUploadThread;
import unnamed.FriendPageRefreshTask;
import unnamed.FriendPageReloadTask;
import unnamed.TouchClickListener;
import unnamed.ResumeScrollTask;
import unnamed.SmsReceiver2;
import unnamed.MmsReceiver3;
import unnamed.PostResumeRunnable;
import unnamed.PauseRunnable;
import unnamed.EditConfirmListener;
import unnamed.WeezConfirmListener;
import unnamed.PreferenceChoiceListener;
import unnamed.PreferenceOkListener;
import unnamed.MediaAttachment;
import unnamed.SideMenuHelper;
import unnamed.AttachmentItem;
import unnamed.AppUtils;
import unnamed.MmsSmsSender;
import unnamed.FriendStore;
import unnamed.XmlStore;
import unnamed.PublicationAdapter;
import unnamed.PhotoGridAdapter;

public class FriendPage extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View rootView;
	/**
	 * Comment dialog currently open, if any; onConfigurationChanged resizes it and request code 99
	 * rebuilds its emoji popup.
	 */
	public CommentDialog sessionState;
	/**
	 * Set through setPendingName; onResume compares it with the stored "name" preference and, when
	 * they differ, renames feed items.
	 */
	private String pendingName;
	/**
	 * starfieldIdle is true while no Starfield view is attached: startStarfield2 clears it and
	 * stopStarfield sets it, which keeps stopStarfield from touching a starfield that was never
	 * built. webViewMode is set through setWebViewMode and read by onRestart.
	 */
	private boolean starfieldIdle = true, webViewMode = false;
	/**
	 * Static, so shared by every FriendPage. isResumed is set in onResume and checked by the
	 * update handlers before they schedule cancelTaggedLater; isStarted follows onStart and
	 * onStop.
	 */
	public static boolean isResumed, isStarted;
	/**
	 * True while a page's own receivers (SmsReceiver2, MmsReceiver3) apply the live updates to
	 * FriendStore.profile; SmsReceiver then leaves the cached page to them.
	 */
	public static boolean paused;
	public FadingActionBarHelper actionBarHelper;
	/**
	 * Text of the publication about to be sent, taken from the dialog edit box or from the
	 * EditPublication result; other classes read it through getPublicationText.
	 */
	private String publicationText;
	public EmojiPopupHelper publicationHelper;
	public EmojiconEditText publicationEdit;
	/**
	 * Remaining byte budget for attachments that are not image/jpeg. It is reset from the size_mms
	 * preference each time the compose dialog opens, lowered when a GIF, video or audio file is
	 * added, and raised again in onItemClick when one is removed.
	 */
	private int mmsSizeLimit;
	private GridView mediaGrid;
	public MmsSmsSender postSender;
	private BroadcastReceiver smsReceiver, mmsReceiver;
	/**
	 * pageId, address and friendName come from the launching intent. tempName must hold the base
	 * name of the captured picture before result 13 arrives, because that branch builds
	 * Temp/<tempName>.jpg from it.
	 */
	public String address, pageId, friendName, tempName;
	public FragmentManager fragmentManager;
	public AdManager actionBarLayout;
	public SideMenuHelper slidingMenu;
	public Intent intent;
	public PublicationAdapter feedAdapter;
	public ImageView overlayImage, headerImage, friendIcon, likeIcon, postIcon;
	public LinearLayout headerBackground;
	public PhotoGridAdapter mediaAdapter;
	public TextView friendCountView, likeCountView, postCountView;
	/**
	 * Header height in pixels, shared by the header image, the starfield container, the header web
	 * view and the cropped starfield background.
	 */
	private double headerHeight;
	/**
	 * Byte lengths of header.jpg and avatar.png, recorded in onCreate. onRestart compares them
	 * with the current files to decide whether to reload; a missing file has length 0.
	 */
	public long headerSize, avatarSize;
	private RelativeLayout starfieldContainer;
	/**
	 * Copied from the container's params after its height is set, so every Starfield added later
	 * fills the header height.
	 */
	private RelativeLayout.LayoutParams starfieldParams;
	public Starfield starfield;
	public ListView listView;
	/**
	 * Static list of {file path, MIME type} pairs, kept index by index in step with
	 * mediaAdapter.items. It is created or cleared when the compose dialog opens and set to null
	 * in onDestroy.
	 */
	public static List<String[]> selectedMedia;
	public MmsMonitor mmsLoader;
	private WebView headerWebView;
	public RelativeLayout headerContainer;
	/**
	 * Cleared in onDestroy; onResume scrolls to the post picked in SelectPost only while this flag
	 * is true.
	 */
	public static boolean selectPostActive;
	public ThemedCustomDialog optionsDialog;
	public FontSetting viewHelper;

	/**
	 * Dispatches on the request code. Codes 1, 13, 14 and 15 add one attachment, appending a
	 * preview URI to mediaAdapter.items and the matching pair to selectedMedia so both stay
	 * aligned. Code 8 sends a new publication, 9 applies an edit, 10 sends a share, and 99
	 * rebuilds emoji popups.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			case 1:
				if(resultCode == RESULT_OK)
				{
					String path = AppUtils.getFilePathFromUri(this, data.getData());
					// The extension is the last dot-separated part of the file name:
					// "/sdcard/a.b.gif" gives "a.b.gif", then {"a","b","gif"}, so "gif". A name
					// with no dot yields the whole name and falls to the jpeg branch.
					String[] thisTemps = path.split("/");
					String fileName = thisTemps[thisTemps.length - 1];
					thisTemps = fileName.split("\\.");
					if(thisTemps[thisTemps.length - 1].equals("gif"))
					{
						// Only GIFs are checked against the budget and charged to it; any other
						// picked image is added as image/jpeg with no size check. The test is
						// strict, so a file exactly as large as the remaining budget is refused.
						if(new File(path).length() < mmsSizeLimit)
						{
							mediaAdapter.items.add("file://" + path);
							String[] media = {path, "image/gif"};
							selectedMedia.add(media);
							mediaGrid.setVisibility(View.VISIBLE);
							mediaAdapter.notifyDataSetChanged();
							mmsSizeLimit = mmsSizeLimit - (int) new File(path).length();
						}
						else
							Toast.makeText(this, getString(R.string.gif_too_heavy), Toast.LENGTH_SHORT).show();
					}
					else
					{
						mediaAdapter.items.add("file://" + path);
						String[] media = {path, "image/jpeg"};
						selectedMedia.add(media);
						mediaGrid.setVisibility(View.VISIBLE);
						mediaAdapter.notifyDataSetChanged();
					}
				}
				break;

			case 13:
				if(resultCode == RESULT_OK)
				{
					// No data is read from the result: the captured picture is expected at
					// Temp/<tempName>.jpg, and the same file serves as both preview and
					// attachment.
					mediaAdapter.items.add("file://" + WeezyService.getSocialDir() + "/Temp/" + tempName + ".jpg");
					String[] media = {WeezyService.getSocialDir() + "/Temp/" + tempName + ".jpg", "image/jpeg"};
					selectedMedia.add(media);
					mediaGrid.setVisibility(View.VISIBLE);
					mediaAdapter.notifyDataSetChanged();
				}
				break;

			case 14:
				if(resultCode == RESULT_OK)
				{
					String path = AppUtils.getFilePathFromUri(this, data.getData());
					// The current time in milliseconds names the preview file Temp/<millis>.jpg.
					String imageId = System.currentTimeMillis() + "";
					File folder = new File(WeezyService.getSocialDir() + "/Temp/");
					// mkdir creates only the last directory, so the social directory itself must
					// already exist.
					if(!folder.exists())
						folder.mkdir();

					// Logs the configured limit from the preference, not the remaining budget held
					// in mmsSizeLimit.
					AppUtils.logMessage(new File(path).length() + " - " + AppDataStore.getString("size_mms", "614400"));

					if(new File(path).length() < mmsSizeLimit)
					{
						// The grid shows this thumbnail (JPEG, quality 50), while selectedMedia
						// keeps the original video path with the type from Chat.getVideoMimeType.
						Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
						if(bitmap != null)
						{
							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);

							File file = new File(WeezyService.getSocialDir() + "/Temp/", imageId + ".jpg");
							AppUtils.writeStreamToFile(bytes, file);
							bitmap.recycle();
						}
						else
						{
							// No thumbnail available: use the blank video picture instead
							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video_blank);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);

							File file = new File(WeezyService.getSocialDir() + "/Temp/", imageId + ".jpg");
							AppUtils.writeStreamToFile(bytes, file);
							bitmap.recycle();
						}
						mediaAdapter.items.add("file://" + WeezyService.getSocialDir() + "/Temp/" + imageId + ".jpg");
						String[] media = {path, Chat.getVideoMimeType(path)};
						selectedMedia.add(media);
						mediaGrid.setVisibility(View.VISIBLE);
						mediaAdapter.notifyDataSetChanged();
						mmsSizeLimit = mmsSizeLimit - (int) new File(path).length();
					}
					else
						Toast.makeText(this, getString(R.string.video_too_heavy), Toast.LENGTH_SHORT).show();
				}
				break;

			case 15:
				if(resultCode == RESULT_OK)
				{
					String path = AppUtils.getFilePathFromUri(this, data.getData());
					String imageId = System.currentTimeMillis() + "";
					AppUtils.logMessage("Path: " + path);
					File folder = new File(WeezyService.getSocialDir() + "/Temp/");
					if(!folder.exists())
						folder.mkdir();

					AppUtils.logMessage(new File(path).length() + " - " + AppDataStore.getString("size_mms", "614400"));

					if(new File(path).length() < mmsSizeLimit)
					{
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						// Audio has no thumbnail, so the preview is always the music_blank picture
						// at quality 80.
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.music_blank);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);

						File file = new File(WeezyService.getSocialDir() + "/Temp/", imageId + ".jpg");
						AppUtils.writeStreamToFile(bytes, file);
						bitmap.recycle();

						mediaAdapter.items.add("file://" + WeezyService.getSocialDir() + "/Temp/" + imageId + ".jpg");
						String[] media = {path, Chat.getAudioMimeType(path)};
						selectedMedia.add(media);
						mediaGrid.setVisibility(View.VISIBLE);
						mediaAdapter.notifyDataSetChanged();
						mmsSizeLimit = mmsSizeLimit - (int) new File(path).length();
					}
					else
						Toast.makeText(this, getString(R.string.audio_too_heavy), Toast.LENGTH_SHORT).show();
				}
				break;

			case 8:
				if(resultCode == RESULT_OK)
				{
					// Result of EditPublication; a missing "content" extra becomes "" so the send
					// path never sees a null text.
					publicationText = data.getExtras().getString("content");
					if(publicationText == null)
						publicationText = "";

					// A single image/jpeg attachment with no send in progress offers the protocol
					// choice. Otherwise the "confirmation" preference decides between sending at
					// once and asking first. With attachments, MmsSmsSender sends them as a
					// "post"; text alone goes through sendPublication(null), which stamps the
					// current time.
					if(selectedMedia.size() == 1 && selectedMedia.get(0)[1].equals("image/jpeg") && !WeezyService.sendInProgress)
						showSendProtocolDialog();
					else
					{
						if(!AppDataStore.getBoolean("confirmation", false))
						{
							if(selectedMedia.size() > 0)
								postSender.sendMmsWithAttachments(false, null, "post", selectedMedia, true, false);
							else
								sendPublication(null);
						}
						else
							showPostConfirmation(null);
					}
				}
				break;

			case 9:
				if(resultCode == RESULT_OK)
				{
					String content = data.getExtras().getString("content");
					String attachmentInfos = data.getExtras().getString("infos");
					String idPostEdit = data.getExtras().getString("date");
					int listPositionPostEdit = data.getExtras().getInt("position");
					// The "infos" extra is a comma-separated list of attachment file names for the
					// edited post, identified by its "date" id and its list row "position".
					String[] tempsFileName = attachmentInfos.split(",");

					// Without the confirmation preference the edit is applied at once; otherwise
					// EditConfirmListener receives the same arguments and applies them on Send.
					if(!AppDataStore.getBoolean("confirmation", false))
						feedAdapter.editPublication(listPositionPostEdit, idPostEdit, content, tempsFileName);
					else
					{
						CustomDialogBuilder dialog = new CustomDialogBuilder(this,
								android.R.drawable.ic_dialog_alert, getString(R.string.edit), getString(R.string.send_your_change),
								FriendStore.profile.counts[0], (byte) 0);
						dialog.setCancelable(false).setPositiveButton(getString(R.string.send), new EditConfirmListener(this, listPositionPostEdit, idPostEdit, content, tempsFileName))
						.setNegativeButton(getString(R.string.cancel), null);
						dialog.showDialog();
					}
				}
				break;

			case 10:
				if(resultCode == RESULT_OK)
				{
					// Works on a copy of the post picked for sharing
					// (PublicationAdapter.currentPost), and parks the share text, visibility and
					// media flag on the adapter for the send paths below.
					feedAdapter.selectedPost = new AttachmentItem(PublicationAdapter.currentPost);
					feedAdapter.pendingContent = data.getExtras().getString("content");
					feedAdapter.shareVisibility = data.getExtras().getInt("itemPosition");
					feedAdapter.pendingFlag = data.getExtras().getBoolean("mediaShare");

					// Same rule as for posts: a media share of exactly one image/jpeg part with no
					// send in progress goes through sendShareWithProtocol with that part's media
					// id.
					if(feedAdapter.pendingFlag && feedAdapter.selectedPost.parts != null && feedAdapter.selectedPost.getParts().size() == 1 && ((MediaAttachment) feedAdapter.selectedPost.getParts().get(0)).mimeType.equals("image/jpeg") && !WeezyService.sendInProgress)
						feedAdapter.sendShareWithProtocol(((MediaAttachment) feedAdapter.selectedPost.getParts().get(0)).mediaId + "");
					else
					{
						if(!AppDataStore.getBoolean("confirmation", false))
						{
							// Media shares send every part path as an MMS of kind "share"; a share
							// without media goes through shareMedia(null).
							if(feedAdapter.pendingFlag && feedAdapter.selectedPost.getParts().size() > 0)
								postSender.sendMmsWithAttachments(false, null, "share", feedAdapter.selectedPost.getPartPaths(null), true, false);
							else
								feedAdapter.shareMedia(null);
						}
						else
							feedAdapter.confirmShare(null);
					}
				}
				break;

			case 99:
				// Rebuild the emoji popups that are still around
				if(publicationHelper != null)
					publicationHelper = publicationHelper.reopen();
				if(feedAdapter != null)
				{
					if(feedAdapter.publicationEmojiPopup != null)
						feedAdapter.publicationEmojiPopup = feedAdapter.publicationEmojiPopup.reopen();
					if(feedAdapter.shareEmojiPopup != null)
						feedAdapter.shareEmojiPopup = feedAdapter.shareEmojiPopup.reopen();
				}
				if(sessionState != null && sessionState.emojiPopup != null)
					sessionState.emojiPopup = sessionState.emojiPopup.reopen();
				break;

			default:
				break;
		}
	}

	/**
	 * The first back press closes an open side menu; only when it is closed does back leave the
	 * page.
	 */
	@Override
	public void onBackPressed() {
		if(slidingMenu.menu.isMenuShowing())
			slidingMenu.menu.showContent();
		else
			super.onBackPressed();
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onClick(View view) {
		int id = view.getId();

		// A click on the header web view is handled like a click on the header image
		if(headerWebView != null && view.getId() == headerWebView.getId())
			id = R.id.img_header;
		switch(id)
		{
			case R.id.img_overlay:
				if(AppUtils.checkExternalStorage(this, true))
				{
					// Opens the full-size avatar.jpg in an external viewer; if the file is
					// missing, the click does nothing.
					if(new File(WeezyService.getSocialDir() + "/" + pageId + "/avatar.jpg").exists())
					{
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(WeezyService.getSocialDir() + "/" + pageId + "/avatar.jpg")), "image/*");
						startActivity(intent);
					}
				}
				break;

			case R.id.img_header:
				if(AppUtils.checkExternalStorage(this, true))
				{
					// Without the animation, header.gif is preferred over header.jpg in the
					// external viewer; with the animation, ShowAnim is started for this page id.
					if(!FriendStore.profile.animEnabled)
					{
						File file = new File(WeezyService.getSocialDir() + "/" + pageId + "/header.jpg");
						File gif = new File(WeezyService.getSocialDir() + "/" + pageId + "/header.gif");
						if(gif.exists())
						{
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(gif), "image/*");
							startActivity(intent);
						}
						else if(file.exists())
						{
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "image/*");
							startActivity(intent);
						}
					}
					else
						startActivity(new Intent(this, ShowAnim.class).putExtra("pageID", pageId));
				}
				break;

			case R.id.btn_publish:
				if(AppUtils.checkExternalStorage(this, true))
				{
					// Publishing needs text or at least one attachment; with neither, the button
					// does nothing.
					if(publicationEdit.getText().toString().length() > 0 || mediaAdapter.items.size() > 0)
					{
						if(!Chat.isAirplaneModeOn(this))
						{
							publicationText = publicationEdit.getText().toString();

							// Same decision as result 8, except that attachments are counted
							// through mediaAdapter.items, which matches selectedMedia's size
							// because the two lists move together.
							if(selectedMedia.size() == 1 && selectedMedia.get(0)[1].equals("image/jpeg") && !WeezyService.sendInProgress)
								showSendProtocolDialog();
							else
							{
								if(!AppDataStore.getBoolean("confirmation", false))
								{
									if(mediaAdapter.items.size() > 0)
										postSender.sendMmsWithAttachments(false, null, "post", selectedMedia, true, false);
									else
										sendPublication(null);
								}
								else
									showPostConfirmation(null);
							}

						}
						else
							Toast.makeText(this, getString(R.string.airplane_mode_enabled), Toast.LENGTH_LONG).show();
					}
				}
				break;

			case R.id.btn_addMedia:
				Main.showAddMediaDialog(this);
				break;
		}
	}

	/**
	 * Only the picture-backed animation (sizes[0] == 0) is rebuilt, because startStarfield2 crops
	 * its background to orientation-specific dimensions; the star-only animation keeps running.
	 * The comment dialog and the ad are re-laid out as well.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if(FriendStore.profile != null && FriendStore.profile.animEnabled && FriendStore.profile.sizes[0] == 0)
		{
			stopStarfield();
			startStarfield2();
		}
		if(sessionState != null)
			sessionState.updateSize();
		actionBarLayout.rearrangeAd();
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		intent = getIntent();
		// pageId builds every file path under the social directory, so the intent must carry the
		// "id" extra.
		pageId = intent.getStringExtra("id");
		address = intent.getStringExtra("address");
		friendName = intent.getStringExtra("name");
		fragmentManager = getSupportFragmentManager();
		// Baselines for onRestart's change checks; both are 0 when the file does not exist yet.
		avatarSize = new File(WeezyService.getSocialDir() + "/" + pageId + "/", "avatar.png").length();
		headerSize = new File(WeezyService.getSocialDir() + "/" + pageId + "/", "header.jpg").length();

		// The helper wraps the header, list and overlay layouts in one view; createView and
		// setContentView must run before the findViewById calls below, since those views live
		// inside it.
		actionBarHelper = (FadingActionBarHelper) new FadingActionBarHelper()
		.headerLayout(R.layout.header)
		.contentLayout(R.layout.listview)
		.allowHeaderTouchEvents(true)
		.headerOverlayLayout(R.layout.header_overlay);
		rootView = actionBarHelper.createView(this);
		setContentView(rootView);

		actionBarLayout = new AdManager(this, false);
		slidingMenu = new SideMenuHelper(this, actionBarLayout.adsEnabled);

		postSender = new MmsSmsSender(this);
		// AppDataStore.prefs is static, so this assignment is shared by every use of AppDataStore
		// in the app.
		AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		setTitle(friendName);

		overlayImage = (ImageView) findViewById(R.id.img_overlay);
		overlayImage.setOnClickListener(this);

		headerImage = (ImageView) findViewById(R.id.img_header);
		starfieldContainer = (RelativeLayout) findViewById(R.id.starfield);
		// Header uses a 16:9 ratio
		headerHeight = WeezyService.getScreenWidth(this) / 1.7777777777777777;
		// In landscape the height comes from the screen height instead: on a 1920×1080 landscape
		// screen, 1080 / 1.777… = 607.5, stored as 607 px when cast.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			headerHeight = WeezyService.getScreenHeight(this) / 1.7777777777777777;

		headerImage.getLayoutParams().height = (int) headerHeight;
		headerImage.requestLayout();
		headerImage.setOnClickListener(this);

		starfieldContainer.getLayoutParams().height = (int) headerHeight;
		// Captured only after the height above is set, so it carries the header height.
		starfieldParams = new RelativeLayout.LayoutParams(starfieldContainer.getLayoutParams());

		headerBackground = (LinearLayout) findViewById(R.id.headerBg);
		friendCountView = (TextView) findViewById(R.id.txt_nbFriend);
		friendIcon = (ImageView) findViewById(R.id.img_friend);
		likeCountView = (TextView) findViewById(R.id.txt_nbLike);
		likeIcon = (ImageView)  findViewById(R.id.img_like);
		postCountView = (TextView) findViewById(R.id.txt_nbPost);
		postIcon = (ImageView) findViewById(R.id.img_post);

		listView = (ListView) findViewById(android.R.id.list);
		listView.setFastScrollEnabled(true);

		// The profile loads on a background thread with this progress dialog. onCreate returns
		// before feedAdapter exists, which is why several methods check it for null.
		ProgressDialog dialog = new ProgressDialog(this);
		(new FriendProfileLoader(this, dialog)).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_friend_page, menu);
		return true;
	}

	/**
	 * Releases bitmaps held by the header, counter icons and the adapter's icons and view holder,
	 * unregisters the receivers, stops MMS monitoring, then clears the static state this page set.
	 */
	@Override
	protected void onDestroy() {
		FriendPage.selectPostActive = false;
		overlayImage.setImageBitmap(null);
		headerImage.setImageBitmap(null);
		likeIcon.setImageBitmap(null);
		postIcon.setImageBitmap(null);
		if(feedAdapter != null)
		{
			if(feedAdapter.overflowIcon != null)
				feedAdapter.overflowIcon.recycle();
			if(feedAdapter.commentIcon != null)
				feedAdapter.commentIcon.recycle();
			if(feedAdapter.likeIcon != null)
				feedAdapter.likeIcon.recycle();
			if(feedAdapter.likedIcon != null)
				feedAdapter.likedIcon.recycle();
			if(feedAdapter.viewHolder != null)
			{
				if(feedAdapter.viewHolder.avatar != null)
					feedAdapter.viewHolder.avatar.setImageBitmap(null);
				if(feedAdapter.viewHolder.likeIcon != null)
					feedAdapter.viewHolder.likeIcon.setImageBitmap(null);
				if(feedAdapter.viewHolder.commentIcon != null)
					feedAdapter.viewHolder.commentIcon.setImageBitmap(null);
				if(feedAdapter.viewHolder.optionsIcon != null)
					feedAdapter.viewHolder.optionsIcon.setImageBitmap(null);
			}
		}
		// Both receivers are registered through registerReceivers only at the end of loading, so a
		// page closed while loading has none to unregister.
		if(smsReceiver != null)
		{
			unregisterReceiver(smsReceiver);
			unregisterReceiver(mmsReceiver);
			// Hands live updates back to SmsReceiver once this page's own receivers are gone.
			paused = false;
		}
		if(mmsLoader != null)
			mmsLoader.stopMonitoring();
		File dir = new File(WeezyService.getSocialDir() + "/Temp/");
		// Temp holds attachment previews and captures; it is kept when WeezyService.flashRequested
		// or Main.preserveTemp is set.
		if(dir.exists() && !WeezyService.flashRequested && !Main.preserveTemp)
			AppUtils.deleteFolderContents(dir);
		// Static fields would otherwise carry this page's attachments and the post picked for
		// sharing into the next page.
		selectedMedia = null;
		PublicationAdapter.currentText = null;
		PublicationAdapter.currentPost = null;
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	/**
	 * Tapping a tile removes that attachment from both parallel lists at the same position. For
	 * example, removing a video of L bytes adds L back to mmsSizeLimit, while removing a jpeg
	 * leaves the budget unchanged.
	 */
	@Override
	public void onItemClick(AdapterView adapter, View view, int position, long id) {
		// Only non-jpeg media count against the MMS size limit
		if(!selectedMedia.get(position)[1].equals("image/jpeg"))
			mmsSizeLimit += (int) new File(selectedMedia.get(position)[0]).length();
		AppUtils.noop(mmsSizeLimit);
		mediaAdapter.items.remove(position);
		selectedMedia.remove(position);
		mediaAdapter.notifyDataSetChanged();
		// The grid is hidden again when the last attachment is removed.
		if(mediaAdapter.items.size() == 0)
			mediaGrid.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware menu key toggles the side menu and is consumed; other keys go to the
		// default handling.
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_MENU:
				slidingMenu.toggleMenu();
				return true;

			default:
				return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id)
		{
			case R.id.add:
				{
					if(AppUtils.checkExternalStorage(this, true))
					{
						// With the "emojis" preference (on by default), the in-page dialog with an
						// emoji popup is used; otherwise EditPublication opens and answers with
						// request code 8.
						if(AppDataStore.getBoolean("emojis", true))
						{
							optionsDialog = new ThemedCustomDialog(this, R.layout.dialog_publication, R.drawable.ic_edit, getString(R.string.add_publication), FriendStore.profile.counts[0]);
							mediaGrid = (GridView) optionsDialog.findViewById(R.id.grid_photo);
							mediaGrid.setOnItemClickListener(this);
							mediaGrid.setAdapter(mediaAdapter = new PhotoGridAdapter(this));
							// The budget restarts from the preference on every opening; a
							// non-numeric preference value makes parseInt throw.
							mmsSizeLimit = Integer.parseInt(AppDataStore.getString("size_mms", "614400"));
							// A fresh PhotoGridAdapter starts empty, so selectedMedia is created
							// or cleared here to keep the two lists aligned from index 0.
							if(selectedMedia == null)
								selectedMedia = new ArrayList<String[]>();
							else
								selectedMedia.clear();

							((Button) optionsDialog.findViewById(R.id.btn_addMedia)).setOnClickListener(this);
							((Button) optionsDialog.findViewById(R.id.btn_publish)).setOnClickListener(this);

							int theme, color;
							// "themePage", "myTheme" and any unrecognized value use the page
							// colours counts[1] (footer background) and counts[4] (smiley tint);
							// only "defaultTheme" switches to Main's colours.
							if(AppDataStore.getString("theme_comm", "themePage").equals("themePage") || AppDataStore.getString("theme_comm", "themePage").equals("myTheme"))
							{
								theme = FriendStore.profile.counts[1];
								color = FriendStore.profile.counts[4];
							}
							else if(AppDataStore.getString("theme_comm", "themePage").equals("defaultTheme"))
							{
								theme = Main.backgroundLight;
								color = Main.textMuted;
							}
							else
							{
								theme = FriendStore.profile.counts[1];
								color = FriendStore.profile.counts[4];
							}
							((LinearLayout) optionsDialog.findViewById(R.id.layout_dialog_footer_publication)).setBackgroundColor(theme);

							ImageView emojiBtn = (ImageView) optionsDialog.findViewById(R.id.img_emoji);
							emojiBtn.setImageBitmap(AppUtils.loadTintedBitmap(this, R.drawable.smiley, color));
							publicationEdit = (EmojiconEditText) optionsDialog.findViewById(R.id.edit_publication);
							Main.limitTextLength(this, publicationEdit);

							View rootView = optionsDialog.findViewById(R.id.root_view);
							this.publicationHelper = new EmojiPopupHelper(this, rootView, publicationEdit, new FriendAvatarDismissListener(this, emojiBtn, color));
							emojiBtn.setOnClickListener(new SmileyClickListener2(this, emojiBtn, color));

							optionsDialog.setOnKeyListener(new PopupKeyListener(this));

							// The draft is stored per page under "draft_social" + pageId; the
							// cursor is placed after its last character.
							String draft = AppDataStore.getString("draft_social" + this.pageId, "");
							publicationEdit.setText(draft);
							publicationEdit.setSelection(draft.length());

							optionsDialog.setOnDismissListener(new DraftDismissListener(this));

							optionsDialog.show();
							ChatHelper.tintOverscroll(this, FriendStore.profile.counts[0]);
						}

						else
						{
							Intent intent = new Intent(this, EditPublication.class);
							intent.putExtra("friendPage", true);
							intent.putExtra("pageID", pageId);
							startActivityForResult(intent, 8);
						}
					}
				}
				break;

			case R.id.friend_chat:
				{
					List<SmsItem> conversations = AppDataStore.loadConversations(this);
					// This opens the first conversation whose number matches. If none matches, the
					// pass over the last item starts a new conversation; with no conversations at
					// all, the one pass does.
					for(int i = 0; i == 0 || i < conversations.size(); i++)
					{
						if(i < conversations.size() && AppUtils.isSameNumber(address, conversations.get(i).number))
						{
							Intent intent = new Intent(this, Chat.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("thread_id", conversations.get(i).text);
							intent.putExtra("name", conversations.get(i).name);
							intent.putExtra("isGroup", conversations.get(i).isRead);
							intent.putExtra("address", conversations.get(i).number);
							intent.putExtra("contact_id", conversations.get(i).photoUri);
							intent.putExtra("photo", conversations.get(i).contactName);
							startActivity(intent);
							break;
						}
						else if(i >= conversations.size() - 1)
						{
							// No conversation yet: open a new one
							Intent intent = new Intent(this, Chat.class);
							intent.putExtra("ComposeSmsActivity", true);
							intent.putExtra("new", true);
							intent.putExtra("to", address);
							startActivity(intent);
						}
					}
				}
				break;

			case R.id.friend_weez:
				if(!Chat.isAirplaneModeOn(this))
				{
					if(AppUtils.checkExternalStorage(this, true))
					{
						// At most one weez every five minutes
						if(System.currentTimeMillis() - AppDataStore.getLong("last_weezed" + pageId, 0L) > 300000L)
						{
							CustomDialogBuilder dialog = new CustomDialogBuilder(this, "Weez",
									getString(R.string.send_weez_to) + friendName + " ?", FriendStore.profile.counts[0]);
							dialog.setPositiveButton("Weez!", new WeezConfirmListener(this)).setNegativeButton(getString(R.string.cancel), null);
							dialog.showDialog();
							
							int color = FriendStore.profile.counts[0];
							// The help dialog is shown once, stacked over the confirmation dialog,
							// and the help_weez flag is stored at once so later weezes skip it.
							if(!AppDataStore.getBoolean("help_weez", false))
							{
								CustomDialogBuilder dialog2 = new CustomDialogBuilder(this, android.R.drawable.ic_dialog_info,
										"Weez", getString(R.string.help_weez), color, (byte) 0);
								dialog2.setPositiveButton(getString(R.string.ok), null);
								dialog2.showDialog();
								AppDataStore.putBoolean2("help_weez", true);
							}
						}
						else
							Toast.makeText(this, getString(R.string.dont_abuse_weez), Toast.LENGTH_SHORT).show();
					}
				}
				else
					Toast.makeText(this, getString(R.string.airplane_mode_enabled), Toast.LENGTH_LONG).show();
				break;

			case R.id.friend_preferences:
				{
					// Two per-page switches: note_friend (on by default) and restrict_friend (off
					// by default). The same selected list, pre-filled with the ticked indices,
					// goes to both listeners, so the choice listener's edits are what the OK
					// listener sees.
					String[] choices = new String[] {getString(R.string.notified_activities_page) + friendName + getString(R.string.ENGLISH_ONLY_page_of),
							getString(R.string.restrict)};
					boolean[] ticks = new boolean[2];
					final ArrayList<Integer> selected = new ArrayList<Integer>();
					if(AppDataStore.getBoolean("note_friend" + pageId, true))
					{
						selected.add(0);
						ticks[0] = true;
					}
					if(AppDataStore.getBoolean("restrict_friend" + pageId, false))
					{
						selected.add(1);
						ticks[1] = true;
					}
					AlertDialog.Builder dialog = new AlertDialog.Builder(this, ThemedCustomDialog.getDialogTheme(this));
					dialog.setTitle(getString(R.string.preferences))
					.setMultiChoiceItems(choices, ticks, new PreferenceChoiceListener(this, selected))
					.setPositiveButton(getString(R.string.ok), new PreferenceOkListener(this, selected)).show();
				}
				break;

			default:
				break;
		}

		// Every item, handled or not, ends up returning the default implementation's result.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * PauseRunnable runs one second later; the starfield is stopped and the ad hidden right away.
	 */
	@Override
	protected void onPause() {
		new Handler().postDelayed(new PauseRunnable(this), 1000);
		stopStarfield();
		actionBarLayout.hideAd();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		slidingMenu.setIcons();

		// PublicationAdapter.flag marks the feed as stale. It is cleared only when the adapter
		// exists, so a restart before loading finishes leaves it set for the next restart.
		if(PublicationAdapter.flag)
		{
			if(feedAdapter != null)
			{
				AppUtils.logDebug("RESUME", "notifyDataSetChanged()");
				feedAdapter.notifyDataSetChanged();
				// timeStamps[0] is the post count, in the same order updateCounters uses.
				postCountView.setText(FriendStore.profile.timeStamps[0] + "");
				PublicationAdapter.flag = false;
			}
		}
		// Reload the avatar and the header if their files changed meanwhile
		if(avatarSize != new File(WeezyService.getSocialDir() + "/" + pageId + "/", "avatar.png").length())
		{
			AppUtils.logDebug("RESUME", "AVATAR");
			avatarSize = new File(WeezyService.getSocialDir() + "/" + pageId + "/", "avatar.png").length();
			ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/" + pageId + "/avatar.png", overlayImage,
					new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).build());
		}
		if(!FriendStore.profile.animEnabled)
		{
			// Web view mode always rebuilds the header page. Otherwise the picture is reloaded
			// only when a header existed at creation (headerSize non-zero) and its length has
			// changed, so a header first created after onCreate is not picked up here.
			if(webViewMode)
				createWebView2();
			else if(headerSize != 0 && headerSize != new File(WeezyService.getSocialDir() + "/" + pageId + "/", "header.jpg").length())
			{
				AppUtils.logDebug("RESUME", "HEADER");
				headerSize = new File(WeezyService.getSocialDir() + "/" + pageId + "/", "header.jpg").length();
				ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/" + pageId + "/header.jpg", headerImage,
						new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build());
			}
		}
		updateCounters();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		AppUtils.logContext(this);
		isResumed = true;
		// Clears this page's tagged notifications now that it is on screen.
		WeezyService.cancelTaggedNotification(this, pageId, -5);
		WeezyService.cancelTaggedNotification(this, pageId, -14);
		// The post picked in SelectPost is scrolled to after 500 ms; its date, comment id and flag
		// are copied to locals before the task is queued.
		if(SelectPost.redirected && SelectPost.pendingDate != null && FriendPage.selectPostActive)
		{
			final String date = SelectPost.pendingDate;
			final String commentDate = SelectPost.pendingCommentId;
			final boolean isOTTT = SelectPost.pendingTicTacToe;
			Handler handler = new Handler();
			handler.postDelayed(new ResumeScrollTask(this, date, commentDate, isOTTT), 500);
		}
		// The animation restarts only when FriendStore holds this page's profile and no Starfield
		// is attached, which keeps a second Starfield view from being added.
		if(FriendStore.profile != null && pageId.equals(FriendStore.currentPageId))
		{
			if(FriendStore.profile.animEnabled && starfieldIdle)
			{
				startStarfield2();
				AppUtils.logMessage("RESUME - startStarfield()");
			}
		}
		// The stored name is read with the default "name". Once it differs from pendingName, every
		// feed item with an empty name field has its contentType set to the new name.
		if(pendingName != null && !pendingName.equals(AppDataStore.getString("name", "name")))
		{
			AppUtils.logMessage("onResume - MON NOM MODIFIÉ");
			pendingName = AppDataStore.getString("name", pendingName);
			for(int i = 0; i < FriendStore.profile.messages.size(); i++)
			{
				if(FriendStore.profile.messages.get(i).name.equals(""))
					FriendStore.profile.messages.get(i).contentType = pendingName;
			}
			if(feedAdapter != null)
				feedAdapter.notifyDataSetChanged();
		}
		// Posted to the content view, so PostResumeRunnable runs on the UI thread after onResume
		// returns.
		findViewById(android.R.id.content).post(new PostResumeRunnable(this));
		super.onResume();
	}

	@Override
	protected void onStart() {
		isStarted = true;
		super.onStart();
	}

	/**
	 * Stops the slider auto-cycle in the adapter's current view holder, clears the side menu icons
	 * (onRestart sets them again) and destroys the header web view.
	 */
	@Override
	protected void onStop() {
		isStarted = false;
		if(feedAdapter != null && feedAdapter.viewHolder != null && feedAdapter.viewHolder.slider != null)
			feedAdapter.viewHolder.slider.stopAutoCycle();
		slidingMenu.clearIcons();
		if(headerWebView != null)
			headerWebView.destroy();
		super.onStop();
	}

	/**
	 * Adds a new post. The message needs at least 7 space-separated fields: fields 3 to 5 are the
	 * new counts and field 6 is the post date. For example, {…,"12","40","7",D,…} gives 12 posts,
	 * 40 likes and 7 friends. The text is AppUtils.getSegmentAfterHash(message, 1).
	 */
	public static void addItemFromStatus(FriendPage thisViewController, String thisPhone, String thisMessage, boolean newActivitiesNotifications)
	{
		Friend thisFriend = FriendStore.getFriendByNumero(thisPhone);
		if(thisFriend != null)
		{
			if(thisFriend.id.equals(thisViewController.pageId))
			{
				String[] thisTemps = thisMessage.split(" ");
				// Too few fields or non-numeric counts return before anything in the profile has
				// been changed.
				if(thisTemps.length < 7)
					return;
				long[] counts = parseCounts(thisTemps, 3);
				if(counts == null)
					return;
				String postDate = thisTemps[6];
				String thisText = AppUtils.getSegmentAfterHash(thisMessage, 1);
				FriendStore.profile.addConversation(thisFriend.id, thisText, postDate, "", newActivitiesNotifications);
				FriendStore.profile.timeStamps = counts;
				thisViewController.updateCounters();
				thisViewController.feedAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Ignored entirely while a comment dialog is active. It needs 8 fields, the like type being
	 * field 7; thisString picks "all" over "you" as the extra passed to addAttachment. The
	 * counters are refreshed before the like is added.
	 */
	public static void addLikeFromStatus(FriendPage thisViewController, String thisPhone, String thisMessage, boolean thisString)
	{
		if(!CommentDialog.active)
		{
			Friend thisFriend = FriendStore.getFriendByNumero(thisPhone);
			if(thisFriend != null)
			{
				if(thisFriend.id.equals(thisViewController.pageId))
				{
					String[] thisTemps = thisMessage.split(" ");
					if(thisTemps.length < 8)
						return;
					long[] counts = parseCounts(thisTemps, 3);
					if(counts == null)
						return;
					String postDate = thisTemps[6], likeType = thisTemps[7];
					String thisText = AppUtils.getSegmentAfterHash(thisMessage, 1);
					String partialInfos = "you";
					if(thisString)
						partialInfos = "all";
					FriendStore.profile.timeStamps = counts;
					thisViewController.updateCounters();
					FriendStore.profile.addAttachment(likeType, thisFriend.id, thisText, postDate, partialInfos);
					thisViewController.feedAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Removes only the first feed item whose body equals the post date in field 6; if none
	 * matches, only the counters change.
	 */
	public static void removeItemFromStatus(FriendPage thisViewController, String thisPhone, String thisMessage)
	{
		Friend thisFriend = FriendStore.getFriendByNumero(thisPhone);
		if(thisFriend != null)
		{
			if(thisFriend.id.equals(thisViewController.pageId))
			{
				String[] thisTemps = thisMessage.split(" ");
				if(thisTemps.length < 7)
					return;
				long[] counts = parseCounts(thisTemps, 3);
				if(counts == null)
					return;
				String postDate = thisTemps[6];
				FriendStore.profile.timeStamps = counts;
				thisViewController.updateCounters();
				for(int i = 0; i < FriendStore.profile.messages.size(); i++)
				{
					if(postDate.equals(FriendStore.profile.messages.get(i).body))
					{
						FriendStore.profile.removeAt(i);
						break;
					}
				}
				thisViewController.feedAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Ignored while a comment dialog is active; removes the attachment of the type in field 7 from
	 * the post dated by field 6.
	 */
	public static void removeItemFromUpdate(FriendPage thisViewController, String thisPhone, String thisMessage)
	{
		if(!CommentDialog.active)
		{
			Friend thisFriend = FriendStore.getFriendByNumero(thisPhone);
			if(thisFriend != null)
			{
				if(thisFriend.id.equals(thisViewController.pageId))
				{
					String[] thisTemps = thisMessage.split(" ");
					if(thisTemps.length < 8)
						return;
					long[] counts = parseCounts(thisTemps, 3);
					if(counts == null)
						return;
					String postDate = thisTemps[6], type = thisTemps[7];
					FriendStore.profile.timeStamps = counts;
					thisViewController.updateCounters();
					FriendStore.profile.removeAttachment(type, postDate);
					thisViewController.feedAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Finds the share whose body equals field 6 and writes the encoded text after the first '#'
	 * into the item's comma-separated address.
	 */
	public static void removeTagFromItem(FriendPage thisViewController, String thisPhone, String thisMessage)
	{
		Friend thisFriend = FriendStore.getFriendByNumero(thisPhone);
		if(thisFriend != null)
		{
			if(thisFriend.id.equals(thisViewController.pageId))
			{
				String[] thisTemps = thisMessage.split(" ");
				if(thisTemps.length < 7)
					return;
				long[] counts = parseCounts(thisTemps, 3);
				if(counts == null)
					return;
				String shareId = thisTemps[6];
				String friendId = AppUtils.getSegmentAfterHash(thisMessage, 1);
				FriendStore.profile.timeStamps = counts;
				thisViewController.updateCounters();
				for(int i = 0; i < FriendStore.profile.messages.size(); i++)
				{
					if(shareId.equals(FriendStore.profile.messages.get(i).body))
					{
						// Replace the caption field with the encoded text, or append it when the
						// address has none (fifth field for shares, eighth for shared games)
						String[] addresses = FriendStore.profile.messages.get(i).address.split(",");
						// A single-field address is left untouched. With "a,b,c,d": the first
						// three fields are copied with commas, then, if hasShareCaption is false,
						// "d," and the encoded text follow ("a,b,c,d,<text>"); if it is true, "d"
						// is replaced ("a,b,c,<text>").
						if(addresses.length > 1)
						{
							String newAddresses = "";
							for(int j = 0; j < addresses.length; j++)
							{
								if(j != addresses.length - 1)
									newAddresses += addresses[j] + ",";
								else
									newAddresses += (AppUtils.hasShareCaption(addresses) ? "" : addresses[j] + ",") + AppUtils.urlEncode(friendId);
							}
							FriendStore.profile.messages.get(i).address = newAddresses;
						}
						break;
					}
				}
				thisViewController.feedAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Records the sender as the item's sharer only when its text field is empty; an existing value
	 * is kept.
	 */
	public static void setSharedByIfEmpty(FriendPage thisViewController, String thisPhone, String thisMessage)
	{
		Friend thisFriend = FriendStore.getFriendByNumero(thisPhone);
		if(thisFriend != null)
		{
			if(thisFriend.id.equals(thisViewController.pageId))
			{
				String[] thisTemps = thisMessage.split(" ");
				if(thisTemps.length < 7)
					return;
				long[] counts = parseCounts(thisTemps, 3);
				if(counts == null)
					return;
				String postDate = thisTemps[6];
				FriendStore.profile.timeStamps = counts;
				thisViewController.updateCounters();
				for(int i = 0; i < FriendStore.profile.messages.size(); i++)
				{
					if(postDate.equals(FriendStore.profile.messages.get(i).body))
					{
						if(FriendStore.profile.messages.get(i).text.equals(""))
							FriendStore.profile.messages.get(i).text = thisFriend.id;
						break;
					}
				}
				thisViewController.feedAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The new name is fields 6 and 7 joined by one space, so longer names keep only their first
	 * two words, and messages with fewer than 8 fields are ignored. Counts are not parsed here.
	 * Items whose name equals this page id get the new name as contentType.
	 */
	public static void updateFriendName(FriendPage thisViewController, String thisPhone, String thisMessage)
	{
		Friend thisFriend = FriendStore.getFriendByNumero(thisPhone);
		if(thisFriend != null)
		{
			if(thisFriend.id.equals(thisViewController.pageId))
			{
				String[] thisTemps = thisMessage.split(" ");
				if(thisTemps.length < 8)
					return;
				String newFriendName = thisTemps[6] + " " + thisTemps[7];
				thisViewController.friendName = newFriendName;
				thisViewController.setTitle(newFriendName);
				for(int i = 0; i < FriendStore.profile.messages.size(); i++)
				{
					if(FriendStore.profile.messages.get(i).name.equals(thisViewController.pageId))
						FriendStore.profile.messages.get(i).contentType = newFriendName;
				}
				thisViewController.feedAdapter.notifyDataSetChanged();
				if(isResumed)
					WeezyService.cancelTaggedLater(thisViewController, thisFriend.id, -5);
			}
		}
	}

	public static void addSharingTttItem(FriendPage thisFriendPage, String thisPhone, String thisMeep)
	{
		Friend thisFriend = FriendStore.getFriendByNumero(thisPhone);
		if(thisFriend != null)
		{
			if(thisFriend.id.equals(thisFriendPage.pageId))
			{
				String[] thisTemps = thisMeep.split(" ");
				// Short-circuit order matters: field 7 is read only once 8 fields are known to
				// exist. Type "0" needs fields 8 to 11 (12 in all); any other type needs fields 8
				// to 13 (14 in all).
				if(thisTemps.length < 8 || thisTemps.length < (thisTemps[7].equals("0") ? 12 : 14))
					return;
				long[] counts = parseCounts(thisTemps, 3);
				if(counts == null)
					return;
				String postDate = thisTemps[6], type = thisTemps[7];
				
				String customMessage = "";
				String[] thisTemp = thisMeep.split("#");
				// The custom message is the third '#'-separated part; a single space stands for no
				// message.
				if(thisTemp.length > 2)
					customMessage = thisMeep.split("#")[2];
				if(customMessage.equals(" "))
					customMessage = "";
				
				String thisContentType;
				if(type.equals("0"))
				{
					String myChoice = thisTemps[8], friendChoice = thisTemps[9], gameScore = thisTemps[10], friendWinningCells = thisTemps[11];
					// For type "0" and fields A, B, C, D this gives "sharing_ttt,
					// ,0,A,B,C,D,<encoded message>"; the second field is a single space where
					// other types carry the last move.
					thisContentType = "sharing_ttt, ," + type + "," + myChoice + "," + friendChoice + "," + gameScore + "," + friendWinningCells + "," + AppUtils.urlEncode(customMessage);
				}
				else
				{
					String lastMove = thisTemps[8] + " " + thisTemps[9], nextPlayer = thisTemps[10], myGameScore = thisTemps[11], friendGameScore = thisTemps[12], winningBlocs = thisTemps[13];
					thisContentType = "sharing_ttt," + lastMove + "," + type + "," + nextPlayer + "," + myGameScore + "," + friendGameScore + "," + winningBlocs + "," + AppUtils.urlEncode(customMessage);
				}
				FriendStore.profile.addConversation(thisFriend.id, "", postDate, thisContentType, false);
				FriendStore.profile.timeStamps = counts;
				thisFriendPage.updateCounters();
				thisFriendPage.feedAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Its layout is shifted by one field: counts come from fields 4 to 6, the post date from 7 and
	 * the type from 8, and fields 9 to 12 build "ttt,<f9> <f10>,<type>,<f11>,<f12>", so 13 fields
	 * are required.
	 */
	public static void addTttItem(FriendPage thisFriendPage, String thisPhone, String thisMeep)
	{
		Friend thisFriend = FriendStore.getFriendByNumero(thisPhone);
		if(thisFriend != null)
		{
			if(thisFriend.id.equals(thisFriendPage.pageId))
			{
				String[] thisTemps = thisMeep.split(" ");
				if(thisTemps.length < 13)
					return;
				long[] counts = parseCounts(thisTemps, 4);
				if(counts == null)
					return;
				String postDate = thisTemps[7], type = thisTemps[8];
				String lastMove = thisTemps[9] + " " + thisTemps[10], nextPlayer = thisTemps[11], myGameScore = thisTemps[12];
				String customMessage = AppUtils.getSegmentAfterHash(thisMeep, 1);
				if(customMessage.equals(" "))
					customMessage = "";
				String contentType = "ttt," + lastMove + "," + type + "," + nextPlayer + "," + myGameScore;
				FriendStore.profile.addConversation(thisFriend.id, customMessage, postDate, contentType, false);
				FriendStore.profile.timeStamps = counts;
				thisFriendPage.updateCounters();
				thisFriendPage.feedAdapter.notifyDataSetChanged();
			}
		}
	}

	public static void applyFriendTheme(FriendPage thisViewController, String thisPhone, String thisMessage)
	{
		Friend thisFriend = FriendStore.getFriendByNumero(thisPhone);
		// Only a theme sent by the owner of the page on screen is applied here.
		if(thisFriend != null && (thisFriend.status.equals("friend") && thisFriend.id.equals(thisViewController.pageId)))
		{
			// Needs 12 fields: the counts, then six integer colours in fields 6 to 11. Any
			// non-numeric colour returns before the profile or the screen changes.
			String[] thisTemps = thisMessage.split(" ");
			if(thisTemps.length < 12)
				return;
			long[] counts = parseCounts(thisTemps, 3);
			if(counts == null)
				return;
			int[] colors;
			try {
				colors = new int[] {Integer.parseInt(thisTemps[6]), Integer.parseInt(thisTemps[7]), Integer.parseInt(thisTemps[8]), Integer.parseInt(thisTemps[9]), Integer.parseInt(thisTemps[10]), Integer.parseInt(thisTemps[11])};
			} catch (NumberFormatException e) {
				return;
			}
			// Colour slots as used below: 0 for the action bar, system bars and ad area, 1 for the
			// header background, 4 for the counter text and icon tint, 5 for the list background.
			FriendStore.profile.counts = colors;
			FriendStore.profile.timeStamps = counts;
			thisViewController.updateCounters();
			thisViewController.actionBarHelper.actionBarBackground(new ColorDrawable(FriendStore.profile.counts[0]));
			thisViewController.actionBarHelper.initActionBar(thisViewController);
			AppUtils.setSystemBarsColor(thisViewController, FriendStore.profile.counts[0]);
			thisViewController.actionBarLayout.applyBackgroundColor(FriendStore.profile.counts[0], false);
			thisViewController.headerBackground.setBackgroundColor(FriendStore.profile.counts[1]);
			thisViewController.friendCountView.setTextColor(FriendStore.profile.counts[4]);
			thisViewController.friendIcon.setImageBitmap(AppUtils.loadTintedBitmap(thisViewController, R.drawable.ic_friends, FriendStore.profile.counts[4]));
			thisViewController.likeCountView.setTextColor(FriendStore.profile.counts[4]);
			thisViewController.likeIcon.setImageBitmap(AppUtils.loadTintedBitmap(thisViewController, R.drawable.ic_like, FriendStore.profile.counts[4]));
			thisViewController.postCountView.setTextColor(FriendStore.profile.counts[4]);
			thisViewController.postIcon.setImageBitmap(AppUtils.loadTintedBitmap(thisViewController, R.drawable.ic_post, FriendStore.profile.counts[4]));
			thisViewController.slidingMenu.updateTheme();

			// A new adapter replaces the old one, rather than just notifying it, so rows are
			// rebuilt with the new colours.
			thisViewController.feedAdapter = null;
			thisViewController.listView.setAdapter(thisViewController.feedAdapter = new PublicationAdapter(thisViewController, thisViewController.pageId));
			try {
				thisViewController.findViewById(R.id.fab__listview_background).setBackgroundColor(FriendStore.profile.counts[5]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(isResumed)
				WeezyService.cancelTaggedLater(thisViewController, thisFriend.id, -5);
		}
	}

	/**
	 * Switches the header between the animation and the picture. Messages with fewer than 6 fields
	 * are ignored.
	 */
	public static void updateHeaderImage(FriendPage thisViewController, String thisPhone, String thisMessage)
	{
		Friend thisFriend = FriendStore.getFriendByNumero(thisPhone);
		if(thisFriend != null && (thisFriend.status.equals("friend") && thisFriend.id.equals(thisViewController.pageId)))
		{
			String[] thisTemps = thisMessage.split(" ");
			if(thisTemps.length < 6)
				return;

			// Longer messages carry starfield settings instead of a picture header
			if(thisTemps.length > 9)
			{
				// With 10 or more fields, fields 7 to 9 become the three Starfield sizes; any
				// shorter message takes the picture branch, which neither parses counts nor
				// cancels the notification.
				long[] counts = parseCounts(thisTemps, 3);
				if(counts == null)
					return;
				int[] starfieldValues;
				try {
					starfieldValues = new int[] {Integer.parseInt(thisTemps[7]), Integer.parseInt(thisTemps[8]), Integer.parseInt(thisTemps[9])};
				} catch (NumberFormatException e) {
					return;
				}
				FriendStore.profile.animEnabled = true;
				FriendStore.profile.sizes = starfieldValues;
				FriendStore.profile.timeStamps = counts;
				thisViewController.updateCounters();
				thisViewController.headerImage.setImageResource(R.drawable.blank);
				thisViewController.headerImage.setBackgroundColor(Color.BLACK);
				// Stopping first keeps a single Starfield in the container and recycles any
				// previous background.
				thisViewController.stopStarfield();
				thisViewController.startStarfield2();

				if(isResumed)
					WeezyService.cancelTaggedLater(thisViewController, thisFriend.id, -5);
			}
			else
			{
				FriendStore.profile.animEnabled = false;
				thisViewController.stopStarfield();
				File thisFile = new File(WeezyService.getSocialDir() + "/" + thisViewController.pageId + "/", "header.jpg");
				if(thisFile.exists())
					ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/" + thisViewController.pageId + "/header.jpg",
							thisViewController.headerImage, new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
							.imageScaleType(ImageScaleType.EXACTLY).build());
				else
					thisViewController.headerImage.setImageResource(R.drawable.header);
			}
		}
	}

	/**
	 * When sizes[0] is non-zero, a star-only Starfield is built from the three sizes and driven by
	 * FriendPageRefreshTask. Otherwise header.jpg is loaded synchronously and cropped with
	 * Cropper.resize2, and FriendPageReloadTask drives the frames. Either way starfieldIdle is
	 * cleared before the view is added, so callers must call stopStarfield first to avoid stacking
	 * two views.
	 */
	public final void startStarfield2() {
		if(FriendStore.profile.sizes[0] != 0)
		{
			headerImage.setBackgroundColor(Color.BLACK);
			starfieldIdle = false;

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			starfield = new Starfield(this, metrics.widthPixels, metrics.heightPixels, FriendStore.profile.sizes[0],
					FriendStore.profile.sizes[1], FriendStore.profile.sizes[2]);
			starfield.frameCallback = new FriendPageRefreshTask(this);
			starfieldContainer.addView(starfield, starfieldParams);
		}
		else
		{
			// Animate over the header picture, cropped to the screen
			starfieldContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));
			starfieldIdle = false;

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			Bitmap background;
			// Portrait and any undefined orientation crop to screen width × header height;
			// landscape crops to the full screen size.
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				background = Cropper.resize2(this, ImageLoader.getInstance().loadImageSync("file://" + WeezyService.getSocialDir() + "/" +
						pageId + "/header.jpg", new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build()), metrics.widthPixels, (int) headerHeight);
			else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				background = Cropper.resize2(this, ImageLoader.getInstance().loadImageSync("file://" + WeezyService.getSocialDir() + "/" +
						pageId + "/header.jpg", new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build()), metrics.widthPixels, metrics.heightPixels);
			else background = Cropper.resize2(this, ImageLoader.getInstance().loadImageSync("file://" + WeezyService.getSocialDir() + "/" +
					pageId + "/header.jpg", new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build()), metrics.widthPixels, (int) headerHeight);

			starfield = new Starfield(this, metrics.widthPixels, metrics.heightPixels, background,
					FriendStore.profile.sizes[1], FriendStore.profile.sizes[2]);
			starfield.frameCallback = new FriendPageReloadTask(this);
			starfieldContainer.addView(starfield, starfieldParams);
		}
	}

	/**
	 * Non-cancelable confirmation; PostConfirmListener receives myComment, which is null for every
	 * call made in this class.
	 */
	public final void showPostConfirmation(String myComment)
	{
		CustomDialogBuilder dialog = new CustomDialogBuilder(this, android.R.drawable.ic_dialog_alert, getString(R.string.post),
				getString(R.string.post_publication), FriendStore.profile.counts[0], (byte) 0);
		dialog.setCancelable(false).setPositiveButton(getString(R.string.send), new PostConfirmListener(this, myComment))
		.setNegativeButton(getString(R.string.cancel), null);
		dialog.showDialog();
	}

	/**
	 * Does nothing when already idle. It stops the animation flag, removes the pending frame
	 * callback from the starfield's handler so no further frame runs, recycles the background
	 * bitmap, then detaches the view.
	 */
	public final void stopStarfield()
	{
		if(!starfieldIdle)
		{
			starfieldIdle = true;
			starfield.animating = false;
			starfield.handler.removeCallbacks(starfield.frameCallback);
			if(starfield.background != null)
				starfield.background.recycle();
			starfieldContainer.removeView(starfield);
		}
	}

	/**
	 * Replaces the subject of the first item whose body matches field 6 with the text after the
	 * first '#'.
	 */
	public static void updateItemText(FriendPage thisViewController, String thisPhone, String thisMessage)
	{
		Friend thisFriend = FriendStore.getFriendByNumero(thisPhone);
		if(thisFriend != null)
		{
			if(thisFriend.id.equals(thisViewController.pageId))
			{
				String[] thisTemps = thisMessage.split(" ");
				if(thisTemps.length < 7)
					return;
				long[] counts = parseCounts(thisTemps, 3);
				if(counts == null)
					return;
				String postDate = thisTemps[6];
				String text;
				text = AppUtils.getSegmentAfterHash(thisMessage, 1);
				FriendStore.profile.timeStamps = counts;
				thisViewController.updateCounters();
				for(int i = 0; i < FriendStore.profile.messages.size(); i++)
				{
					if(postDate.equals(FriendStore.profile.messages.get(i).body))
					{
						FriendStore.profile.messages.get(i).subject = text;
						break;
					}
				}
				thisViewController.feedAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Adds a shared post. At least three '#' parts are required; field 7 equal to "0" needs 9
	 * fields, any other value 11. Field 6 becomes the new item's date, the shared text comes from
	 * the second '#' segment, and the custom message from hashParts[2].
	 */
	public static void updateItemSharing(FriendPage thisViewController, String thisPhone, String thisMessage, boolean thisString)
	{
		Friend thisFriend = FriendStore.getFriendByNumero(thisPhone);
		if(thisFriend != null)
		{
			if(thisFriend.id.equals(thisViewController.pageId))
			{
				String[] thisTemps = thisMessage.split(" ");
				String[] hashParts = thisMessage.split("#");
				if(thisTemps.length < 8 || thisTemps.length < (thisTemps[7].equals("0") ? 9 : 11) || hashParts.length < 3)
					return;
				long[] counts = parseCounts(thisTemps, 3);
				if(counts == null)
					return;
				String newId = thisTemps[6], oldId = thisTemps[7];
				String customMessage = hashParts[2];
				String text = AppUtils.getSegmentAfterHash(thisMessage, 2);

				if(customMessage.equals(" "))
					customMessage = "";

				String thisContentType;
				if(oldId.equals("0"))
				{
					String myChoice = thisTemps[8];
					// For "0" and field 8 = A this gives "sharing, ,0,A,<encoded message>"; other
					// ids give "sharing,<f8> <f9>,<id>,<f10>,<encoded message>".
					thisContentType = "sharing, ," + oldId + "," + myChoice + "," + AppUtils.urlEncode(customMessage);
				}
				else
				{
					String myChoice = thisTemps[8] + " " + thisTemps[9], secondChoice = thisTemps[10];
					thisContentType = "sharing," + myChoice + "," + oldId + "," + secondChoice + "," + AppUtils.urlEncode(customMessage);
				}
				FriendStore.profile.addConversation(thisFriend.id, text, newId, thisContentType, thisString);
				FriendStore.profile.timeStamps = counts;
				thisViewController.updateCounters();
				thisViewController.feedAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Looks up the sender with getFriendByDecryptedNumero, skips a friend whose id is empty, and
	 * closes this page when the id matches it.
	 */
	public static void finishIfMatching(FriendPage thisViewController, String thisPhone)
	{
		Friend thisFriend = FriendStore.getFriendByDecryptedNumero(thisViewController, thisPhone);
		if(!thisFriend.id.equals(""))
		{
			if(thisFriend.id.equals(thisViewController.pageId))
				thisViewController.finish();
		}
	}

	/**
	 * With an address, the date is its third space-separated field ("p q D r" gives D); with null,
	 * it is the current time in milliseconds. The edit box is cleared before MediaUploadThread
	 * takes over with the progress dialog.
	 */
	public final void sendPublication(String address) {
		ProgressDialog dialog = new ProgressDialog(this);
		String date;
		if(address != null)
			date = address.split(" ")[2];
		else date = System.currentTimeMillis() + "";
		if(publicationEdit != null)
			publicationEdit.setText("");
		MediaUploadThread mediaUploadThread = new MediaUploadThread(this, date, dialog, address);
		mediaUploadThread.start();
	}

	/**
	 * Static accessor for the private publicationText.
	 */
	public static String getPublicationText(FriendPage thisViewController)
	{
		return thisViewController.publicationText;
	}

	public static void clearSharedBy(FriendPage thisViewController, String thisPhone, String thisMessage)
	{
		Friend thisFriend = FriendStore.getFriendByNumero(thisPhone);
		if(thisFriend != null)
		{
			if(thisFriend.id.equals(thisViewController.pageId))
			{
				String[] thisTemps = thisMessage.split(" ");
				if(thisTemps.length < 7)
					return;
				long[] counts = parseCounts(thisTemps, 3);
				if(counts == null)
					return;
				String postDate = thisTemps[6];
				FriendStore.profile.timeStamps = counts;
				thisViewController.updateCounters();
				for(int i = 0; i < FriendStore.profile.messages.size(); i++)
				{
					if(postDate.equals(FriendStore.profile.messages.get(i).body))
					{
						if(FriendStore.profile.messages.get(i).text.equals(thisFriend.id))
							FriendStore.profile.messages.get(i).text = "";
						break;
					}
				}
				thisViewController.feedAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Only stores the flag; it takes effect at the next onRestart, which calls createWebView2.
	 */
	public static void setWebViewMode(FriendPage thisViewController, boolean thisMode)
	{
		thisViewController.webViewMode = thisMode;
	}

	/**
	 * Replaces any earlier header web view, so the container holds at most one. headerContainer
	 * must be non-null. The new view loads the page folder's header.html at header height with a
	 * transparent background, and its clicks reach onClick as a header click.
	 */
	public final void createWebView2()
	{
		AppUtils.logMessage("createWebView()");
		headerImage.setImageBitmap(null);
		if(headerWebView != null)
		{
			headerContainer.removeView(headerWebView);
			headerWebView.destroy();
		}
		headerWebView = new WebView(this);
		headerWebView.clearCache(true);
		headerWebView.setVerticalScrollBarEnabled(false);
		headerWebView.setHorizontalScrollBarEnabled(false);
		headerWebView.setOnClickListener(this);
		headerWebView.setOnTouchListener(new TouchClickListener(this));
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) headerHeight);
		headerWebView.setLayoutParams(params);

		headerWebView.setBackgroundColor(Color.TRANSPARENT);
		headerWebView.loadUrl("file://" + WeezyService.getSocialDir() + "/" + pageId + "/header.html");
		headerContainer.addView(headerWebView);
	}

	/**
	 * Static accessor for the private starfieldIdle flag.
	 */
	public static boolean isStarfieldIdle(FriendPage thisViewController)
	{
		return thisViewController.starfieldIdle;
	}

	/**
	 * Registers SmsReceiver2 for incoming SMS and the social_sent action at priority 1000, and
	 * MmsReceiver3 for the MMS broadcast. MmsMonitor is started only while
	 * WeezyService.pendingCount is above zero. onDestroy unregisters both receivers when
	 * smsReceiver is set, so the two must be registered together. paused is set last.
	 */
	public static void registerReceivers(FriendPage thisViewController)
	{
		IntentFilter smsFilter = new IntentFilter();
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		smsFilter.addAction(thisViewController.getString(R.string.social_sent));
		smsFilter.setPriority(1000);
		thisViewController.smsReceiver = new SmsReceiver2(thisViewController);
		thisViewController.registerReceiver(thisViewController.smsReceiver, smsFilter);

		IntentFilter mmsFilter = new IntentFilter();
		mmsFilter.addAction(thisViewController.getString(R.string.broadcast_mms));
		if(WeezyService.pendingCount > 0)
		{
			thisViewController.mmsLoader = new MmsMonitor(thisViewController);
			thisViewController.mmsLoader.startMonitoring();
		}
		thisViewController.mmsReceiver = new MmsReceiver3(thisViewController);
		thisViewController.registerReceiver(thisViewController.mmsReceiver, mmsFilter);
		paused = true;
	}

	/**
	 * "WeezySMS" goes to PostYouListener and "MMS" to ConfirmPostListener.
	 */
	private void showSendProtocolDialog()
	{
		CustomDialogBuilder dialog = new CustomDialogBuilder(this, getString(R.string.sending_protocol),
				getString(R.string.sending_protocol_publication), FriendStore.profile.counts[0]);
		dialog.setPositiveButton("WeezySMS", new PostYouListener(this)).setNegativeButton("MMS", new ConfirmPostListener(this));
		dialog.showDialog();
		ChatHelper.tintOverscroll(this, FriendStore.profile.counts[0]);
	}

	/**
	 * Turns the page's avatar.jpg into a 150 px circular avatar (padding 5, no shadow) saved as
	 * avatar.png; if the JPEG cannot be loaded, nothing is written. onRestart notices the new file
	 * through its changed length. An IOException is printed and the bitmap is still recycled.
	 */
	public static void saveAvatarPng(String thisId)
	{
		final int padding = 5, shadow = 0;
		final boolean changeSize = false;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Bitmap thisBitmap = ImageLoader.getInstance().loadImageSync("file://" + WeezyService.getSocialDir() + "/" + thisId + "/avatar.jpg");
		if(thisBitmap != null)
		{
			Bitmap output = AppUtils.createCircleAvatar(thisBitmap, 150, padding, changeSize, shadow);
			output.compress(Bitmap.CompressFormat.PNG, 80, bytes);

			File thisFile = new File(WeezyService.getSocialDir() + "/" + thisId + "/", "avatar.png");
			try {
				thisFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(thisFile);
				fos.write(bytes.toByteArray());
				fos.flush();
				fos.close();
				bytes.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			output.recycle();
		}
	}

	/**
	 * Parses three consecutive fields as longs, returning null when any is non-numeric. Callers
	 * must guarantee first + 2 is in range; their length checks do, for example at least 6 fields
	 * for first = 3.
	 */
	private static long[] parseCounts(String[] thisTemps, int first)
	{
		try {
			return new long[] {Long.parseLong(thisTemps[first]), Long.parseLong(thisTemps[first + 1]), Long.parseLong(thisTemps[first + 2])};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Static setter for the private pendingName read by onResume.
	 */
	public static void setPendingName(FriendPage thisViewController, String thisName)
	{
		thisViewController.pendingName = thisName;
	}

	// Shows the counters in the order posts, likes, friends
	public final void updateCounters()
	{
		postCountView.setText(String.valueOf(FriendStore.profile.timeStamps[0]));
		likeCountView.setText(String.valueOf(FriendStore.profile.timeStamps[1]));
		friendCountView.setText(String.valueOf(FriendStore.profile.timeStamps[2]));
	}

	/**
	 * The sender list is "address", or for group intents "addressGroup" split on ';'. For each
	 * number that belongs to this page, the first item whose body equals thisMessage advances its
	 * state, so a number listed twice advances it twice.
	 */
	public static void markItemsFromIntent(FriendPage thisViewController, Intent thisIntent, String thisMessage)
	{
		String[] addresses;
		if(!thisIntent.getBooleanExtra("group", false))
			addresses = new String[] {thisIntent.getStringExtra("address")};
		else addresses = thisIntent.getStringExtra("addressGroup").split(";");
		for(int i = 0, size = addresses.length; i < size; i++)
		{
			Friend thisFriend = FriendStore.getFriendByNumero(addresses[i]);
			if(thisFriend != null)
			{
				if(thisFriend.id.equals(thisViewController.pageId))
				{
					for(int j = 0; j < FriendStore.profile.messages.size(); j++)
					{
						if(FriendStore.profile.messages.get(j).body.equals(thisMessage))
						{
							FriendStore.profile.messages.get(j).advanceState();
							break;
						}
					}
				}
			}
		}
	}
}
