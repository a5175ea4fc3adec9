package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sms.social.weezy.Chat;
import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;
import com.sms.social.weezy.broadcast.MmsReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MmsMonitor {
	/**
	 * Set by every constructor; initialize reads its ContentResolver, and startMonitoring queries
	 * through it.
	 */
	Context c;
	/**
	 * Only the activity field matching the constructor used is set; the others stay null.
	 */
	Chat chat;
	ChatList chatList;
	Main main;
	FriendPage friendPage;
	/**
	 * Non-null only through the receiver constructor, and then startMonitoring and stopMonitoring
	 * set MmsReceiver.receiving to true and false.
	 */
	MmsReceiver mmsReceiver;

	private ContentResolver contentResolver = null;
	private Handler handler = null;
	private ContentObserver contentObserver = null;

	public boolean started = false;
	/**
	 * Received-MMS count for boxes 4 and 1, reset by startMonitoring; rise only ever raises it,
	 * under the instance lock.
	 */
	int MMSCount = 0;
	boolean chatOpened = false;
	ArrayList pendingUris, pendingTypes;

	/**
	 * Each constructor stores the context and the matching activity, then calls initialize last;
	 * only this overload sets chatOpened, which otherwise stays false.
	 */
	public MmsMonitor(Chat context, boolean chatOpened) {
		this.c = context;
		this.chat = context;
		this.chatOpened = chatOpened;
		initialize();
	}

	public MmsMonitor(Chat context) {
		this.c = context;
		this.chat = context;
		initialize();
	}

	public MmsMonitor(ChatList context) {
		this.c = context;
		this.chatList = context;
		initialize();
	}

	public MmsMonitor(Main context) {
		this.c = context;
		this.main = context;
		initialize();
	}

	public MmsMonitor(FriendPage context) {
		this.c = context;
		this.friendPage = context;
		initialize();
	}

	/**
	 * Constructor used without an activity; it keeps the receiver so start and stop can flip its
	 * static receiving flag.
	 */
	public MmsMonitor(Context context, MmsReceiver mmsReceiver) {
		this.c = context;
		this.mmsReceiver = mmsReceiver;
		initialize();
	}

	private static String getExtensionForMime(String contentType) {
		// Exact jpeg and gif types are checked first, then the first five characters pick the
		// audio or video branch, then ogg, and anything else gets ".jpg": "audio/ogg" falls
		// through to ".mp3", "video/3gpp2" gives ".3gp", "video/webm" gives ".mp4". A type shorter
		// than five characters that is not jpeg or gif makes substring throw, and null throws on
		// the first equals.
		return contentType.equals("image/jpeg") ? ".jpg"
				: contentType.equals("image/gif") ? ".gif" : contentType
						.substring(0, 5).equals("audio") ? contentType
						.equals("audio/aac") ? ".aac" : contentType
						.equals("audio/amr") ? ".amr" : contentType
						.equals("audio/imelody") ? ".imy" : (contentType
						.equals("audio/mid")
						|| contentType.equals("audio/midi")
						|| contentType.equals("audio/x-mid") || contentType
						.equals("audio/x-midi")) ? ".mid"
						: (contentType.equals("audio/mp3")
								|| contentType.equals("audio/mpeg3")
								|| contentType.equals("audio/mpeg")
								|| contentType.equals("audio/mpg")
								|| contentType.equals("audio/mp4")
								|| contentType.equals("audio/x-mp3")
								|| contentType.equals("audio/x-mpeg3")
								|| contentType.equals("audio/x-mpeg") || contentType
									.equals("audio/x-mpg")) ? ".mp3"
								: contentType.equals("audio/3gpp") ? ".3gp"
										: (contentType.equals("audio/x-wav") || contentType
												.equals("audio/wav")) ? ".wav"
												: ".mp3"
								: contentType.substring(0, 5).equals("video") ? (contentType
										.equals("video/3gpp") || contentType
										.equals("video/3gpp2")) ? ".3gp" : ".mp4"
										: contentType
												.equals("application/ogg") ? ".ogg"
												: ".jpg";
	}

	private static void saveVideoThumbnail(Context context, String filePath) {
		// The last three characters are swapped for "png", so "12.mp4" becomes "12.png"; every
		// suffix getExtensionForMime returns has three letters, which keeps this cut exact.
		final File temp = new File(filePath.substring(0,
				filePath.length() - 3) + "png");
		// Returns null when no frame can be read, and then no thumbnail file is written.
		Bitmap bt = ThumbnailUtils.createVideoThumbnail(filePath,
				MediaStore.Video.Thumbnails.MINI_KIND);

		if (bt != null) {
			// The frame is stretched to 512x384 whatever its aspect ratio and copied as mutable
			// ARGB_8888, because a Canvas can only draw into a mutable bitmap.
			Bitmap mutableBitmap = Bitmap.createBitmap(Bitmap
					.createScaledBitmap(bt, 512, 384, true)).copy(
					Bitmap.Config.ARGB_8888, true);
			// The source frame is recycled once copied; only the mutable copy is used from here
			// on.
			bt.recycle();

			Bitmap b = Bitmap.createBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ic_video)).copy(
					Bitmap.Config.ARGB_8888, true);

			Canvas c = new Canvas(mutableBitmap);

			// Offsets that centre the icon: a 128-pixel-wide icon on the 512-wide frame starts at
			// (512 - 128) / 2 = 192.
			int centreX = (c.getWidth() - b.getWidth()) / 2;
			int centreY = (c.getHeight() - b.getHeight()) / 2;

			// Centre our point over the canvas.
			c.drawBitmap(b, centreX, centreY, null);
			if (b != null)
				b.recycle();
			// PNG is lossless, so the quality argument has no effect; the bytes are written to the
			// .png path built above.
			ByteArrayOutputStream bArray = new ByteArrayOutputStream();
			mutableBitmap.compress(Bitmap.CompressFormat.PNG, 100, bArray);
			AppUtils.writeStreamToFile(bArray, temp);
			if (mutableBitmap != null)
				mutableBitmap.recycle();
		}
	}

	public static void processIncomingMms(Context context, String MMSId,
			String MMSSender, String MMSBody, ArrayList Uris,
			ArrayList contentTypes) {
		// Nothing happens unless the stored profile_created flag is true. Uris and contentTypes
		// are parallel lists of strings, one entry per part. Any exception reaches the catch at
		// the end, which shows an error toast on the main looper and deletes the MMS row.
		try {
			String[] msgBody;
			Boolean profile_created = AppDataStore.getBoolean("profile_created",false);
			if (profile_created) {
				// Split on single spaces; a body of fewer than two words is ignored and its MMS
				// row left in place.
				msgBody = MMSBody.split(" ");
				if (msgBody.length > 1) {
					if (msgBody[1].equals("post")) {
						// * NEW MEDIAS FRIEND-PAGE
						AppUtils.logDebug("MMS newMediaFriendPage");
						FriendPage rfp;
						// The caller is a FriendPage only when that activity itself passed the MMS
						// in.
						if (context instanceof FriendPage)
							rfp = (FriendPage) context;
						else
							rfp = null;
						// While a FriendPage post selection is active, calls not coming from a
						// FriendPage return at once, leaving the MMS untouched.
						if (FriendPage.selectPostActive && rfp == null)
							return;

						AppUtils.logDebug("newMediaFriendPage - address: "
								+ MMSSender);
						Friend friend = FriendStore.getFriendByNumero(MMSSender);
						// Unknown senders, or friends whose status is not "friend", get their MMS
						// deleted without anything being stored.
						if (friend == null || !friend.status.equals("friend")) {
							AppUtils.logWarning("MMS Monitor - Friend ID non trouvé !");
							if (!MMSId.equals("")) {
								context.getContentResolver()
										.delete(Uri
												.parse("content://mms/" + MMSId),
												null, null);
							}
						} else {
							AppUtils.logDebug("friend ID: " + friend.id);
							AppUtils.logDebug("friend name: " + friend.name);
							AppUtils.logDebug("friend numero: " + friend.numero);
							AppUtils.logDebug("friend status: " + friend.status);

							// Parts take consecutive ids from here: a start of 7 with three parts
							// writes 7.jpg, 8.mp4 (plus 8.png) and 9.jpg, fills mediaIds with
							// "7","8","9" and leaves mediaId at 10.
							int mediaId = FriendStore.getNewMediaId(friend.id);
							String fileName;
							String mediaPath = null;
							File file;
							List mediaIds = new ArrayList();
							for (int i = 0; i < Uris.size(); i++) {
								file = new File(
										WeezyService.getSocialDir()+"/"+ friend.id + "/"
												+ String.valueOf(mediaId)
												+ getExtensionForMime((String) contentTypes
														.get(i)));
								fileName = file.getPath();
								// The path is kept only for a single-part MMS, the one case whose
								// image size is read later.
								if (Uris.size() == 1) {
									mediaPath = fileName;
								}
								// If a part cannot be opened, the trace is printed and the loop
								// goes on; its id is still added to mediaIds and the id counter
								// still advances.
								try {
									AppUtils.writeInputStreamToFile(context
											.getContentResolver()
											.openInputStream(
													Uri.parse((String) Uris
															.get(i))), file);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
								// Video parts also get a PNG thumbnail next to them, named with
								// the same id.
								if (((String) contentTypes.get(i)).substring(0,
										5).equals("video")) {
									saveVideoThumbnail(context,
											file.getPath());
								}

								mediaIds.add(String.valueOf(mediaId));
								mediaId = mediaId + 1;
							}
							// The MMS row is deleted only after every part has been read from its
							// content URI.
							if (!MMSId.equals("")) {
								// * delete mms
								context.getContentResolver()
										.delete(Uri
												.parse("content://mms/" + MMSId),
												null, null);
							}
							// The caption is the third word alone: "a post caption text" yields
							// "caption". A two-word body throws here and ends in the catch block.
							String content = MMSBody.split(" ")[2];

							// The part list becomes "id,type" entries joined by "|", for example
							// "7,image/jpeg|8,video/mp4". A single JPEG adds its decoded width and
							// height, as in "7,image/jpeg,640,480".
							String mediaParts = "";
							if (Uris.size() != 1) {
								for (int i = 0; i < Uris.size(); i++) {
									if (i != 0)
										mediaParts = mediaParts
												+ "|"
												+ String.valueOf(mediaIds.get(i))
												+ ","
												+ (String) contentTypes.get(i);
									else
										mediaParts = mediaParts
												+ String.valueOf(mediaIds.get(i))
												+ ","
												+ (String) contentTypes.get(i);
								}
							} else {
								String typeString = (String) contentTypes.get(0);
								if (typeString.equals("image/jpeg")) {
									// RGB_565 keeps the decode light; only the width and height
									// are read before the bitmap is recycled.
									DisplayImageOptions options = new DisplayImageOptions.Builder()
											.bitmapConfig(Bitmap.Config.RGB_565).build();
									Bitmap photo = ImageLoader
											.getInstance()
											.loadImageSync("file://" + mediaPath,
													options);
									if (photo != null) {
										int width = photo.getWidth();
										int height = photo.getHeight();
										photo.recycle();
										mediaParts = String.valueOf(mediaIds.get(0))
												+ ","
												+ (String) contentTypes.get(0)
												+ "," + width + "," + height;
									} else
										mediaParts = String.valueOf(mediaIds.get(0))
												+ ","
												+ (String) contentTypes.get(0);
								} else
									mediaParts = String.valueOf(mediaIds.get(0))
											+ ","
											+ (String) contentTypes.get(0);
							}
							// Records the part list against the friend id together with the
							// caption.
							FriendStore.setPostMedia(friend.id, mediaParts,
									content);

							// refresh list if User consults it

							if (FriendStore.currentPageId != null && FriendStore.profile != null && FriendStore.currentPageId.equals(friend.id)) {
								FriendStore.profile.lastMediaId = mediaId;
								for (int i = 0; i < FriendStore.profile.messages
										.size(); i++) {
									// Only the first message whose body equals the caption gets
									// the parts, so repeated captions update just the earliest
									// one.
									if (((AttachmentItem) FriendStore.profile.messages.get(i)).body
											.equals(content)) {
										((AttachmentItem) FriendStore.profile.messages.get(i))
												.parseParts(mediaParts);
										break;
									}
								}
							}

							// * Refresh list
							if (rfp != null) {
								// notifyDataSetChanged must run on the UI thread, so from any
								// other thread it is posted through runOnUiThread.
								if (Looper.myLooper() == Looper.getMainLooper()) // UI
																					// Thread
								{
									rfp.feedAdapter.notifyDataSetChanged();
								} else // Non-UI Thread
								{
									rfp.runOnUiThread(new FriendListRefreshRunnable(
											rfp));
								}
							}
						}
					} else if (msgBody[1].equals("post_you")) {
						// * NEW MEDIAS MAIN
						processNewMediaMain(context, MMSId, MMSSender,
								MMSBody, Uris, contentTypes);
					} else if (msgBody[1].equals("profile")) {
						// * PROFILE
						AppUtils.logDebug("MMS profile");
						// The profile route expects at least two parts, the avatar at index 0 and
						// the cover at index 1; fewer make get(1) throw into the catch block.
						FriendPage rfp;
						if (context instanceof FriendPage)
							rfp = (FriendPage) context;
						else
							rfp = null;
						if (FriendPage.selectPostActive && rfp == null)
							return;

						Friend friend = FriendStore.getFriendByNumero(MMSSender);
						if (friend == null || !friend.status.equals("friend")) {
							AppUtils.logWarning("MMS Monitor - Friend ID non trouvé !");
							if (!MMSId.equals("")) {
								context.getContentResolver()
										.delete(Uri
												.parse("content://mms/" + MMSId),
												null, null);
							}
						} else {
							// A GIF cover is written to header.gif; any other type, PNG included,
							// goes to header.jpg.
							File profileAvatar = new File(WeezyService.getSocialDir() + "/"
									+ friend.id + "/avatar.jpg");
							File profileBig;
							File profileHeader = new File(WeezyService.getSocialDir() + "/"
									+ friend.id + "/header.jpg");
							if (((String) contentTypes.get(1))
									.equals("image/gif")) {
								profileBig = new File(WeezyService.getSocialDir()
										+ "/" + friend.id + "/header.gif");
							} else {
								profileBig = profileHeader;
							}

							// If the avatar part fails to open, the cover is not written and
							// saveAvatarPng is skipped, but deletion and notification still
							// follow.
							try {
								AppUtils.writeInputStreamToFile(context
										.getContentResolver()
										.openInputStream(
												Uri.parse((String) Uris.get(0))),
										profileAvatar);
								AppUtils.writeInputStreamToFile(context
										.getContentResolver()
										.openInputStream(
												Uri.parse((String) Uris.get(1))),
										profileBig);

								// The refresh further down displays avatar.png, not the avatar.jpg
								// just written.
								FriendPage.saveAvatarPng(friend.id);

							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}

							// Unlike the failure path, this deletion runs only after both parts
							// have been copied.
							if (!MMSId.equals("")) {
								// * delete mms
								context.getContentResolver()
										.delete(Uri
												.parse("content://mms/" + MMSId),
												null, null);
							}

							// delete old file
							if (((String) contentTypes.get(1))
									.equals("image/gif")) {
								// Only one header format is kept, because the page checks whether
								// header.gif exists to choose how it shows the cover. Types other
								// than GIF and JPEG leave both files in place.
								File oldFile = new File(
										WeezyService.getSocialDir() + "/"
												+ friend.id + "/header.jpg");
								if (oldFile.exists())
									oldFile.delete();
							} else if (((String) contentTypes.get(1))
									.equals("image/jpeg")) {
								File oldFile = new File(
										WeezyService.getSocialDir() + "/"
												+ friend.id + "/header.gif");
								if (oldFile.exists())
									oldFile.delete();
							}

							// * Notify the User & update activities
							Intent i = new Intent(context, FriendPage.class);
							i.putExtra("id", friend.id);
							i.putExtra("address", friend.numero);
							i.putExtra("name", friend.name);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							String notificationString;
							// 300000 ms is five minutes. An older friend.date produces the "has
							// changed" text plus an activity entry; a more recent one produces the
							// "now visible" text and records no activity.
							if ((System.currentTimeMillis() - friend.date) > 300000) // only
																							// if
																							// last
																							// profile
																							// change
																							// >
																							// 5
																							// mins
							{
								notificationString = friend.name
										+ context.getString(R.string.has_changed_image_profile_and_cover);
								AppDataStore.addActivity(context,
										friend.id, -5, " ",
										System.currentTimeMillis(), "profile");
							} else {
								notificationString = context
										.getString(R.string.profile_and_cover_now_visible)
										+ friend.name
										+ context.getString(R.string.ENGLISH_ONLY_page_of)
										+ " !";
							}

							WeezyService.showNotification(context,
									friend.id, -5, i,
									notificationString, notificationString, "",
									MMSSender,
									AppUtils.loadAvatarThumbnail(friend.id));

							// * Refresh Friend Page
							if (rfp != null) {
								// The open page is refreshed only when FriendPage.isStarted is
								// set; File.length gives 0 for a missing file.
								if (FriendPage.isStarted) {
									rfp.avatarSize = new File (WeezyService.getSocialDir()
											+ "/" + friend.id
											+ "/", "avatar.png").length();
									// ImageLoader must bind views on the UI thread, so other
									// threads post FriendAvatarLoader instead.
									if (Looper.myLooper() == Looper.getMainLooper()) {
										ImageLoader
												.getInstance()
												.displayImage(
														"file://"
																+ WeezyService.getSocialDir()
																+ "/"
																+ friend.id
																+ "/avatar.png",
														rfp.overlayImage,
														new DisplayImageOptions.Builder()
																.imageScaleType(
																		ImageScaleType.EXACTLY)
																.build());
									} else {
										rfp.runOnUiThread(new FriendAvatarLoader(
												friend, rfp));
									}

									rfp.headerSize = new File (WeezyService.getSocialDir()
											+ "/" + friend.id
											+ "/", "header.jpg").length();

									final File gif = new File(
											WeezyService.getSocialDir()
													+ "/"
													+ friend.id
													+ "/header.gif");
									boolean isGif_ = false;
									// The existence of header.gif decides between the web view and
									// the plain header image.
									if (gif.exists()) {
										isGif_ = true;
									}
									// Pages in profileOnly mode leave the header as it is; only
									// the avatar is refreshed.
									if (!FriendStore.profile.profileOnly) {
										if (isGif_) {
											rfp.createWebView2();
										} else {
											rfp.headerSize = new File (WeezyService.getSocialDir()
													+ "/" + friend.id
													+ "/", "header.jpg").length();

											if (Looper.myLooper() == Looper
													.getMainLooper()) {
												ImageLoader
														.getInstance()
														.displayImage(
																"file://"
																		+ WeezyService.getSocialDir()
																		+ "/"
																		+ friend.id
																		+ "/header.jpg",
																rfp.headerImage,
																new DisplayImageOptions.Builder()
																		.bitmapConfig(
																				Bitmap.Config.RGB_565)
																		.imageScaleType(
																				ImageScaleType.EXACTLY)
																		.build());
											} else {
												rfp.runOnUiThread(new FriendHeaderLoader(
														friend, rfp));
											}
										}
									}
								}
							}
						}
					} else if (msgBody[1].equals("avatar")) {
						// * AVATAR
						AppUtils.logDebug("MMS avatar");
						// The avatar route reads one part, the first, and always writes it to
						// avatar.jpg.
						FriendPage f;
						if (context instanceof FriendPage)
							f = (FriendPage) context;
						else
							f = null;
						if (FriendPage.selectPostActive && f == null)
							return;

						Friend friend = FriendStore.getFriendByNumero(MMSSender);
						if (friend == null || !friend.status.equals("friend")) {
							AppUtils.logWarning("MMS Monitor - Friend ID non trouvé !");
							if (!MMSId.equals("")) {
								context.getContentResolver()
										.delete(Uri
												.parse("content://mms/" + MMSId),
												null, null);
							}
						} else {
							File file = new File(WeezyService.getSocialDir() + "/"
									+ friend.id + "/avatar.jpg");
							try {
								AppUtils.writeInputStreamToFile(context
										.getContentResolver()
										.openInputStream(
												Uri.parse((String) Uris.get(0))),
										file);
								// Converts the fresh avatar into the avatar.png that the refresh
								// below loads; it is skipped if the part failed to open.
								FriendPage.saveAvatarPng(friend.id);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}

							if (!MMSId.equals("")) {
								// * delete mms
								context.getContentResolver()
										.delete(Uri
												.parse("content://mms/" + MMSId),
												null, null);
							}

							// * Notify the User
							Intent i = new Intent(context, FriendPage.class);
							i.putExtra("id", friend.id);
							i.putExtra("address", friend.numero);
							i.putExtra("name", friend.name);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							String notificationString = friend.name
									+ context.getString(R.string.has_changed_image_profile);
							WeezyService.showNotification(context,
									friend.id, -5, i,
									notificationString, notificationString, "",
									MMSSender,
									AppUtils.loadAvatarThumbnail(friend.id));
							// An activity entry is added for every avatar change, with no
							// five-minute check.
							AppDataStore.addActivity(context, friend.id, -5,
									" ", System.currentTimeMillis(), "avatar");

							// * Refresh Friend Page
							if (f != null) {
								if (FriendPage.isStarted) {
									// Refresh only when FriendPage.isStarted is set, with the same
									// UI-thread split as in the profile route.
									f.avatarSize = new File (WeezyService.getSocialDir()
											+ "/" + friend.id
											+ "/", "avatar.png").length();
									if (Looper.myLooper() == Looper.getMainLooper()) {
										ImageLoader
												.getInstance()
												.displayImage(
														"file://"
																+ WeezyService.getSocialDir()
																+ "/"
																+ friend.id
																+ "/avatar.png",
														f.overlayImage,
														new DisplayImageOptions.Builder()
																.imageScaleType(
																		ImageScaleType.EXACTLY)
																.build());
									} else {
										f.runOnUiThread(new FriendAvatarReloader(
												friend, f));
									}
								}
							}
						}
					} else if (msgBody[1].equals("header")) {
						// * HEADER
						AppUtils.logDebug("MMS header");
						FriendPage f;
						if (context instanceof FriendPage)
							f = (FriendPage) context;
						else
							f = null;
						if (FriendPage.selectPostActive && f == null)
							return;

						Friend friend = FriendStore.getFriendByNumero(MMSSender);
						if (friend == null || !friend.status.equals("friend")) {
							AppUtils.logWarning("MMS Monitor - Friend ID non trouvé !");
							if (!MMSId.equals("")) {
								context.getContentResolver()
										.delete(Uri
												.parse("content://mms/" + MMSId),
												null, null);
							}
						} else {
							// The header route uses one part; a GIF goes to header.gif and any
							// other type to header.jpg.
							File normal = new File(WeezyService.getSocialDir() + "/"
									+ friend.id + "/header.jpg");
							File anim = normal;
							if (((String) contentTypes.get(0))
									.equals("image/gif")) {
								anim = new File(WeezyService.getSocialDir() + "/"
										+ friend.id + "/header.gif");
							}

							try {
								AppUtils.writeInputStreamToFile(context
										.getContentResolver()
										.openInputStream(
												Uri.parse((String) Uris.get(0))),
										anim);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}

							if (!MMSId.equals("")) {
								// * delete mms
								context.getContentResolver()
										.delete(Uri
												.parse("content://mms/" + MMSId),
												null, null);
							}

							// delete old file
							if (((String) contentTypes.get(0))
									.equals("image/gif")) {
								// A GIF cover removes header.jpg and needs header.html, which is
								// copied from the raw resource only if missing; a failed copy is
								// printed and processing goes on.
								File oldFile = new File(
										WeezyService.getSocialDir() + "/"
												+ friend.id + "/header.jpg");
								if (oldFile.exists())
									oldFile.delete();

								// create html file if not exist
								File html = new File(WeezyService.getSocialDir()
										+ "/" + friend.id + "/", "header.html");
								if (!html.exists()) {
									try {
										AppUtils.copyRawResourceToFile(context,
												R.raw.header,
												WeezyService.getSocialDir() + "/"
														+ friend.id
														+ "/header.html");
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							} else if (((String) contentTypes.get(0))
									.equals("image/jpeg")) {
								// A JPEG cover removes both header.gif and header.html, so the
								// page falls back to the plain image.
								File oldFile = new File(
										WeezyService.getSocialDir() + "/"
												+ friend.id + "/header.gif");
								File oldFile2 = new File(
										WeezyService.getSocialDir() + "/"
												+ friend.id + "/header.html");
								if (oldFile.exists())
									oldFile.delete();
								if (oldFile2.exists())
									oldFile2.delete();
							}

							// * Notify the User
							Intent i = new Intent(context, FriendPage.class);
							i.putExtra("id", friend.id);
							i.putExtra("address", friend.numero);
							i.putExtra("name", friend.name);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							String notificationString = friend.name
									+ context.getString(R.string.has_changed_cover);
							WeezyService.showNotification(context,
									friend.id, -5, i,
									notificationString, notificationString, "",
									MMSSender,
									AppUtils.loadAvatarThumbnail(friend.id));
							AppDataStore.addActivity(context, friend.id, -5,
									" ", System.currentTimeMillis(), "header");

							// * Refresh Friend Page
							if (f != null) {
								if (FriendPage.isStarted) {
									// Only while FriendPage.isStarted is set; the JPEG size is
									// read even if the new cover is a GIF, giving 0 when
									// header.jpg was just deleted.
									f.headerSize = new File (WeezyService.getSocialDir()
											+ "/" + friend.id
											+ "/", "header.jpg").length();

									final File gif = new File(
											WeezyService.getSocialDir()
													+ "/"
													+ friend.id
													+ "/header.gif");
									boolean isGif_ = false;
									if (gif.exists()) {
										isGif_ = true;
									}
									if (!FriendStore.profile.profileOnly) {
										if (isGif_) {
											// createWebView2 runs directly on the UI thread and is
											// otherwise posted through FriendPageRefreshRunnable.
											if (Looper.myLooper() == Looper
													.getMainLooper()) {
												f.createWebView2();
											} else {
												f.runOnUiThread(new FriendPageRefreshRunnable(
														f));
											}

										} else {
											f.headerSize = new File (WeezyService.getSocialDir()
													+ "/" + friend.id
													+ "/", "header.jpg").length();

											if (Looper.myLooper() == Looper
													.getMainLooper()) {
												ImageLoader
														.getInstance()
														.displayImage(
																"file://"
																		+ WeezyService.getSocialDir()
																		+ "/"
																		+ friend.id
																		+ "/header.jpg",
																f.headerImage,
																new DisplayImageOptions.Builder()
																		.bitmapConfig(
																				Bitmap.Config.RGB_565)
																		.imageScaleType(
																				ImageScaleType.EXACTLY)
																		.build());
											} else {
												f.runOnUiThread(new FriendHeaderReloader(
														friend, f));
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			new Handler(Looper.getMainLooper()).post(new ToastRunnable(context,
					context.getString(R.string.error_occurred)));
			if (!MMSId.equals("")) {
				context.getContentResolver().delete(
						Uri.parse("content://mms/" + MMSId), null, null);
			}
		}
	}

	// Processes the MMS right away when possible, otherwise stores it for later
	static void dispatchIncomingMms(Context context, String MMSId,
			String MMSSender, String MMSBody, ArrayList Uris,
			ArrayList contentTypes) {
		// checkExternalStorage is called with false; when it fails, the same arguments are queued
		// through addSocialPendingMms.
		if (AppUtils.checkExternalStorage(context, false)) {
			processIncomingMms(context, MMSId, MMSSender, MMSBody, Uris,
					contentTypes);
		} else {
			AppDataStore.addSocialPendingMms(context, MMSId, MMSSender, MMSBody,
					Uris, contentTypes);
		}
		// The "MMSComing" notification tagged with the sender's number key is cancelled in both
		// branches.
		WeezyService.cancelTaggedNotification(context, "MMSComing",
				AppUtils.getNumberKey(MMSSender));
	}

	private void initialize() {
		// Called last by every constructor. The observer is only built here and receives nothing
		// until startMonitoring registers it.
		contentResolver = c.getContentResolver();
		handler = new EmptyMessageHandler(this);
		contentObserver = new ContentChangeObserver(this, handler);
		AppUtils.logInfo("MMSMonitor", "***** Start MMS Monitor *****");
	}

	private static void processNewMediaMain(Context context, String MMSId,
			String MMSSender, String MMSBody, ArrayList Uris,
			ArrayList contentTypes) {
		// Mirrors the "post" route of processIncomingMms, but files go under the Profile folder,
		// ids come from XmlStore.nextPostId and records go to XmlStore.
		AppUtils.logDebug("MMS newMedia");
		Main rm;
		if (context instanceof Main)
			rm = (Main) context;
		else
			rm = null;
		// While Main is visible, calls not coming from Main return at once and leave the MMS
		// untouched.
		if (Main.activityVisible && rm == null)
			return;

		AppUtils.logDebug("newMediaFriendPage - address: " + MMSSender);
		{
			final Friend friend = FriendStore
					.getFriendByNumero(MMSSender);
			if (friend != null && friend.status.equals("friend")) {
				AppUtils.logDebug("friend ID: " + friend.id);
				AppUtils.logDebug("friend name: " + friend.name);
				AppUtils.logDebug("friend numero: " + friend.numero);
				AppUtils.logDebug("friend status: " + friend.status);

				int Id = XmlStore.nextPostId();
				String fileName, mediaPath = null;
				File file;
				List mediaIds = new ArrayList();
				// Ids advance by one per part: a first id of 20 with two parts writes 20 and 21,
				// and an open failure still consumes its id.
				for (int i = 0; i < Uris.size(); i++) {
					file = new File(WeezyService.getSocialDir()
							+ "/Profile/"
							+ String.valueOf(Id)
							+ getExtensionForMime((String) contentTypes
									.get(i)));
					fileName = file.getPath();
					if (Uris.size() == 1) {
						mediaPath = fileName;
					}
					try {
						AppUtils.writeInputStreamToFile(context
								.getContentResolver()
								.openInputStream(
										Uri.parse((String) Uris
												.get(i))), file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (((String) contentTypes.get(i)).substring(0, 5)
							.equals("video")) {
						saveVideoThumbnail(context, file.getPath());
					}

					mediaIds.add(String.valueOf(Id));
					Id = Id + 1;
				}
				if (!MMSId.equals("")) {
					// * delete mms
					context.getContentResolver().delete(
							Uri.parse("content://mms/" + MMSId), null,
							null);
				}
				// The caption is the third word of the body; a two-word body throws out of this
				// method, where the catch block of processIncomingMms handles it.
				String content = MMSBody.split(" ")[2];

				String mediaParts = "";
				// Same part-list format as the friend-page route: "id,type" joined by "|", with
				// width and height added for a single decodable JPEG.
				if (Uris.size() != 1) {
					for (int i = 0; i < Uris.size(); i++) {
						if (i != 0)
							mediaParts = mediaParts + "|"
									+ String.valueOf(mediaIds.get(i))
									+ "," + (String) contentTypes.get(i);
						else
							mediaParts = mediaParts
									+ String.valueOf(mediaIds.get(i))
									+ "," + (String) contentTypes.get(i);
					}
				} else {
					String typeString = (String) contentTypes.get(0);
					if (typeString.equals("image/jpeg")) {
						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.bitmapConfig(Bitmap.Config.RGB_565).build();
						Bitmap photo = ImageLoader.getInstance()
								.loadImageSync("file://" + mediaPath, options);
						if (photo != null) {
							int width = photo.getWidth();
							int height = photo.getHeight();
							photo.recycle();
							mediaParts = String.valueOf(mediaIds.get(0))
									+ "," + (String) contentTypes.get(0) + ","
									+ width + "," + height;
						} else
							mediaParts = String.valueOf(mediaIds.get(0))
									+ "," + (String) contentTypes.get(0);
					} else
						mediaParts = String.valueOf(mediaIds.get(0))
								+ "," + (String) contentTypes.get(0);
				}
				XmlStore.setPostMedia(friend.id, mediaParts, content);

				// refresh list if User consults it

				if (XmlStore.getPostData() != null) {
					for (int i = 0; i < XmlStore
							.loadPostData().items.size(); i++) {
						if (((AttachmentItem) XmlStore.loadPostData().items.get(i)).body
								.equals(content)) {
							((AttachmentItem) XmlStore.loadPostData().items.get(i))
									.parseParts(mediaParts);
							break;
						}
					}
				}

				// * Refresh list
				if (rm != null) {
					// The adapter is notified directly on the UI thread, otherwise through a
					// runnable posted to Main.
					if (Looper.myLooper() == Looper.getMainLooper()) // UI
																		// Thread
					{
						rm.feedAdapter.notifyDataSetChanged();
					} else // Non-UI Thread
					{
						rm.runOnUiThread(new MainListRefreshRunnable(rm));
					}
				}
			} else // * NON FRIEND ADDRESS
			{
				// Unknown or non-friend senders only get their MMS row deleted.
				AppUtils.logWarning("MMS Monitor - Friend ID non trouvé !");
				if (!MMSId.equals("")) {
					context.getContentResolver().delete(
							Uri.parse("content://mms/" + MMSId), null, null);
				}
			}
		}
	}

	/**
	 * Counts the rows that are not download notifications (m_type 130) and leaves the cursor on
	 * the last of them.
	 */
	static int countReceived(Cursor cursor) {
		// A null cursor returns 0 without moving anything.
		int count = 0, last = -1;
		if (cursor == null)
			return 0;
		// Moving to -1 restarts the scan, so the cursor's earlier position does not matter.
		for (cursor.moveToPosition(-1); cursor.moveToNext();) {
			// A null m_type does not equal "130" and is counted.
			if (!"130".equals(cursor.getString(cursor.getColumnIndex("m_type")))) {
				count++;
				last = cursor.getPosition();
			}
		}
		// Rows with m_type 132, 130 and 128 give a count of 2 with the cursor left at position 2;
		// with no counted rows, last stays -1 and the cursor sits before the first row.
		cursor.moveToPosition(last);
		return count;
	}

	/** Stores a count above the stored one; true only for the caller that raised it. */
	synchronized boolean rise(int count) {
		// With MMSCount at 3, rise(3) and rise(2) return false, while rise(4) stores 4 and returns
		// true; being synchronized, only one of two racing callers with the same count sees true.
		if (count <= MMSCount)
			return false;
		MMSCount = count;
		return true;
	}

	public final void startMonitoring() {
		// Exceptions are logged and swallowed, so the caller is never told that registration or
		// counting failed.
		try {
			AppUtils.logDebug("NetworkService.mmsComing: "
					+ WeezyService.pendingCount);
			this.started = false;
			if (!this.started) {
				// * Start Monitoring
				contentResolver.registerContentObserver(
						Uri.parse("content://mms-sms"), true, contentObserver);

				// * Get init mms count
				Uri uri = Uri.parse("content://mms");
				Cursor cursor = c.getContentResolver().query(uri, null,
						"msg_box = 4", null, "_id");
				// Both queries sort by _id, and their received counts are summed: 2 rows in box 4
				// and 5 in box 1 give MMSCount 7. Each cursor is closed after counting.
				Cursor inbox = c.getContentResolver().query(uri, null,
						"msg_box = ?", new String[] { "1" }, "_id");

				// the received MMS of boxes 4 and 1, as MmsMonitor2 counts them
				this.MMSCount = countReceived(cursor) + countReceived(inbox);
				if (cursor != null)
					cursor.close();
				if (inbox != null)
					inbox.close();
				AppUtils.logInfo("MMSMonitor", "Init MMSCount == " + this.MMSCount);
			}
			if (mmsReceiver != null) {
				// Raised only after the count is set, so the receiver flag goes up once the
				// monitor is ready.
				MmsReceiver.receiving = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			AppUtils.logError("MMSMonitor",
					"startMMSMonitoring Exception: " + ex.getMessage());
		}
	}

	/**
	 * Starts the observation again from the current state of the provider.
	 */
	public final void update() {
		// Stopping first means the observer is not registered twice, and MMSCount is recomputed
		// from the provider's current contents.
		stopMonitoring();
		startMonitoring();
	}

	public final void stopMonitoring() {
		// Unregisters the observer and clears the receiver's flag; any exception is only logged.
		try {
			AppUtils.logDebug("NetworkService.mmsComing: "
					+ WeezyService.pendingCount);
			this.started = false;
			if (!this.started) {
				contentResolver.unregisterContentObserver(contentObserver);

				AppUtils.logInfo("MMSMonitor",
						"***** Stop MMS Monitor *****");
			}
			if (mmsReceiver != null) {
				MmsReceiver.receiving = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			AppUtils.logError("MMSMonitor",
					"stopMMSMonitoring Exception: " + ex.getMessage());
		}
	}
}
