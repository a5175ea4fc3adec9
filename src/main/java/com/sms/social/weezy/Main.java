/*
 * Drives the user's own page: a header showing a cover picture, a starfield animation or an HTML
 * web view, an avatar, three counters and a feed list, plus a dialog for writing publications.
 * Results from pickers, the camera, the cropper and editors arrive in onActivityResult by request
 * code and fill the static mediaList and the parallel mediaAdapter.items before the post goes to
 * WeezySMS, MMS or a confirmation dialog. Static handlers apply incoming SMS commands to the post
 * data held by XmlStore, then refresh counters and adapter. Lifecycle methods stop and rebuild the
 * header from profile flags and file sizes.
 */
package com.sms.social.weezy;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import unnamed.CustomDialogBuilder;
import unnamed.ThemedCustomDialog;
import unnamed.EmojiPopupHelper;
import unnamed.CommentDialog;
import unnamed.Friend;
import unnamed.FontSetting;
import unnamed.MmsMonitor;
import unnamed.MainOverflowMenuListener;
import unnamed.ShowRestrictDialogListener;
import unnamed.DelayedPostRunnable2;
import unnamed.HideRestrictDialogListener;
import unnamed.PhoneNumberSaveListener;
import unnamed.ShowSmileyDialogListener;
import unnamed.EmojiKeyboardListener;
import unnamed.SmileyButtonClickListener;
import unnamed.BackKeyDismissListener;
import unnamed.DraftDismissListener2;
import unnamed.MainMenuItemClickListener;
import unnamed.CustomizeStarfieldClickListener;
import unnamed.ColorSchemeClickListener;
import unnamed.MainUpdateRunnable;
import unnamed.PostConfirmClickListener;
import unnamed.PhotoSourceItemClickListener;
import unnamed.PostSendClickListener;
import unnamed.PostConfirmationClickListener;
import unnamed.ProfileLoadThread;
import unnamed.AvatarPickClickListener;
import unnamed.DelayedLogoutClickListener;
import unnamed.LogoutClickListener;
import unnamed.TempAvatarDismissListener;
import unnamed.ActionChoiceClickListener;
import unnamed.TabSelectListener;
import unnamed.ValidateThemeListener;
import unnamed.AvatarMenuListener;
import unnamed.VisibilitySpinnerListener;
import unnamed.PublishThread;
import unnamed.MainRefreshRunnable;
import unnamed.MainReloadRunnable;
import unnamed.PerformClickOnTouchListener;
import unnamed.SmsLengthLimitWatcher;
import unnamed.ResetFlagRunnable;
import unnamed.SmsSentReceiver;
import unnamed.SmsCommandReceiver2;
import unnamed.MmsReceiver4;
import unnamed.ProfileHeaderSaver;
import unnamed.HeaderTempListener;
import unnamed.MainCloseListener;
import unnamed.MainAnimListener;
import unnamed.DialogDismissListener;
import unnamed.MediaAttachment;
import unnamed.SideMenuHelper;
import unnamed.AttachmentItem;
import unnamed.AppUtils;
import unnamed.MmsSmsSender;
import unnamed.FriendStore;
import unnamed.XmlStore;
import unnamed.PublicationAdapter3;
import unnamed.PhotoGridAdapter;
import unnamed.SpinnerTextAdapter;

/**
 * Acts as the click listener for the avatar, the header, the friend row and the publication
 * dialog's buttons, and as the item listener of the attachment grid, where a tap removes that
 * attachment.
 */
public class Main extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	public Intent pendingIntent;
	/**
	 * Cleared in onDestroy and read by onResume, which only replays a pending SelectPost redirect
	 * while it is true; activityResumed is set on every onResume.
	 */
	public static boolean activityVisible = false;
	public static boolean activityResumed = false;
	/**
	 * Keeps the Temp folder when FriendPage closes, as FriendPage.selectPostActive does for Main.
	 */
	public static boolean preserveTemp = false;

	/**
	 * Palette colours filled by the static block. The light set {accentBlue, backgroundLight,
	 * surfaceLight, dividerLight, textMuted, whiteColor} and the dark set {lightThemeBlue,
	 * lightThemeNavy, darkThemeBlue, darkThemeNavy, paleGray, darkGray} are compared slot by slot
	 * with the profile's ids[0..5], so their order in those arrays matters more than the field
	 * names.
	 */
	public static int accentBlue = 0;
	public static int backgroundLight = 0;
	public static int surfaceLight = 0;
	public static int dividerLight = 0;
	public static int textMuted = 0;
	public static int textDark = 0;
	public static int whiteColor = 0;
	public static int lightGrayColor = 0;
	public static int lightThemeBlue = 0;
	public static int lightThemeNavy = 0;
	public static int darkThemeBlue = 0;
	public static int darkThemeNavy = 0;
	public static int dividerGray = 0;
	public static int paleGray = 0;
	public static int darkGray = 0;
	public static int navyDeep = 0;
	public static int themeBlueAlt = 0;
	public static int themeNavyAlt = 0;
	public static int themeGrayAlt = 0;
	public static int themePaleAlt = 0;
	
	static
	{
		accentBlue = Color.rgb(43, 186, 255);
		backgroundLight = Color.rgb(239, 236, 231);
		surfaceLight = Color.rgb(239, 236, 231);
		dividerLight = Color.rgb(219, 214, 207);
		textMuted = Color.rgb(116, 111, 102);
		textDark = Color.rgb(66, 61, 52);
		whiteColor = Color.rgb(255, 255, 255);
		lightGrayColor = Color.rgb(239, 239, 239);
		lightThemeBlue = Color.rgb(19, 96, 172);
		lightThemeNavy = Color.rgb(14, 70, 126);
		darkThemeBlue = Color.rgb(19, 96, 172);
		darkThemeNavy = Color.rgb(14, 70, 126);
		dividerGray = Color.rgb(175, 175, 175);
		paleGray = Color.rgb(225, 225, 225);
		darkGray = Color.rgb(45, 45, 45);
		navyDeep = Color.rgb(0, 0, 127);
		Color.rgb(14, 70, 126);
		themeBlueAlt = Color.rgb(19, 96, 172);
		themeNavyAlt = Color.rgb(14, 70, 126);
		themeGrayAlt = Color.rgb(175, 175, 175);
		themePaleAlt = Color.rgb(225, 225, 225);
	}
	
	public FadingActionBarHelper fadingHelper;
	public SideMenuHelper menuHelper;
	public AdManager actionBarHelper;
	public FragmentManager fragmentManager;
	private View rootView;

	public ImageView avatarView;
	public ImageView headerView;
	public LinearLayout headerBackground;
	public RelativeLayout pageContainer;
	public TextView likeCountText;
	public ImageView likeIcon;
	public TextView friendCountText;
	public ImageView friendIcon;
	public TextView postCountText;
	public ImageView postIcon;
	public ListView postList;
	public MmsMonitor mmsSender;
	public MmsSmsSender publisher;
	public PublicationAdapter3 feedAdapter;
	public PhotoGridAdapter mediaAdapter;
	private GridView mediaGrid;
	public static List mediaList;
	public ThemedCustomDialog publicationDialog;
	private BroadcastReceiver smsReceiver;
	private BroadcastReceiver mmsReceiver;
	/**
	 * Height in pixels of the header image, the starfield container and the header web view,
	 * computed once in onCreate.
	 */
	private double headerHeight;
	public FontSetting friendAdapter;
	public Starfield starfield;
	/**
	 * True while no starfield view is attached; stopStarfield sets it, startStarfield3 clears it,
	 * and onResume restarts the animation only while it is true.
	 */
	private boolean starfieldStopped = true;
	private RelativeLayout starfieldContainer;
	private RelativeLayout.LayoutParams starfieldParams;
	private WebView headerWebView;
	public CommentDialog viewController;
	public EmojiPopupHelper emojiKeyboard;
	public EmojiconEditText publicationText;
	/**
	 * Radio selection of the theme dialog: 0 light, 1 dark, 2 custom, derived in
	 * onOptionsItemSelected from the current profile colours.
	 */
	public int themeIndex = 0;
	/**
	 * Read by request 12: 0 offers to send the light palette, 1 the dark one, and any other value
	 * does nothing.
	 */
	public int pendingTheme = 0;
	private String pageTitle;
	private static String ownerName;
	/**
	 * Base name of the camera photo in the Temp folder; request 13 reads it, so it has to be set
	 * before the capture starts.
	 */
	public String tempFileName;
	/**
	 * Size of Profile/avatar.png when it was last shown. onRestart compares it with the current
	 * file size and reloads the avatar only when they differ; applyTempAvatar refreshes it after
	 * copying so that check does not fire again.
	 */
	public long avatarLength;
	/**
	 * Same change check for Profile/header.jpg. onRestart skips the check while it is 0, which is
	 * the value when no header.jpg existed, because File.length() returns 0 for a missing file.
	 */
	private long headerLength;
	private String postContent;
	private static String visibility = "";
	/**
	 * Bytes still allowed for attachments in the open publication dialog. It starts at the
	 * size_mms preference, drops by the size of each GIF, video or audio file added, and is given
	 * back when such an attachment is removed; JPEG photos neither consume nor refund it.
	 */
	private int maxMediaSize;
	/**
	 * True while the header is shown through the web view rather than headerView; onRestart then
	 * rebuilds the web view, and applyTempHeader clears the flag.
	 */
	public static boolean headerWebEnabled = false;
	/**
	 * Requests, set from other classes, that onRestart destroy the header web view or stop the
	 * starfield once; each flag is reset after use.
	 */
	public static boolean webViewStale = false;
	public static boolean starfieldStale = false;
	
	/**
	 * Static accessors that take the page as an argument, so helper classes holding a Main can
	 * read and write its private fields.
	 */
	public static String getPageTitle(Main pageArg)
	{
		return pageArg.pageTitle;
	}
	
	// Ids of the friends who may see the publication being written, "" for everybody
	public static String getVisibility()
	{
		return visibility;
	}
	
	public static void setVisibility(String visibilityArg)
	{
		visibility = visibilityArg;
	}
	
	/**
	 * Opens the attachment source list (picture, photo, video, audio) unless five items are
	 * already attached. The count comes from the list of whichever screen called: Main uses
	 * mediaList, FriendPage its selectedMedia, and EditPublication one or the other by its
	 * friendPage flag; any other context counts as 0. Example: with four attachments the dialog
	 * opens, and after a fifth the next call shows the limit toast.
	 */
	public static void showAddMediaDialog(final Context context)
	{
		int mediaCount = 0;
		
		if (context instanceof Main)
			mediaCount = mediaList.size();
		else if (context instanceof FriendPage)
			mediaCount = FriendPage.selectedMedia.size();
		else if (context instanceof EditPublication)
		{
			if (!((EditPublication) context).friendPage)
				mediaCount = mediaList.size();
			else
				mediaCount = FriendPage.selectedMedia.size();
		}
		
		if (mediaCount < 5) 
		{
			String[] items = new String[] {context.getString(R.string.add_picture), context.getString(R.string.take_photo), context.getString(R.string.add_video), context.getString(R.string.add_audio)};
			// The dialog is tinted with the profile's first colour, ids[0], as most dialogs in
			// this class are.
			CustomDialogBuilder builder = new CustomDialogBuilder(context, R.drawable.ic_attachment, context.getString(R.string.add_attachment), null, XmlStore.loadProfileData().ids[0], (byte) 0);
			builder.setListItems(items, new PhotoSourceItemClickListener(context));
			builder.showDialog();
		}
		else 
		{
			Toast.makeText(context, context.getString(R.string.maximum_reached), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Asks whether to use the profile that was found; the dialog cannot be cancelled, so one of
	 * the two listeners always runs, and both receive the same colour.
	 */
	public static void showProfileFoundDialog(Context context, int color)
	{
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.phone_number), context.getString(R.string.profile_found), color);
		builder.setPositiveButton(context.getString(R.string.yes), new ShowRestrictDialogListener(context, color));
		builder.setNegativeButton(context.getString(R.string.no), new HideRestrictDialogListener(context, color));
		builder.setCancelable(false);
		builder.showDialog();
	}
	
	/**
	 * Builds a phone field with 10 px margins inside a LinearLayout and shows it in a
	 * non-cancelable dialog; the hint and the newNumber flag passed to PhoneNumberSaveListener
	 * tell a first number from a replacement. The title uses accentBlue while color only goes to
	 * the listeners. The toast appears together with the dialog, not after it closes.
	 */
	public static void showPhoneNumberDialog(Context context, int color, boolean newNumber)
	{
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		
		EditText phoneText = new EditText(context);
		
		if (!newNumber)
			phoneText.setHint(context.getString(R.string.your_phone_number));
		else
			phoneText.setHint(context.getString(R.string.your_new_phone_number));
		
		phoneText.setInputType(InputType.TYPE_CLASS_PHONE);
		layout.addView(phoneText, params);
		
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.phone_number), null, accentBlue);
		builder.setCancelable(false);
		builder.setPositiveButton(context.getString(R.string.ok), new PhoneNumberSaveListener(phoneText, newNumber, context, color));
		builder.setNegativeButton(context.getString(R.string.cancel), new ShowSmileyDialogListener(context, color));
		builder.addView(layout);
		builder.showDialog();
		
		Toast.makeText(context, context.getString(R.string.need_phone_number), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Dispatches on request code. 1, 13, 14 and 15 add a picture, camera photo, video or audio to
	 * the publication; 2 and 3 send a picked avatar or header through the Cropper, which answers
	 * with 6 or 5; 4 reapplies the theme; 8, 9 and 10 finish a new, edited or shared post; 11
	 * blanks the header; 12 offers to send a theme; 99 reopens emoji popups. Every branch except
	 * 99 acts only on RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	      
		switch (requestCode)
		{
			case 1:
			
				if (resultCode == RESULT_OK)
				{
					// The picked content URI is resolved to a file path, which both attachment
					// lists use.
					Uri selectedImageUri = data.getData();
				    String filePath = AppUtils.getFilePathFromUri(this, selectedImageUri);
				    
				    // The extension is the text after the last dot of the last path segment:
				    // /x/pic.old.gif gives "pic.old.gif" and then "gif". The match is exact and
				    // case-sensitive, and every other value is stored as image/jpeg.
				    String[] extensionSeparator = filePath.split("/");
				    String[] nameSeparator = extensionSeparator[extensionSeparator.length - 1].split("\\.");
				    
				    if (nameSeparator[nameSeparator.length - 1].equals("gif")) 
				    {
				    	// Only a GIF is charged against the budget. Example: with 614400 bytes
				    	// left, a 200000-byte GIF is added and leaves 414400; a 500000-byte GIF
				    	// after it is refused with a toast.
				    	if (new File(filePath).length() < maxMediaSize)
				    	{
				    		mediaAdapter.items.add("file://" + filePath);
				    		String[] mediaStrs = {filePath, "image/gif"};
				    		mediaList.add(mediaStrs);
				    		mediaGrid.setVisibility(View.VISIBLE);
							mediaAdapter.notifyDataSetChanged();
							maxMediaSize -= (int) new File(filePath).length();
				    	}
				    	else
				    		Toast.makeText(this, getString(R.string.gif_too_heavy), Toast.LENGTH_SHORT).show();
					}
				    else
				    {
				    	// Non-GIF pictures are added without a size check and without touching the
				    	// budget.
				    	mediaAdapter.items.add("file://" + filePath);
						String[] mediaStrs = {filePath, "image/jpeg"};
						mediaList.add(mediaStrs);
						mediaGrid.setVisibility(View.VISIBLE);
						mediaAdapter.notifyDataSetChanged();
				    }
				}
				
				break;
				
			case 2:
				
				if (resultCode == RESULT_OK)
				{
					Uri uri = data.getData();
			    	// The picked avatar is decoded, re-encoded as JPEG at quality 80 and recycled
			    	// before its bytes go to the Cropper; the cropped result comes back as request
			    	// 6.
			    	Bitmap bMap = ImageLoader.getInstance().loadImageSync("file://" + AppUtils.getFilePathFromUri(this, uri));
			    	
					if (bMap != null)
					{
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
				    	bMap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				    	bMap.recycle();
				    	byte[] bArr = bos.toByteArray();
				    	
				    	Intent intent = new Intent(Main.this, Cropper.class);
						intent.putExtra("bmp", bArr);
						// The ratio extra is true for the avatar here and false for the header
						// under request 3.
						intent.putExtra("ratio", true);
						startActivityForResult(intent, 6);
					}
					else
						Toast.makeText(this, getString(R.string.picture_fail), Toast.LENGTH_SHORT).show();
				}
				
				break;
				
			case 3:
				
				if (resultCode == RESULT_OK)
				{
					AppUtils.logMessage("SELECT_PHOTO_HEADER");
					String filePath = AppUtils.getFilePathFromUri(this, data.getData());
					
					// GIF detection for the header looks only at the last three characters of the
					// path.
					boolean isGif = filePath.substring(filePath.length() - 3, filePath.length()).equals("gif"); 
					
					if (isGif)
					{
						// An animated header skips the Cropper: it must be smaller than the
						// size_mms preference (default 614400) and is then offered for sending
						// through ProfileHeaderSaver.
						if (new File(filePath).length() < Integer.parseInt(AppDataStore.getString("size_mms", "614400")))
						{
							CustomDialogBuilder builder = new CustomDialogBuilder(Main.this, getString(R.string.cover_photo), getString(R.string.send_cover_photo), XmlStore.loadProfileData().ids[0]);
							builder.setPositiveButton(getString(R.string.send), new ProfileHeaderSaver(this, filePath));
							builder.setNegativeButton(getString(R.string.cancel), null);
							builder.showDialog();
					    }
						else
					    	Toast.makeText(this, getString(R.string.gif_too_heavy), Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Still headers are decoded as RGB_565, two bytes per pixel instead of
						// four for ARGB_8888, before the JPEG round trip into the Cropper with
						// request 5.
						Bitmap bMap = ImageLoader.getInstance().loadImageSync("file://" + filePath, new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build());
				    	
						if (bMap != null)
						{
				    		ByteArrayOutputStream bos = new ByteArrayOutputStream();
					    	bMap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					    	bMap.recycle();
					    	byte[] bArr = bos.toByteArray();
					    	
					    	Intent intent = new Intent(Main.this, Cropper.class);
							intent.putExtra("bmp", bArr);
							intent.putExtra("ratio", false);
							startActivityForResult(intent, 5);
						}
						else
							Toast.makeText(this, getString(R.string.picture_fail), Toast.LENGTH_SHORT).show();
					}
				}
				
				break;
				
			case 4:
				
				if (resultCode == RESULT_OK)
				{
					applyTheme();
				}
				break;
				
			case 5:
				if (resultCode == RESULT_OK)
				{
					// Cropped header: with friends and no send in progress the user picks WeezySMS
					// or MMS; while WeezyService.sendInProgress is set, a plain send dialog with a
					// dismiss listener appears instead. With no friends nothing is sent, so the
					// temp header is applied locally and then deleted; the copy has to happen
					// before the delete.
					if (AppDataStore.getNbFriends() > 0)
					{
						if (!WeezyService.sendInProgress)
						{
							CustomDialogBuilder builder = new CustomDialogBuilder(this, getString(R.string.sending_protocol), getString(R.string.sending_protocol_cover_photo), XmlStore.loadProfileData().ids[0]);
							builder.setCancelable(true);
							builder.setPositiveButton("WeezySMS", new HeaderTempListener(this));
							builder.setNegativeButton("MMS", new MainCloseListener(this));
							builder.showDialog();
							ChatHelper.tintOverscroll(this, XmlStore.loadProfileData().ids[0]);
						}
						else
						{
							CustomDialogBuilder builder = new CustomDialogBuilder(Main.this, getString(R.string.cover_photo), getString(R.string.send_cover_photo), XmlStore.loadProfileData().ids[0]);
							builder.setPositiveButton(getString(R.string.send), new MainAnimListener(this));
							builder.setNegativeButton(getString(R.string.cancel), null);
							builder.setOnDismissListener(new DialogDismissListener(this));
							builder.showDialog();
						}
					}
					else
					{
						applyTempHeader();
						new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "temp_header.jpg").delete();
					}
				}
				break;
			
			case 6:
				if (resultCode == RESULT_OK)
				{
					// Same three-way choice for a cropped avatar. Without friends, applyTempAvatar
					// copies temp_avatar.jpg and temp_avatar.png over the real files, and both
					// temp files are then removed.
					if (AppDataStore.getNbFriends() > 0)
					{
						if (!WeezyService.sendInProgress)
						{
							CustomDialogBuilder builder = new CustomDialogBuilder(this, getString(R.string.sending_protocol), getString(R.string.sending_protocol_profile_picture), XmlStore.loadProfileData().ids[0]);
							builder.setCancelable(true);
							builder.setPositiveButton("WeezySMS", new AvatarPickClickListener(this));
							builder.setNegativeButton("MMS", new DelayedLogoutClickListener(this));
							builder.showDialog();
							ChatHelper.tintOverscroll(this, XmlStore.loadProfileData().ids[0]);
						}
						else
						{
							CustomDialogBuilder builder = new CustomDialogBuilder(Main.this, getString(R.string.profile_picture), getString(R.string.profile_picture), XmlStore.loadProfileData().ids[0]);
							builder.setPositiveButton(getString(R.string.send), new LogoutClickListener(this));
							builder.setNegativeButton(getString(R.string.cancel), null);
							builder.setOnDismissListener(new TempAvatarDismissListener(this));
							builder.showDialog();
						}
					}
					else
					{
						applyTempAvatar();
						new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "temp_avatar.jpg").delete();
						new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "temp_avatar.png").delete();
					}
				}
				break;
			
			case 8:
			
				if (resultCode == RESULT_OK)
				{
					// A null content from the editor becomes an empty string, kept in postContent
					// for later reads through getPostContent.
					postContent = data.getExtras().getString("content");
					if (postContent == null) 
						postContent = "";
					
					// Same routing as the Publish button: a lone JPEG with no send in progress
					// lets the user choose the protocol; otherwise, without the confirmation
					// preference, attachments go by MMS and plain text goes to startPublishing,
					// and with it showPostConfirm asks first.
					if (mediaList.size() == 1 && ((String[]) mediaList.get(0))[1].equals("image/jpeg") && !WeezyService.sendInProgress)
					{
						showSendProtocolDialog();
					}
					else
					{
						if (!AppDataStore.getBoolean("confirmation", false))
						{
							if (mediaList.size() > 0)
								publisher.sendMmsWithAttachments(false, null, "post", mediaList, true, false);
							else
								startPublishing((String) null);
						}
						else
							showPostConfirm((String) null);
					}
				}
				
				break;
			
			case 9:
				
				if (resultCode == RESULT_OK)
				{
					// The edit result carries the new content, the comma-separated infos value
					// split into parts, the value under the date key passed on as addr, and the
					// list position; the change is sent at once unless the confirmation preference
					// asks first.
					String content = data.getExtras().getString("content");
					String pId = data.getExtras().getString("infos");
					String addr = data.getExtras().getString("date");
					int position = data.getExtras().getInt("position");
					String[] parts = pId.split(",");
					
					if (!AppDataStore.getBoolean("confirmation", false))
						feedAdapter.editPost(position, addr, content, parts);
					else
					{
						CustomDialogBuilder builder = new CustomDialogBuilder(Main.this, android.R.drawable.ic_dialog_alert, getString(R.string.edit),
							getString(R.string.send_your_change), XmlStore.loadProfileData().ids[0], (byte) 0);
						
						builder.setCancelable(false)
							.setPositiveButton(getString(R.string.send), new ActionChoiceClickListener(this, position, addr, content, parts))
							.setNegativeButton(getString(R.string.cancel), null);
						
						builder.showDialog();
					}
				}
				
				break;
			
			case 10:
				
				if (resultCode == RESULT_OK)
				{
					// A share starts from a copy of PublicationAdapter3.pendingPublication, plus
					// its caption, mode and whether media are shared. A media share of exactly one
					// JPEG, with no send in progress, goes to chooseSendMethod with that media id;
					// every other case follows the confirmation preference as new posts do.
					feedAdapter.selectedPost = new AttachmentItem(PublicationAdapter3.pendingPublication);
					feedAdapter.label = data.getExtras().getString("content");
					feedAdapter.shareMode = data.getExtras().getInt("itemPosition");
					feedAdapter.isSharing = data.getExtras().getBoolean("mediaShare");
					
					if (feedAdapter.isSharing && feedAdapter.selectedPost.parts != null && feedAdapter.selectedPost.getParts().size() == 1 && ((MediaAttachment) feedAdapter.selectedPost.getParts().get(0)).mimeType.equals("image/jpeg") && !WeezyService.sendInProgress)
					{
						feedAdapter.chooseSendMethod(String.valueOf(((MediaAttachment) feedAdapter.selectedPost.getParts().get(0)).mediaId));
					}
					else
					{
						if (!AppDataStore.getBoolean("confirmation", false))
						{
							if (feedAdapter.isSharing && feedAdapter.selectedPost.getParts().size() > 0)
								publisher.sendMmsWithAttachments(false, null, "share", feedAdapter.selectedPost.getPartPaths(null), true, false);
							else
								feedAdapter.shareMedia(null);
						}
						else
							feedAdapter.sharePost(null);
					}
				}
				
				break;
				
			case 11:
				
				if (resultCode == RESULT_OK)
				{
					// Request 11 replaces the header picture with a blank drawable on black.
					headerView.setImageResource(R.drawable.blank);
					headerView.setBackgroundColor(Color.BLACK);
				}
				
				break;
				
			case 12:
				
				if (resultCode == RESULT_OK)
				{
					// Offers to send the palette chosen in the theme dialog; these arrays match
					// the ones built in onOptionsItemSelected.
					if (pendingTheme == 0)
					{
						int[] colorsLight = {accentBlue, backgroundLight, surfaceLight, dividerLight, textMuted, whiteColor};
						showSendThemeDialog(colorsLight, 0);
					}
					else if (pendingTheme == 1)
					{
						int[] colorsDark = {lightThemeBlue, lightThemeNavy, darkThemeBlue, darkThemeNavy, paleGray, darkGray};
						showSendThemeDialog(colorsDark, 1);
					}
				}
				
				break;
	
			case 13:
				
				if (resultCode == RESULT_OK)
				{
					// The camera wrote a JPEG named tempFileName in the Temp folder; it is stored
					// as image/jpeg, so the budget is not charged.
					mediaAdapter.items.add("file://" + WeezyService.getSocialDir() + "/Temp/" + tempFileName + ".jpg");
					String[] mediaStrs = {new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Temp/").append(tempFileName).append(".jpg").toString(), "image/jpeg"};
					mediaList.add(mediaStrs);
					mediaGrid.setVisibility(View.VISIBLE);
					mediaAdapter.notifyDataSetChanged();
				}
				
				break;
		
			case 14:
			
				if (resultCode == RESULT_OK)
				{
					String filePath = AppUtils.getFilePathFromUri(this, data.getData());
					
					// A millisecond timestamp names the thumbnail file; the Temp folder is created
					// with mkdir, which makes only the last directory level.
					String fileName = String.valueOf(System.currentTimeMillis());
					File mainFolder = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Temp/").toString());
			    
					if (!mainFolder.exists()) 
						mainFolder.mkdir();
			    	
					AppUtils.logMessage(new File(filePath).length() + " - " + AppDataStore.getString("size_mms", "614400"));
					
					// The video must fit the remaining budget. Its grid entry is a JPEG thumbnail
					// in Temp, either a MICRO_KIND frame at quality 50 or the video_blank drawable
					// at quality 80 when no frame can be made, while mediaList keeps the real
					// video path and its MIME type; the budget then drops by the video's size.
					if (new File(filePath).length() < maxMediaSize)
					{
						/* Create a thumbnail by bitmap */
						Bitmap bMap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
						
				   		if (bMap != null)
				   		{
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							bMap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
							
							File thumbailFile = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Temp/").toString(), new StringBuilder(String.valueOf(fileName)).append(".jpg").toString());
							AppUtils.writeStreamToFile(bos, thumbailFile);
					     
							bMap.recycle();
				   		}
				   		else
				   		{
				   			ByteArrayOutputStream bos = new ByteArrayOutputStream();
				   			Bitmap blankBMap = BitmapFactory.decodeResource(getResources(), R.drawable.video_blank);
							blankBMap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
							
							File thumbailFile = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Temp/").toString(), new StringBuilder(String.valueOf(fileName)).append(".jpg").toString());
							AppUtils.writeStreamToFile(bos, thumbailFile);
							
							blankBMap.recycle();
				   		}
				   		
				   		mediaAdapter.items.add("file://" + WeezyService.getSocialDir() + "/Temp/" + fileName + ".jpg");
				    	String[] mediaStrs = {filePath, Chat.getVideoMimeType(filePath)};
				    	mediaList.add(mediaStrs);
				    	mediaGrid.setVisibility(View.VISIBLE);
						mediaAdapter.notifyDataSetChanged();
						maxMediaSize -= (int) new File(filePath).length();
					}
					else
						Toast.makeText(this, getString(R.string.video_too_heavy), Toast.LENGTH_SHORT).show();
				}
			
				break;
			
			case 15:
			
				if (resultCode == RESULT_OK)
				{
					String filePath = AppUtils.getFilePathFromUri(this, data.getData());
					
					String fileName = String.valueOf(System.currentTimeMillis());
					AppUtils.logMessage("Path: " + filePath);
					File mainFolder = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Temp/").toString());
			    
					if (!mainFolder.exists()) 
						mainFolder.mkdir();
			    	
					AppUtils.logMessage(new File(filePath).length() + " - " + AppDataStore.getString("size_mms", "614400"));
					
					// Audio has no frame to show, so the music_blank drawable is always saved as
					// its thumbnail; the rest follows the video branch.
					if (new File(filePath).length() < maxMediaSize)
					{
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
			   			Bitmap blankBMap = BitmapFactory.decodeResource(this.getResources(), R.drawable.music_blank);
						blankBMap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
						
						File thumbailFile = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Temp/").toString(), new StringBuilder(String.valueOf(fileName)).append(".jpg").toString());
						AppUtils.writeStreamToFile(bos, thumbailFile);
						
						blankBMap.recycle();
				   		
				   		mediaAdapter.items.add("file://" + WeezyService.getSocialDir() + "/Temp/" + fileName + ".jpg");
				    	String[] mediaStrs = {filePath, Chat.getAudioMimeType(filePath)};
				    	mediaList.add(mediaStrs);
				    	mediaGrid.setVisibility(View.VISIBLE);
						mediaAdapter.notifyDataSetChanged();
						maxMediaSize -= (int) new File(filePath).length();
					}
					else
						Toast.makeText(this, getString(R.string.audio_too_heavy), Toast.LENGTH_SHORT).show();
				}
			
				break;
				
			case 99:
				// Request 99 rebuilds each emoji popup that exists; reopen returns the new popup,
				// which replaces the stored reference. This branch runs whatever the result code.
				if (emojiKeyboard != null)
					emojiKeyboard = emojiKeyboard.reopen();
				
				if (feedAdapter != null)
				{
					if (feedAdapter.editEmojiPopup != null)
						feedAdapter.editEmojiPopup = feedAdapter.editEmojiPopup.reopen();
					if (feedAdapter.sharePopup != null)
						feedAdapter.sharePopup = feedAdapter.sharePopup.reopen();
				}
				
				if (viewController != null && viewController.emojiPopup != null)
					viewController.emojiPopup = viewController.emojiPopup.reopen();
				
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Lets the user send a single-photo publication by WeezySMS or MMS; both listeners receive
	 * this activity.
	 */
	private void showSendProtocolDialog()
	{
		CustomDialogBuilder builder = new CustomDialogBuilder(Main.this, getString(R.string.sending_protocol), getString(R.string.sending_protocol_publication), XmlStore.loadProfileData().ids[0]);
		builder.setPositiveButton("WeezySMS", new PostSendClickListener(this));
		builder.setNegativeButton("MMS", new PostConfirmationClickListener(this));
		builder.showDialog();
		
		ChatHelper.tintOverscroll(Main.this, XmlStore.loadProfileData().ids[0]);
	}
	
	/**
	 * Asks before sending; filePath is passed on to PostConfirmClickListener and is null for a
	 * plain post.
	 */
	public final void showPostConfirm(final String filePath)
	{
		CustomDialogBuilder builder = new CustomDialogBuilder(Main.this, android.R.drawable.ic_dialog_alert, getString(R.string.post),
				getString(R.string.post_publication), XmlStore.loadProfileData().ids[0], (byte) 0);
			
		builder.setCancelable(false)
			.setPositiveButton(getString(R.string.send), new PostConfirmClickListener(this, filePath))
			.setNegativeButton(getString(R.string.cancel), null);
			
		builder.showDialog();
	}
	
	/**
	 * Takes the publication date from the third space-separated token of extra, or the current
	 * time when extra is null; for example extra "a b 1234 c" gives "1234". The text field is
	 * emptied before PublishThread starts, and a new ProgressDialog is handed to the thread, which
	 * this method does not show.
	 */
	public final void startPublishing(String extra)
	{
		ProgressDialog progDialog = new ProgressDialog(this);
		String date = "";
		
		if (extra == null)
			date = String.valueOf(System.currentTimeMillis());
		else
			date = extra.split(" ")[2];
		
		if (publicationText != null)
			publicationText.setText("");
		
		new PublishThread(Main.this, date, progDialog, extra).start();
	}
	
	@Override
	public void onBackPressed()
	{
		// Back first closes the side menu; only when the menu is already closed does the activity
		// handle Back itself.
		if (menuHelper.menu.isMenuShowing())
			menuHelper.menu.showContent();
		else
			super.onBackPressed();
	}
	
	/**
	 * id 0 and 1 pick the light or dark wording, and any other id leaves the message empty;
	 * ColorSchemeClickListener receives the id and the colours to send.
	 */
	private void showSendThemeDialog(int[] colours, int id)
	{
		String text = "";
		
		if (id == 0)
			text = getString(R.string.send_light_theme);
		else if (id == 1)
			text = getString(R.string.send_dark_theme);
		
		CustomDialogBuilder builder = new CustomDialogBuilder(Main.this, R.drawable.ic_paint, getString(R.string.send_theme), text, XmlStore.loadProfileData().ids[0], (byte) 0);
		
		builder.setPositiveButton(getString(R.string.send), new ColorSchemeClickListener(this, id, colours)).setNegativeButton(getString(R.string.cancel), null);
		builder.showDialog();
	}

	public static boolean isStarfieldStopped(Main context)
	{
		return context.starfieldStopped;
	}
	
	/**
	 * Promotes the cropped avatar by copying temp_avatar.jpg and .png over avatar.jpg and .png
	 * inside one try, so a failing first copy skips the second. avatarLength is refreshed before
	 * the image is shown so onRestart sees no change, and the avatar is then saved to the profile
	 * store.
	 */
	public final void applyTempAvatar()
	{
		try
		{	
			AppUtils.copyFile(new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "temp_avatar.jpg"), new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "avatar.jpg"));
			AppUtils.copyFile(new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "temp_avatar.png"), new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "avatar.png"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		avatarLength = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "avatar.png").length();
		ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/Profile/avatar.png", avatarView, new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).build());
		AppDataStore.saveProfileAvatar();
	}
	
	/**
	 * Promotes temp_header.jpg to header.jpg. The starfield stops first, the header web view is
	 * destroyed, and header.gif and header.html are deleted, so afterwards only the JPEG describes
	 * the header. headerLength is refreshed for onRestart's change check.
	 */
	public final void applyTempHeader()
	{
		stopStarfield();
		
		try
		{
			AppUtils.copyFile(new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "temp_header.jpg"), new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "header.jpg"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		headerLength = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "header.jpg").length();
		
		if (headerWebEnabled)
		{
			if (headerWebView != null)
				headerWebView.destroy();
			headerWebEnabled = false;
		}
		
		File gifFile = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/header.gif").toString());
		File htmlFile = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/header.html").toString());
		
		if (gifFile.exists())
			gifFile.delete();
		
		if (htmlFile.exists())
			htmlFile.delete();
		
		ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/Profile/header.jpg", headerView, new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build());
	}
	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();

		// A click on the header web view is handled as a click on the header image, so both open
		// the same menu.
		if (headerWebView != null && v.getId() == headerWebView.getId())
			id = R.id.img_header;
		
		switch (id)
		{	
			// Click on the avatar
			case R.id.img_overlay:
				
				if (AppUtils.checkExternalStorage(this, true))
				{
					// Display the overflow menu
					PopupMenu popup = new PopupMenu(this, avatarView);
					
					// Avatar menu: overflow_img when avatar.jpg exists and there is at least one
					// friend, overflow_img3 when it exists but there are no friends, overflow_img2
					// when there is no avatar.jpg.
					if (new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/avatar.jpg").toString()).exists() && AppDataStore.getNbFriends() > 0)
					{
						popup.getMenuInflater().inflate(R.menu.overflow_img, popup.getMenu());
					}
					else
					{
						if (new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/avatar.jpg").toString()).exists())
							popup.getMenuInflater().inflate(R.menu.overflow_img3, popup.getMenu());
						else
							popup.getMenuInflater().inflate(R.menu.overflow_img2, popup.getMenu());
					}
					
					popup.setOnMenuItemClickListener(new AvatarMenuListener(this));
					
					popup.show();
				}
				
				break;
			
			case R.id.img_header:
				
				if (AppUtils.checkExternalStorage(this, true))
				{
					PopupMenu popup = new PopupMenu(Main.this, headerView);
					
					// Header menu: overflow_img2 when there is no header.jpg, no header.gif and
					// the profile's enabled flag (which also makes onResume start the starfield)
					// is off. Otherwise overflow_img needs at least one friend and must not be the
					// star-count animation, enabled with counts[0] not 0; every other case gets
					// overflow_img3.
					if (!new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/header.jpg").toString()).exists() && !new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/header.gif").toString()).exists() && !XmlStore.loadProfileData().enabled)
					{
						popup.getMenuInflater().inflate(R.menu.overflow_img2, popup.getMenu());
					}
					else
					{
						if (AppDataStore.getNbFriends() > 0)
						{
							boolean showSendHeaderItem = true;
							
							if (XmlStore.loadProfileData().enabled && XmlStore.loadProfileData().counts[0] != 0)
								showSendHeaderItem = false;
							
							if (showSendHeaderItem)
								popup.getMenuInflater().inflate(R.menu.overflow_img, popup.getMenu());
							else
								popup.getMenuInflater().inflate(R.menu.overflow_img3, popup.getMenu());
						}
						else
							popup.getMenuInflater().inflate(R.menu.overflow_img3, popup.getMenu());
					}
					
					popup.setOnMenuItemClickListener(new MainOverflowMenuListener(Main.this));
					
					popup.show();
				}
				
				break;
			
			// Click on the "Publish" button
			case R.id.btn_publish:
				
				if (AppUtils.checkExternalStorage(this, true))
				{
					// If the publication and the image are not empty
					if (publicationText.getText().toString().length() > 0 || mediaAdapter.items.size() > 0)
					{
						// Airplane mode stops the send with a long toast and keeps the typed text.
						if (!Chat.isAirplaneModeOn(this))
						{
							// The text is stored before routing so it can be read later through
							// getPostContent.
							postContent = publicationText.getText().toString();
							
							// If only one photo is attached
							if (mediaList.size() == 1 && ((String[]) mediaList.get(0))[1].equals("image/jpeg") && !WeezyService.sendInProgress)
							{
								showSendProtocolDialog();
							}
							else
							{
								if (!AppDataStore.getBoolean("confirmation", false))
								{
									// If there are attachments, send them by MMS
									if (mediaAdapter.items.size() > 0)
										publisher.sendMmsWithAttachments(false, null, "post", mediaList, true, false);
									else
										startPublishing((String) null);	
								}
								else
									showPostConfirm((String) null);
							}				
						}
						else
							Toast.makeText(this, getString(R.string.airplane_mode_enabled), Toast.LENGTH_LONG).show();
					}
				}
				
				break;
			
			case R.id.btn_addMedia:
				
				// The grid adapter is created here when this button is used before one exists.
				if (mediaAdapter == null)
				{	
					mediaAdapter = new PhotoGridAdapter(Main.this);
					mediaGrid.setAdapter(mediaAdapter);
				}	
				
				showAddMediaDialog(this);
				
				break;
			
			case R.id.layout_friend:
				
				if (AppUtils.checkExternalStorage(this, true))
				{
					// Opening the friend list requires external storage, like the other actions in
					// this method.
					Intent i = new Intent(Main.this, FriendList.class);
					startActivity(i);
				}
				
				break;

			default:
				break;
		}
	}
	
	// Handles the "Theme" and "Add" items of the action bar
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.theme:
				
				if (AppUtils.checkExternalStorage(this, true))
				{
					// The current theme is found by comparing the profile's six colours ids[0..5]
					// with the light palette, then with the dark one; a mismatch in any slot ends
					// that comparison. Example: ids[0] equal to lightThemeBlue but ids[1] not
					// equal to lightThemeNavy fails both checks and gives themeIndex 2, custom.
					String[] items = new String[] {getString(R.string.light), getString(R.string.dark), getString(R.string.custom)};
					int[] colorsLight = {accentBlue, backgroundLight, surfaceLight, dividerLight, textMuted, whiteColor};
					int[] colorsDark = {lightThemeBlue, lightThemeNavy, darkThemeBlue, darkThemeNavy, paleGray, darkGray};
					
					boolean setLight = true;

					for (int i = 0; i < 6; i++)
					{
						if (XmlStore.loadProfileData().ids[i] != colorsLight[i])
						{
							setLight = false;
							break;
						}
					}
								
					boolean setDark = false;
								
					if (!setLight)
					{
						setDark = true;
								
						for (int i = 0; i < 6; i++)
						{
							if (XmlStore.loadProfileData().ids[i] != colorsDark[i])
							{
								setDark = false;
								break;
							}
						}
					}
								
					if (setLight)
						themeIndex = 0;
					else if (setDark)
						themeIndex = 1;
					else
						themeIndex = 2;
					
					CustomDialogBuilder builder = new CustomDialogBuilder(Main.this, R.drawable.ic_paint, getString(R.string.theme_of_my_page), null, XmlStore.loadProfileData().ids[0], (byte) 0);
					
					// TabSelectListener follows radio changes and ValidateThemeListener applies
					// the choice, holding both palettes.
					builder.setRadioItems(items, themeIndex, new TabSelectListener(this));
					builder.setPositiveButton(getString(R.string.validate), new ValidateThemeListener(this, colorsLight, colorsDark));
					builder.showDialog();
				}
					
				break;
			
			// If the "Add" item is clicked on
			case R.id.add:
				
				if (AppUtils.checkExternalStorage(this, true))
				{
					// If at least one friend is available
					if (AppDataStore.getNbFriends() > 0)
					{
						// With the emojis preference on, which is the default, the publication is
						// written in a dialog inside this activity; otherwise EditPublication
						// opens and answers with request 8.
						if (AppDataStore.getBoolean("emojis", true))
						{
							// Create a custom dialog
							publicationDialog = new ThemedCustomDialog(Main.this, R.layout.dialog_publication, R.drawable.ic_edit, getString(R.string.add_publication), XmlStore.loadProfileData().ids[0]);
							
							((Button) publicationDialog.findViewById(R.id.btn_addMedia)).setOnClickListener(Main.this);
							((Button) publicationDialog.findViewById(R.id.btn_publish)).setOnClickListener(Main.this);
							
							// The dialog gets a fresh grid and adapter, maxMediaSize restarts at
							// the size_mms preference and mediaList is emptied, so nothing from an
							// earlier dialog carries over.
							mediaGrid = (GridView) publicationDialog.findViewById(R.id.grid_photo);
							mediaGrid.setOnItemClickListener(Main.this);
							
							mediaGrid.setAdapter(mediaAdapter = new PhotoGridAdapter(Main.this));
							maxMediaSize = Integer.parseInt(AppDataStore.getString("size_mms", "614400"));
							
							if (mediaList == null)
								mediaList = new ArrayList<String[]>();
							else
								mediaList.clear();
							
							setupVisibilitySpinner(this, (Spinner) publicationDialog.findViewById(R.id.spinner_visibility));
							
							int backColor = 0;
							int iconColor = 0;
							
							// Footer colours: "defaultTheme" uses the fixed backgroundLight and
							// textMuted, while "themePage", "myTheme" and any other value use the
							// profile's ids[1] and ids[4].
							if (AppDataStore.getString("theme_comm", "themePage").equals("themePage") || AppDataStore.getString("theme_comm", "themePage").equals("myTheme"))
							{
								backColor = XmlStore.loadProfileData().ids[1];
								iconColor = XmlStore.loadProfileData().ids[4];
							}
							else if (AppDataStore.getString("theme_comm", "themePage").equals("defaultTheme"))
							{
								backColor = backgroundLight;
								iconColor = textMuted;
							}
							else
							{
								backColor = XmlStore.loadProfileData().ids[1];
								iconColor = XmlStore.loadProfileData().ids[4];
							}
							
							((LinearLayout) publicationDialog.findViewById(R.id.layout_dialog_footer_publication)).setBackgroundColor(backColor);
							ImageView emojiBtn = ((ImageView) publicationDialog.findViewById(R.id.img_emoji));
							emojiBtn.setImageBitmap(AppUtils.loadTintedBitmap(this, R.drawable.smiley, iconColor));
							
							publicationText = (EmojiconEditText) publicationDialog.findViewById(R.id.edit_publication);		
							// The length watcher is attached before the draft is loaded, so
							// setText on the draft also passes through it.
							limitTextLength(this, publicationText);
							
							View rootView = publicationDialog.findViewById(R.id.root_view);
							// The emoji keyboard attaches to the dialog's root view and reports to
							// EmojiKeyboardListener; the smiley button gets its own listener
							// holding the same button and colour.
							emojiKeyboard = new EmojiPopupHelper(this, rootView, publicationText, new EmojiKeyboardListener(this, emojiBtn, iconColor));
							
							emojiBtn.setOnClickListener(new SmileyButtonClickListener(this, emojiBtn, iconColor));
							
							publicationDialog.setOnKeyListener(new BackKeyDismissListener(this));
							
							// The saved draft is restored with the cursor at its end, and
							// DraftDismissListener2 runs when the dialog closes.
							String draftContent = AppDataStore.getString("draft_social_me", "");
							publicationText.setText(draftContent);
							publicationText.setSelection(draftContent.length());
							publicationDialog.setOnDismissListener(new DraftDismissListener2(this));
							publicationDialog.show();
							ChatHelper.tintOverscroll(this, XmlStore.loadProfileData().ids[0]);
						}
						else
						{
							Intent i = new Intent(this, EditPublication.class);
							startActivityForResult(i, 8);
						}
					}
					else
					{
						// Without friends there is nobody to publish to, so the friend list opens
						// instead, brought to the top with FLAG_ACTIVITY_CLEAR_TOP.
						Toast.makeText(Main.this, getString(R.string.invite_friend_before_publish), Toast.LENGTH_SHORT).show();
						startActivity(new Intent(Main.this, FriendList.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
				}
				
				break;
			
			default:
				break;
		}
		
		// The base result is returned both for the items handled above and for every other item.
		return super.onOptionsItemSelected(item);
	}
	
	// This method is used to limit the size of the edit text
	public static void limitTextLength(Context context, EditText editText) 
	{
		// Example: sms_limit 20, the default, becomes 19, allowing 19 × 63 = 1197 characters;
		// values of 1 or less, or above 100, are used unchanged, so 150 allows 9450.
		int smsLimit = 20;
		
		if (AppDataStore.getInt("sms_limit", 20) > 1 && AppDataStore.getInt("sms_limit", 20) <= 100)
			smsLimit = AppDataStore.getInt("sms_limit", 20) - 1;
		else
			smsLimit = AppDataStore.getInt("sms_limit", 20);
		
		// Number of SMS allowed, 63 characters each
		final int smsOverflowSize = smsLimit;
		final int maxSize = smsOverflowSize * 63;
		
		editText.addTextChangedListener(new SmsLengthLimitWatcher(smsOverflowSize, editText, maxSize, context));
	}
	
	// This method is used to populate and set the visibility for the allowed friends
	// The spinner is the one used when publishing
	@SuppressWarnings("deprecation")
	static void setupVisibilitySpinner(Context context, Spinner spin)
	{
		// The spinner is set up only with two or more friends; otherwise this method leaves it as
		// the layout defines it.
		if (AppDataStore.getNbFriends() > 1)
		{
			spin.setVisibility(View.VISIBLE);
			List<Friend> friends = FriendStore.getFriendsList(false);
			List<String> spinnerArray = new ArrayList<String>();
			
			boolean restrictExist = false;
			List<String> restrictedNames = new ArrayList<String>();
			
			// Friends flagged by the restrict_friend preference with their id appended are
			// collected by id. If any exist, an extra first entry that excludes them is added, so
			// what each spinner position means depends on restrictExist, which the listener
			// receives.
			for (int i = 0; i < friends.size(); i++)
			{
				if (AppDataStore.getBoolean("restrict_friend" + friends.get(i).id, false))
				{
					restrictedNames.add(friends.get(i).id);
					restrictExist = true;
				}
			}
			
			if (restrictExist)
				spinnerArray.add(context.getString(R.string.visible_for_all_except_restricted));
			
			spinnerArray.add(context.getString(R.string.visible_for_all));
			spinnerArray.add(context.getString(R.string.custom_visibility));
			
			SpinnerTextAdapter spinnerAdapter = new SpinnerTextAdapter(context, R.layout.spinner, spinnerArray);
			spin.setAdapter(spinnerAdapter);
			spin.setOnItemSelectedListener(new VisibilitySpinnerListener(restrictExist, friends, context, restrictedNames, spin));
		}
	}
	
	// Removes the clicked attachment from the publication
	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id)
	{	
		// Removing a non-JPEG attachment gives its file size back to the budget. Example: with
		// 414400 bytes left, removing a 200000-byte GIF leaves 614400. JPEGs were never charged
		// and are not refunded.
		if (!((String[]) mediaList.get(position))[1].equals("image/jpeg"))
		{
			int previousLeftSize = maxMediaSize;
			maxMediaSize = (int) new File(((String[]) mediaList.get(position))[0]).length() + previousLeftSize;
		}
		
		AppUtils.noop(maxMediaSize);
		// Both lists lose the same index so they stay aligned, and the grid hides once nothing is
		// left.
		mediaAdapter.items.remove(position);
		mediaList.remove(position);
		mediaAdapter.notifyDataSetChanged();
		
		// Hide the GridView of images is no more images are present
		if (mediaAdapter.items.size() == 0)
			mediaGrid.setVisibility(View.GONE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// loaded is flipped on every configuration change, and thumbnailWidth is reset to 0 before
		// the list redraws.
		if (!feedAdapter.loaded)
			feedAdapter.loaded = true;
		else
			feedAdapter.loaded = false;
		
		feedAdapter.thumbnailWidth = 0;
		feedAdapter.notifyDataSetChanged();
			
		// Only the picture-based starfield (enabled with counts[0] equal to 0) is rebuilt, since
		// startStarfield3 sizes its bitmap from the orientation; stopping first keeps a second
		// view from being added.
		if (XmlStore.loadProfileData().enabled && XmlStore.loadProfileData().counts[0] == 0)
		{
			stopStarfield();
			startStarfield3();
		}
			
		if (viewController != null)
			viewController.updateSize();
		
		actionBarHelper.rearrangeAd();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppUtils.logDebug("TEST", "onCreate");
		
		// The current sizes of avatar.png and header.jpg are kept for onRestart's change checks.
		avatarLength = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "avatar.png").length();
		headerLength = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "header.jpg").length();
		fragmentManager = getSupportFragmentManager();
		
		// The fading action bar helper builds the whole layout from a header, an overlay holding
		// the avatar, and the list content; header touch events are allowed so the header can be
		// clicked.
		fadingHelper = (FadingActionBarHelper) new FadingActionBarHelper().headerLayout(R.layout.header).contentLayout(R.layout.listview).allowHeaderTouchEvents(true).headerOverlayLayout(R.layout.header_overlay);
		rootView = fadingHelper.createView(this);
		setContentView(rootView);
		setTitle("");
		
		// The ad helper is built first because SideMenuHelper takes its adsEnabled flag.
		actionBarHelper = new AdManager(this, false);
		menuHelper = new SideMenuHelper(this, actionBarHelper.adsEnabled);
		publisher = new MmsSmsSender(this);
		AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		avatarView = (ImageView) findViewById(R.id.img_overlay);
		avatarView.setOnClickListener(this);
		headerView = (ImageView) findViewById(R.id.img_header);
		starfieldContainer = (RelativeLayout) findViewById(R.id.starfield);
		
		// The header keeps a 16:9 ratio
		headerHeight = WeezyService.getScreenWidth(this) / 1.7777777777777777;
		
		// In landscape the screen height is used instead of the width. Example: a 1080-pixel side
		// divided by 1.7777… gives 607.5, stored as 607.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			headerHeight = WeezyService.getScreenHeight(this) / 1.7777777777777777;
		
		headerView.getLayoutParams().height = (int) headerHeight;
		headerView.requestLayout();
		headerView.setOnClickListener(this);
		starfieldContainer.getLayoutParams().height = (int) headerHeight;
		// starfieldParams copies the container's params after its height is set, so every
		// starfield view is added at header height.
		starfieldParams = new RelativeLayout.LayoutParams(starfieldContainer.getLayoutParams());
		
		headerBackground = (LinearLayout) findViewById(R.id.headerBg);
		((LinearLayout) findViewById(R.id.layout_friend)).setOnClickListener(this);
		friendCountText = (TextView) findViewById(R.id.txt_nbFriend);
		friendIcon = (ImageView) findViewById(R.id.img_friend);
		likeCountText = (TextView) findViewById(R.id.txt_nbLike);
		likeIcon = (ImageView) findViewById(R.id.img_like);
		postCountText = (TextView) findViewById(R.id.txt_nbPost);
		postIcon = (ImageView) findViewById(R.id.img_post);
		
		postList = (ListView) findViewById(android.R.id.list);
		postList.setFastScrollEnabled(true);
		
		ProgressDialog progressDialog = new ProgressDialog(this);
		// Profile data is loaded on ProfileLoadThread, which is given a new ProgressDialog.
		new ProfileLoadThread(this, progressDialog).start();
	}
	
	public final void refreshCounters()
	{
		// Copies the post, like and friend totals kept in AppDataStore into the header counters;
		// the SMS handlers call it after their changes.
		postCountText.setText(String.valueOf(AppDataStore.getNbPosts()));
		likeCountText.setText(String.valueOf(AppDataStore.getNbLikes()));
		friendCountText.setText(String.valueOf(AppDataStore.getNbFriends()));
	}
	
	public static void setPageTitle(Main pageArg, String titleArg)
	{
		pageArg.pageTitle = titleArg;
	}
	
	public static String getPostContent(Main pageArg)
	{
		return pageArg.postContent;
	}
	
	public static void deletePublication(Main pageArg, String addrArg, String bodyArg)
	{
		// Commands arrive as space-separated tokens with the item id at index 6, and each handler
		// returns early when too few tokens exist so indexing cannot fail. Here 8 are needed:
		// token 6 is the id and token 7 goes to removeComment as its first argument. Nothing
		// happens while CommentDialog.active is set.
		if (bodyArg.split(" ").length < 8)
			return;
		
		if (!CommentDialog.active)
		{
			String[] parts = bodyArg.split(" ");
			String pId = parts[6];
			String contentType = parts[7];
		
			XmlStore.loadPostData().removeComment(contentType, pId);
			pageArg.refreshCounters();
			pageArg.feedAdapter.notifyDataSetChanged();
		}
	}
	
	public static void deletePostFromSms(Main pageArg, String addrArg, String bodyArg)
	{
		// Removes the first post whose body equals token 6 and lowers nbPosts by one; counters and
		// list refresh even when nothing matched.
		if (bodyArg.split(" ").length < 7)
			return;
		
		String postId = bodyArg.split(" ")[6];
		
		for (int i = 0; i < XmlStore.loadPostData().items.size(); i++)
		{
			if (postId.equals(((AttachmentItem) XmlStore.loadPostData().items.get(i)).body))
			{
				AppDataStore.putInt2("nbPosts", AppDataStore.getNbPosts() - 1);
				XmlStore.loadPostData().removeItem(i);
				break;
			}
		}
		
		pageArg.refreshCounters();
		pageArg.feedAdapter.notifyDataSetChanged();
	}
	
	public static void addPostFromSms(Main pageArg, String addrArg, String bodyArg, boolean shared)
	{
		// Adds a post only when the sender's number matches a friend; unknown numbers are ignored.
		// Token 6 is the post id, the text is what getSegmentAfterHash returns for index 1, and
		// shared is passed on to addPost.
		if (bodyArg.split(" ").length < 7)
			return;
		
		Friend friend = FriendStore.getFriendByNumero(addrArg);
		
		if (friend != null)
		{
			String[] parts = bodyArg.split(" ");
			String pId = parts[6];
			String content = AppUtils.getSegmentAfterHash(bodyArg, 1);
			
			AppDataStore.incrementNbPosts();
			XmlStore.loadPostData().addPost(friend.id, friend.name, content, pId, "", shared);
			pageArg.refreshCounters();
			pageArg.feedAdapter.notifyDataSetChanged();
		}
	}
	
	public static void updatePostRecipients(Main pageArg, String addrArg, String bodyArg)
	{
		// Appends the URL-encoded name to the comma-separated address of the post with id token 6.
		// Example without a share caption: "a,b,c" becomes "a,b,c,NAME"; when hasShareCaption is
		// true the last element is replaced instead, giving "a,b,NAME". An address with a single
		// element is left unchanged.
		if (bodyArg.split(" ").length < 7)
			return;
		
		String postId = bodyArg.split(" ")[6];
		String name = AppUtils.getSegmentAfterHash(bodyArg, 1);
		
		for (int i = 0; i < XmlStore.loadPostData().items.size(); i++)
		{
			if (postId.equals(((AttachmentItem) XmlStore.loadPostData().items.get(i)).body))
			{
				String[] addrArray = ((AttachmentItem) XmlStore.loadPostData().items.get(i)).address.split(",");
				
				if (addrArray.length > 1)
				{
					String addr = "";
					
					for (int j = 0; j < addrArray.length; j++)
					{
						if (j != addrArray.length - 1)
							addr += addrArray[j] + ",";
						else
							addr += (AppUtils.hasShareCaption(addrArray) ? "" : addrArray[j] + ",") + AppUtils.urlEncode(name);
					}
					
					((AttachmentItem) XmlStore.loadPostData().items.get(i)).address = addr;
				}
				
				break;
			}
		}
		
		pageArg.refreshCounters();
		pageArg.feedAdapter.notifyDataSetChanged();
	}
	
	public static void addSharingPost(Main pageArg, String addrArg, String bodyArg, boolean isMms)
	{
		String[] fields = bodyArg.split(" ");
		
		// Needs 9 tokens and at least three '#'-separated pieces, or 11 tokens when token 7 is not
		// "0". The caption is the third '#' piece, and a lone space means none. Example: token 7
		// "0" with token 8 F gives "sharing, ,0,F,CAP"; token 7 "2" with tokens 8 to 10 "A B C"
		// gives "sharing,A B,2,C,CAP".
		if (fields.length < 9 || bodyArg.split("#").length < 3 || (!fields[7].equals("0") && fields.length < 11))
			return;
		
		Friend friend = FriendStore.getFriendByNumero(addrArg);
		
		if (friend != null)
		{
			String[] parts = bodyArg.split(" ");
			String pId = parts[6];
			String infos = parts[7];
			String legend = bodyArg.split("#")[2];
			String body = AppUtils.getSegmentAfterHash(bodyArg, 2);
			String friendField = "";
			String sharing = "";
			
			if (legend.equals(" ")) 
				legend = "";
			
			if (infos.equals("0"))
			{
				friendField = parts[8];
				sharing = "sharing, ," + infos + "," + friendField + "," + AppUtils.urlEncode(legend);
			}
			else
			{
				friendField = parts[8] + " " + parts[9];
				sharing = "sharing," + friendField + "," + infos + "," + parts[10] + "," + AppUtils.urlEncode(legend);
			}
			
			AppDataStore.incrementNbPosts();
			XmlStore.loadPostData().addPost(friend.id, friend.name, body, pId, sharing, isMms);
			pageArg.refreshCounters();
			pageArg.feedAdapter.notifyDataSetChanged();
		}
	}
	
	public static void addTttSharingPost(Main context, String addr, String body)
	{
		String[] fields = body.split(" ");
		
		// Shared game results need 12 tokens when token 7 is "0", else 14. With "0" the sender's
		// name fills the from slot and tokens 8 to 11 follow; otherwise tokens 8 and 9 form the
		// from value and 10 to 13 follow. The post text is empty, everything sits in the
		// sharing_ttt descriptor, and the optional caption comes last, URL-encoded.
		if (fields.length < 12 || (!fields[7].equals("0") && fields.length < 14))
			return;
		
		Friend friend = FriendStore.getFriendByNumero(addr);
		
		if (friend != null)
		{
			String[] parts = body.split(" ");
			String postId = parts[6];
			String count = parts[7];
			String legend = "";
			
			if (body.split("#").length > 2)
				legend = body.split("#")[2];
			
			if (legend.equals(" ")) 
				legend = "";
			
			String post;
			
			if (count.equals("0"))
			{
				String winner = parts[8];
				String color = parts[9]; 
				String won = parts[10];
				String type = parts[11];
				post = "sharing_ttt," + friend.name + "," + count + "," + winner + "," + color + "," + won + "," + type + "," + AppUtils.urlEncode(legend);
			}
			else
			{
				String from = parts[8] + " " + parts[9];
				String winner = parts[10];
				String color = parts[11]; 
				String won = parts[12];
				String type = parts[13];
				post = "sharing_ttt," + from + "," + count + "," + winner + "," + color + "," + won + "," + type + "," + AppUtils.urlEncode(legend);
			}
			
			AppDataStore.incrementNbPosts();
			XmlStore.loadPostData().addPost(friend.id, friend.name, "", postId, post, false);
			
			context.refreshCounters();
			context.feedAdapter.notifyDataSetChanged();
		}
	}
	
	public static void showAnimationChoice(Main context)
	{
		// Lists picture or animation as the header content; MainMenuItemClickListener handles the
		// choice.
		String[] items = new String[] {context.getString(R.string.picture), context.getString(R.string.animation)};
			
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.use), null, XmlStore.loadProfileData().ids[0]);
		builder.setListItems(items, new MainMenuItemClickListener(context));
		builder.showDialog();
	}
	
	public static void showAnimationSelection(Main context)
	{
		// Offers the single space animation; CustomizeStarfieldClickListener handles the pick.
		String[] items = new String[] {context.getString(R.string.space)};
		
		CustomDialogBuilder builder = new CustomDialogBuilder(context, context.getString(R.string.select_animation), null, XmlStore.loadProfileData().ids[0]);
		builder.setListItems(items, new CustomizeStarfieldClickListener(context));
		builder.showDialog();
	}
	
	public static long saveAvatarFile()
	{
		// Turns avatar.jpg into a round PNG through createCircleAvatar with 150 and 5 and writes
		// it to avatar.png; PNG is lossless, so the quality 80 is ignored. If avatar.jpg cannot be
		// decoded nothing is written. The return value is the size of avatar.png, 0 when that file
		// is absent.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Bitmap pictureBmp = ImageLoader.getInstance().loadImageSync("file://" + WeezyService.getSocialDir() + "/Profile/avatar.jpg");
				
		if (pictureBmp != null)
		{	
			// Convert the image to a png circle
			Bitmap bm = AppUtils.createCircleAvatar(pictureBmp, 150, 5, false, 0);
	                    
			bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
	                        
	        File avatarFile = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "avatar.png");
	            
	        try
	        {	
	            avatarFile.createNewFile();
	            FileOutputStream fos = new FileOutputStream(avatarFile);
	                
	            fos.write(bos.toByteArray());
	            fos.flush();
	            fos.close();
	                
	            bos.close();
	        } 
	        catch (IOException e)
	        {	
	            e.printStackTrace();
	        }
	        
	        bm.recycle();
		}
		
		return new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "avatar.png").length();
	}
	
	private void applyTheme()
	{
		// Profile colour slots: ids[0] tints the action bar, system bars and ad area, ids[1] the
		// header strip, ids[4] the counter texts and icons, and ids[5] the list background. The
		// feed adapter is rebuilt so every row is drawn again with the new colours.
		fadingHelper.actionBarBackground(new ColorDrawable(XmlStore.loadProfileData().ids[0]));
		fadingHelper.initActionBar(Main.this);
		AppUtils.setSystemBarsColor(this, XmlStore.loadProfileData().ids[0]);
		actionBarHelper.applyBackgroundColor(XmlStore.loadProfileData().ids[0], false);
		
		headerBackground.setBackgroundColor(XmlStore.loadProfileData().ids[1]);
		
		friendCountText.setTextColor(XmlStore.loadProfileData().ids[4]);
		friendIcon.setImageBitmap(AppUtils.loadTintedBitmap(Main.this, R.drawable.ic_friends, XmlStore.loadProfileData().ids[4]));
		likeCountText.setTextColor(XmlStore.loadProfileData().ids[4]);
		likeIcon.setImageBitmap(AppUtils.loadTintedBitmap(Main.this, R.drawable.ic_like, XmlStore.loadProfileData().ids[4]));
		postCountText.setTextColor(XmlStore.loadProfileData().ids[4]);
		postIcon.setImageBitmap(AppUtils.loadTintedBitmap(Main.this, R.drawable.ic_post, XmlStore.loadProfileData().ids[4]));
		
		menuHelper.updateTheme();
		
		feedAdapter = null;
		postList.setAdapter(feedAdapter = new PublicationAdapter3(this));
		
		// A failure to find or colour the list background view is caught and logged, so it cannot
		// abort the theme change.
		try
		{
    		findViewById(R.id.fab__listview_background).setBackgroundColor(XmlStore.loadProfileData().ids[5]);
    	}
		catch (Exception e)
		{
    		e.printStackTrace();
    	}
	}
	
	public static void applyThemeFor(Main context)
	{	
		context.applyTheme();
	}
	
	public static void startStarfieldFor(Main context)
	{
		context.startStarfield3();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_page, menu);
	    return true;
	}
	
	private void stopStarfield()
	{
		// Does nothing when already stopped. Otherwise it clears the animating flag, removes the
		// pending frame callback from the starfield's handler so no further frame runs, recycles
		// its background bitmap and detaches the view.
		if (!starfieldStopped)
		{
			starfieldStopped = true;
			starfield.animating = false;
			starfield.handler.removeCallbacks(starfield.frameCallback);
			
			if (starfield.background != null)
				starfield.background.recycle();
			
			starfieldContainer.removeView(starfield);
		}
	}
	
	private void startStarfield3()
	{
		// Attaches a new starfield without checking starfieldStopped, so callers stop the old one
		// first. With counts[0] not 0 it draws stars on black from counts[0..2], with
		// MainRefreshRunnable as the frame callback; with 0 it uses header.jpg resized to screen
		// width and headerHeight (screen height in landscape), counts[1..2] and
		// MainReloadRunnable.
		if (XmlStore.loadProfileData().counts[0] != 0)
		{
			headerView.setBackgroundColor(Color.BLACK);
			starfieldStopped = false;
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			starfield = new Starfield(Main.this, metrics.widthPixels, metrics.heightPixels, XmlStore.loadProfileData().counts[0], XmlStore.loadProfileData().counts[1], XmlStore.loadProfileData().counts[2]);
			starfield.frameCallback = new MainRefreshRunnable(this);
			starfieldContainer.addView(starfield, starfieldParams);
		}
		else
		{
			starfieldContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));
			starfieldStopped = false;
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			Bitmap bitmap = null;
			
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				  bitmap = Cropper.resize2(this, ImageLoader.getInstance().loadImageSync("file://" + WeezyService.getSocialDir() + "/Profile/header.jpg", new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build()), metrics.widthPixels, (int) headerHeight);
			else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				  bitmap = Cropper.resize2(this, ImageLoader.getInstance().loadImageSync("file://" + WeezyService.getSocialDir() + "/Profile/header.jpg", new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build()), metrics.widthPixels, metrics.heightPixels);
			else
				  bitmap = Cropper.resize2(this, ImageLoader.getInstance().loadImageSync("file://" + WeezyService.getSocialDir() + "/Profile/header.jpg", new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build()), metrics.widthPixels, (int) headerHeight);
			
			starfield = new Starfield(Main.this, metrics.widthPixels, metrics.heightPixels, bitmap, XmlStore.loadProfileData().counts[1], XmlStore.loadProfileData().counts[2]);
			starfield.frameCallback = new MainReloadRunnable(this);
			starfieldContainer.addView(starfield, starfieldParams);
		}
	}

	public static String getOwnerName()
	{
		return ownerName;
	}
	
	public static void setOwnerName(String ownerNameArg)
	{
		ownerName = ownerNameArg;
	}
	
	public static void registerReceivers(Main context)
	{		
		// Registers the SMS receiver for incoming texts and the social_sent action at priority
		// 1000, and the MMS receiver for the app's MMS broadcast; the MMS monitor starts only when
		// WeezyService.pendingCount is above 0. onDestroy unregisters both receivers, so this has
		// to run once per instance before that.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter.addAction(context.getString(R.string.social_sent));
		filter.setPriority(1000);
	    context.smsReceiver = new SmsCommandReceiver2(context);
	    context.registerReceiver(context.smsReceiver, filter);
 
	    IntentFilter mmsfilter = new IntentFilter();
		mmsfilter.addAction(context.getString(R.string.broadcast_mms));
		
		if (WeezyService.pendingCount > 0)
		{
			context.mmsSender = new MmsMonitor(context);
			context.mmsSender.startMonitoring();
		}
		
		context.mmsReceiver = new MmsReceiver4(context);
	    context.registerReceiver(context.mmsReceiver, mmsfilter);
	}
	
	public static void registerSentReceiver(Context context, MmsSmsSender sender, String nameId, String type)
	{
		// Registers on the application context so the receiver can outlive this activity; each
		// call registers a new SmsSentReceiver for the given type and name id.
		IntentFilter filter = new IntentFilter();
		filter.addAction(context.getString(R.string.social_sent));
	    AppUtils.logMessage("registerReceiverHeader");
		BroadcastReceiver sentReceiver = new SmsSentReceiver(type, sender, nameId);
		
		context.getApplicationContext().registerReceiver(sentReceiver, filter);
	}
	
	public static void markPostRead(Main context, String data)
	{
		// Advances the state of the first post whose body equals data; no refresh is triggered
		// here.
		for (int i = 0; i < XmlStore.loadPostData().items.size(); i++)
		{
			if (((AttachmentItem) XmlStore.loadPostData().items.get(i)).body.equals(data))
			{
				((AttachmentItem) XmlStore.loadPostData().items.get(i)).advanceState();
				break;
			}
		}
	}
	
	// Commands
	public static void sendSmsPost(Main pageArg, String addrArg, String bodyArg)
	{
		// Needs 8 tokens: token 6 names the post and token 7 goes to addComment first, followed by
		// the friend id and the text getSegmentAfterHash returns for index 1.
		if (bodyArg.split(" ").length < 8)
			return;
		
		// Ignored while the comment dialog is open
		if (!CommentDialog.active)
		{
			Friend friend = FriendStore.getFriendByNumero(addrArg);
			
			if (friend != null)
			{
				String[] parts = bodyArg.split(" ");
				String pId = parts[6];
				String infos = parts[7];
				String content = AppUtils.getSegmentAfterHash(bodyArg, 1);
					
				XmlStore.loadPostData().addComment(infos, friend.id, content, pId, "");
				pageArg.refreshCounters();
				pageArg.feedAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public static void sendTttPost(Main pageArg, String addrArg, String bodyArg)
	{
		// Needs 13 tokens, and here the post id is token 7 rather than 6. Tokens 9 and 10 form the
		// from value, token 8 is the winner, 11 and 12 the colour and won, giving
		// "ttt,FROM,WINNER,COLOR,WON"; a lone-space text becomes empty.
		if (bodyArg.split(" ").length < 13)
			return;
		
		Friend friend = FriendStore.getFriendByNumero(addrArg);
		
		if (friend != null)
		{
			String[] parts = bodyArg.split(" ");
			String pId = parts[7];
			String winner = parts[8];
			String from = parts[9] + " " + parts[10];
			String color = parts[11]; 
			String won = parts[12];
			String content = AppUtils.getSegmentAfterHash(bodyArg, 1);
			
			if (content.equals(" ")) 
				content = "";
			
			String post = "ttt," + from + "," + winner + "," + color + "," + won;
			
			AppDataStore.incrementNbPosts();
			XmlStore.loadPostData().addPost(friend.id, friend.name, content, pId, post, false);
			pageArg.feedAdapter.notifyDataSetChanged();
		}
	}
	
	public static void sendSmsLike(Main pageArg, String addrArg, String bodyArg)
	{
		// A post's text field holds the comma-separated ids of its likers. The like count rises
		// only when the friend is not listed yet, so a repeated like changes nothing. Example: ""
		// becomes "7", "7" with friend 9 becomes "7,9", and "7,9" with friend 9 stays as it is.
		if (bodyArg.split(" ").length < 7)
			return;
		
		Friend friend = FriendStore.getFriendByNumero(addrArg);
		
		if (friend != null)
		{
			String pId = bodyArg.split(" ")[6];
			
			for (int i = 0; i < XmlStore.loadPostData().items.size(); i++)
			{
				if (pId.equals(((AttachmentItem) XmlStore.loadPostData().items.get(i)).body))
				{
					if (!XmlStore.containsId(((AttachmentItem) XmlStore.loadPostData().items.get(i)).text, friend.id))
						AppDataStore.incrementNbLikes();
					String likeStr = ((AttachmentItem) XmlStore.loadPostData().items.get(i)).text;
				
					if (((AttachmentItem) XmlStore.loadPostData().items.get(i)).text.equals(""))
						likeStr = friend.id;
					else 
					{
						if (!XmlStore.containsId(((AttachmentItem) XmlStore.loadPostData().items.get(i)).text, friend.id))
							likeStr = ((AttachmentItem) XmlStore.loadPostData().items.get(i)).text + "," + friend.id;
					}
					
					((AttachmentItem) XmlStore.loadPostData().items.get(i)).text = likeStr;
					break;
				}
			}
			
			pageArg.refreshCounters();
			pageArg.feedAdapter.notifyDataSetChanged();
		}
	}
	
	public static void sendSmsUnlike(Main pageArg, String addrArg, String bodyArg)
	{
		// The like count drops only when the friend was listed; removeFromList then takes the id
		// out of the text.
		if (bodyArg.split(" ").length < 7)
			return;
		
		Friend friend = FriendStore.getFriendByNumero(addrArg);
		
		if (friend != null)
		{
			String pId = bodyArg.split(" ")[6];
			
			for (int i = 0; i < XmlStore.loadPostData().items.size(); i++)
			{
				if (pId.equals(((AttachmentItem) XmlStore.loadPostData().items.get(i)).body))
				{
					if (XmlStore.containsId(((AttachmentItem) XmlStore.loadPostData().items.get(i)).text, friend.id))
						AppDataStore.decrementNbLikes();
					((AttachmentItem) XmlStore.loadPostData().items.get(i)).text = XmlStore.removeFromList(((AttachmentItem) XmlStore.loadPostData().items.get(i)).text, friend.id);
					break;
				}
			}
			
			pageArg.refreshCounters();
			pageArg.feedAdapter.notifyDataSetChanged();
		}
	}
	
	public static void updatePostBody(Main pageArg, String addrArg, String bodyArg)
	{
		// Replaces the subject of the post with id token 6 by the text getSegmentAfterHash returns
		// for index 1.
		if (bodyArg.split(" ").length < 7)
			return;
		
		String pId = bodyArg.split(" ")[6];
		String body = AppUtils.getSegmentAfterHash(bodyArg, 1);
		
		for (int i = 0; i < XmlStore.loadPostData().items.size(); i++)
		{
			if (pId.equals(((AttachmentItem) XmlStore.loadPostData().items.get(i)).body))
			{
				((AttachmentItem) XmlStore.loadPostData().items.get(i)).subject = body;
				break;
			}
		}
		
		pageArg.refreshCounters();
		pageArg.feedAdapter.notifyDataSetChanged();
	}
	
	public static long countTaggedFriends()
	{
		// Sums the comma-separated ids in every post's text field, the list that sendSmsLike
		// keeps. Empty texts are skipped because "".split(",") has length 1. Example: "3,8", ""
		// and "5" give 3.
		long count = 0;
		
		for (int i = 0; i < XmlStore.loadPostData().items.size(); i++)
		{
			if (!((AttachmentItem) XmlStore.loadPostData().items.get(i)).text.equals(""))
				count += ((AttachmentItem) XmlStore.loadPostData().items.get(i)).text.split(",").length;
		}
		
		return count;
	}
	
	public static void sendTheme(Main context, int[] colors, int type)
	{
		context.showSendThemeDialog(colors, type);
	}
	
	private void recreateHeaderWebView()
	{
		// Clears headerView's bitmap and replaces any existing web view with a new one that loads
		// Profile/header.html at header height on a transparent background. Clicks go to onClick
		// and PerformClickOnTouchListener is set for touches. pageContainer has to be non-null
		// when this runs.
		AppUtils.logMessage("createWebView()");
		headerView.setImageBitmap(null);
		
		if (headerWebView != null)
		{
			pageContainer.removeView(headerWebView);
			headerWebView.destroy();
		}
		headerWebView = new WebView(Main.this);
		headerWebView.clearCache(true);
		headerWebView.setVerticalScrollBarEnabled(false);
		headerWebView.setHorizontalScrollBarEnabled(false);
		headerWebView.setOnClickListener(this);
		headerWebView.setOnTouchListener(new PerformClickOnTouchListener(Main.this));
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) headerHeight);
		headerWebView.setLayoutParams(lp);
		headerWebView.setBackgroundColor(Color.TRANSPARENT);
		headerWebView.loadUrl("file://" + WeezyService.getSocialDir() + "/Profile/header.html");
		
		pageContainer.addView(headerWebView);
	}
	
	public static void refreshHeaderWebView(Main context)
	{
		context.recreateHeaderWebView();
	}
	
	@Override
	protected void onStart()
	{
		AppUtils.logDebug("TEST", "onStart");
		super.onStart();
	}
	
	@Override
	protected void onResume()
	{
		AppUtils.logDebug("TEST", "onResume");
		AppUtils.logContext(this);
		activityResumed = true;
		
		// A pending SelectPost redirect is replayed 500 ms later through DelayedPostRunnable2,
		// with the date, comment id and game flag copied out first.
		if (SelectPost.redirected && SelectPost.pendingDate != null && activityVisible)
		{
			String cDate = SelectPost.pendingDate;
			String cId = SelectPost.pendingCommentId;
			boolean isTicTacToe = SelectPost.pendingTicTacToe;
			
			new Handler().postDelayed(new DelayedPostRunnable2(this, cDate, cId, isTicTacToe), 500L);
		}
		
		// onPause always stops the starfield, so it is restarted here when the profile enables it
		// and post data has been loaded.
		if (XmlStore.getPostData() != null)
		{
			if (XmlStore.loadProfileData().enabled && starfieldStopped)
			{
				startStarfield3();
				AppUtils.logMessage("RESUME - startStarfield()");
			}
		}
		
		if (XmlStore.getPostData() != null)
		{
			// The title is updated only when one was already set and the profile label differs;
			// posts with an empty name then take the new title as their contentType.
			if (XmlStore.loadProfileData().label != null)
			{
				if (pageTitle != null && !pageTitle.equals(XmlStore.loadProfileData().label))
				{
					pageTitle = XmlStore.loadProfileData().label;
					setTitle(pageTitle);
					
					for (int i = 0; i < XmlStore.getPostData().items.size(); i++)
					{
						if (((AttachmentItem) XmlStore.getPostData().items.get(i)).name.equals(""))
							((AttachmentItem) XmlStore.getPostData().items.get(i)).contentType = pageTitle;
					}
					
					if (feedAdapter != null)
						feedAdapter.notifyDataSetChanged();
				}
			}
		}
		
		// MainUpdateRunnable is posted to the content view, so it runs on the UI thread after this
		// method returns.
		View contentView = findViewById(android.R.id.content);
		contentView.post(new MainUpdateRunnable(this));
		
		super.onResume();
	}
	
	@Override
	protected void onRestart()
	{
		AppUtils.logDebug("TEST", "onRestart");
		// Restores the side menu icons that onStop cleared.
		menuHelper.setIcons();
		
		friendCountText.setText(String.valueOf(AppDataStore.getNbFriends()));
		
		// PublicationAdapter3.refreshing asks for one list and post-count refresh and is cleared
		// afterwards.
		if (PublicationAdapter3.refreshing && feedAdapter != null)
		{
			AppUtils.logDebug("RESUME", "notifyDataSetChanged()");
			feedAdapter.notifyDataSetChanged();
			postCountText.setText(String.valueOf(AppDataStore.getNbPosts()));
			PublicationAdapter3.refreshing = false;
		}
			
		// A different avatar.png size means the avatar changed while the page was hidden, so it is
		// reloaded and the new size remembered.
		if (avatarLength != new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "avatar.png").length())
		{
			AppUtils.logDebug("RESUME", "AVATAR");
			avatarLength = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "avatar.png").length();
			ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/Profile/avatar.png", avatarView, new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).build());
		}
		
		// When the profile's enabled flag is off, the header is rebuilt: the web view destroyed in
		// onStop is recreated, or header.jpg is reloaded when its size changed.
		if (!XmlStore.loadProfileData().enabled)
		{
			if (headerWebEnabled)
			{
				recreateHeaderWebView();
			}
			else if (headerLength != 0)
			{	
				if (headerLength != new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "header.jpg").length())
				{	
					AppUtils.logDebug("RESUME", "HEADER");
					headerLength = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").toString(), "header.jpg").length();
					ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/Profile/header.jpg", headerView, new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build());
				}
			}
		}
		
		// Each stale request is handled once and its flag cleared.
		if (webViewStale)
		{
			if (headerWebView != null)
				headerWebView.destroy();
			webViewStale = false;
		}
		
		if (starfieldStale)
		{
			stopStarfield();
			starfieldStale = false;
		}
			
		super.onRestart();
	}
	
	@Override
	protected void onPause()
	{
		AppUtils.logDebug("TEST", "onPause");
		// ResetFlagRunnable runs one second later; the starfield stops so it does not animate
		// while hidden, and the ad is hidden.
		new Handler().postDelayed(new ResetFlagRunnable(this), 1000L);
		stopStarfield();
		actionBarHelper.hideAd();
				
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		AppUtils.logDebug("TEST", "onStop");
		
		// The feed's image slider stops cycling while the page is not visible.
		if (feedAdapter != null && feedAdapter.holder != null && feedAdapter.holder.slider != null)
			feedAdapter.holder.slider.stopAutoCycle();
		
		menuHelper.clearIcons();
		
		// The header web view is destroyed here and recreated in onRestart when headerWebEnabled
		// is set.
		if (headerWebView != null)
			headerWebView.destroy();
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		AppUtils.logDebug("TEST", "onDestroy");
		activityVisible = false;
		
		// Release the images
		avatarView.setImageBitmap(null);
		headerView.setImageBitmap(null);
		friendIcon.setImageBitmap(null);
		likeIcon.setImageBitmap(null);
		postIcon.setImageBitmap(null);
		
		// The icon bitmaps held by the adapter are recycled; feedAdapter must be non-null here.
		if (feedAdapter.overflowIcon != null)
			feedAdapter.overflowIcon.recycle();
		
		if (feedAdapter.commentIcon != null)
			feedAdapter.commentIcon.recycle();
		
		if (feedAdapter.likeIcon != null)
			feedAdapter.likeIcon.recycle();
	
		if (feedAdapter.likedIcon != null)
			feedAdapter.likedIcon.recycle();
		
		if (feedAdapter.holder != null)
		{
			if (feedAdapter.holder.avatar != null)
				feedAdapter.holder.avatar.setImageBitmap(null);
			if (feedAdapter.holder.likeIcon != null)
				feedAdapter.holder.likeIcon.setImageBitmap(null);
			if (feedAdapter.holder.commentIcon != null)
				feedAdapter.holder.commentIcon.setImageBitmap(null);
			if (feedAdapter.holder.optionsIcon != null)
				feedAdapter.holder.optionsIcon.setImageBitmap(null);
		}
		
		// Both receivers from registerReceivers are removed; unregisterReceiver throws
		// IllegalArgumentException for a receiver that was never registered.
		unregisterReceiver(smsReceiver);
		unregisterReceiver(mmsReceiver);
		
		if (mmsSender != null)
			mmsSender.stopMonitoring();
		
		// Temp holds thumbnails and camera photos; its contents are deleted unless
		// WeezyService.flashRequested or FriendPage.selectPostActive asks to keep them.
		File file = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Temp/").toString());
		
		if (file.exists())
		{
			if (!WeezyService.flashRequested && !FriendPage.selectPostActive)
				AppUtils.deleteFolderContents(file);
		}
		
		// Static fields outlive the instance, so the owner name, the attachment list and the
		// adapter's shared filter and pending publication are reset for the next page.
		ownerName = null;
		mediaList = null;
		PublicationAdapter3.visibilityFilter = null;
		PublicationAdapter3.pendingPublication = null;
		Runtime.getRuntime().gc();
		
		AppUtils.logDebug("MEMORY", "onDestroy");
		AppUtils.logContext(this);
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// The hardware Menu key toggles the side menu and consumes the event; other keys get the
		// default handling.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_MENU:
				menuHelper.toggleMenu();
				return true;
			
			default:
				return super.onKeyUp(keyCode, event);
		}
	}
}
