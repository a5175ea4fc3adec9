/*
 * Gathers static helpers that the rest of the messaging app calls directly: date and time text,
 * URL coding, file and folder work on external storage, runtime permission and default SMS app
 * checks, media pickers, bitmap composition, phone number comparison, styled spans, system bar
 * colors and setup of an Encryption helper. Most methods stand alone and take a Context or
 * Activity only to reach resources, system services or to start activities. Shared state lives
 * outside this class: preference reads go through AppDataStore, the navigation bar answer is
 * cached in static WeezyService fields, and images load through the ImageLoader singleton, which
 * initImageLoader must set up before loadAvatarThumbnail is used. Many methods catch and print
 * exceptions and return a fallback value instead of throwing.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout.Transformer;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import se.simbio.encryption.Encryption;

public abstract class AppUtils
{
	private static boolean initialized = false;

	/**
	 * Builds a string from a char list whose first and last characters are code points read from
	 * the k_s and k_e string resources; each resource must hold a decimal integer, else
	 * Integer.parseInt throws NumberFormatException.
	 */
	private static String buildSecondaryTableString(Context context)
	{
		char[] chars = {(char) Integer.parseInt(context.getString(R.string.k_s)), 'K', 'E',
				'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', (char)
				Integer.parseInt(context.getString(R.string.k_e))
		};

		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < chars.length; i++)
		{
			builder.append(chars[i]);
		}

		return builder.toString();
	}

	/**
	 * Joins a fixed char list into a string; getEncryption passes it as the second argument to the
	 * Encryption factory.
	 */
	private static String buildTableString()
	{
		char[] chars = {'S', 'A', 'L', 'T', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L',
				'D', 'E', 'R'
		};

		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < chars.length; i++)
		{
			builder.append(chars[i]);
		}

		return builder.toString();
	}

	/**
	 * Month and day are not zero padded, and digits follow the default locale.
	 */
	public static String getCurrentDate()
	{
		// A new SimpleDateFormat is made per call because instances are not thread-safe and
		// sharing one would need locking.
		return new SimpleDateFormat("yyyy/M/d", Locale.getDefault()).format(System.currentTimeMillis());
	}

	public static String formatDate(long timestamp)
	{
		return new SimpleDateFormat("yyyy/M/d", Locale.getDefault()).format(timestamp);
	}

	public static String formatTime24(long timestamp, boolean fullTime)
	{
		// Zero-padded 24-hour hours and minutes in the default locale.
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(timestamp);
	}

	/**
	 * Decodes percent escapes and '+' as UTF-8. A malformed escape such as "%G1" raises
	 * IllegalArgumentException and a null input NullPointerException; both give "". The
	 * UnsupportedEncodingException branch would keep the input, but UTF-8 is always supported on
	 * the platform.
	 */
	public static String urlDecode(String url)
	{
		try
		{
			url = URLDecoder.decode(url, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			url = "";
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
			url = "";
		}

		return url;
	}

	/**
	 * Encodes for form data: spaces become '+', and characters other than letters, digits and
	 * ".-*_" become UTF-8 percent escapes, e.g. "a b&c" gives "a+b%26c".
	 */
	public static String urlEncode(String url)
	{
		try
		{
			url = URLEncoder.encode(url, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return url;
	}

	/**
	 * Whether the comma fields of a share's infos hold a caption: a fifth field for a share, an
	 * eighth for a shared game. The caption is always the last field.
	 */
	public static boolean hasShareCaption(String[] infos)
	{
		// Example: {"sharing", a, b, c, d} has five fields and 5 > 4, so a caption is present; any
		// other first field needs at least eight fields.
		return infos.length > (infos[0].equals("sharing") ? 4 : 7);
	}

	/**
	 * Decodes the photo of the contact with this id, or gives null when it has none. The photo
	 * stream is closed.
	 */
	public static Bitmap decodeContactPhoto(ContentResolver resolver, long contactId)
	{
		InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(resolver,
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
		try
		{
			return BitmapFactory.decodeStream(photo);
		}
		finally
		{
			if (photo != null)
			{
				try
				{
					photo.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sums file lengths through all subfolders by recursion; a folder that does not exist gives 0.
	 * If a listing fails, listFiles returns null, the loop throws, and the catch returns the sum
	 * counted so far at that level.
	 */
	public static long getFolderSize(File folder)
	{
		long length = 0;

		try
		{
			if (folder.exists())
			{
				for (File file : folder.listFiles())
				{
					if (file.isFile())
					{
						length += file.length();
					}
					else
					{
						length += getFolderSize(file);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return length;
	}

	/**
	 * Maps a position counted from one end to one counted from the other, e.g. dataSize 5 and
	 * position 2 give 3. An empty list gives 0, and a one-item list gives 1 for position 0 and 0
	 * for any other position.
	 */
	public static int getReversePosition(int position, int dataSize)
	{
		int result = 0;
		String positionText = "position: " + position;
		String dataSizeText = "dataSize: " + dataSize;

		if (dataSize != 0)
		{
			if (dataSize == 1)
			{
				if (position == 0)
				{
					result = 1;
				}
			}
			else
			{
				result = dataSize - position;
			}
		}

		String resultText = String.valueOf(result);

		return result;
	}

	/**
	 * Removes the folder itself as well as its children: each child is renamed to its path plus
	 * the current milliseconds and then deleted, and the folder is then treated the same way. A
	 * path that is not a directory is left alone.
	 */
	public static void deleteFolderContentsByPath(String path)
	{
		File folder = new File(path);

		if (folder.isDirectory())
		{
			String[] children = folder.list();

			for (int i = 0; i < children.length; i++)
			{
				File temp = new File(folder, children[i]);
				// rename first, then delete the renamed file
				File tmp = new File(temp.getAbsolutePath() + System.currentTimeMillis());
				// Renaming first frees the original name, so the old path is gone even if the
				// following delete does not succeed.
				temp.renameTo(tmp);
				tmp.delete();
			}

			File temp = new File(folder.getAbsolutePath() + System.currentTimeMillis());
			folder.renameTo(temp);
			temp.delete();
		}
	}

	/**
	 * Same steps as deleteFolderContentsByPath for a File already in hand.
	 */
	public static void deleteFolderContents(File folder)
	{
		if (folder.isDirectory())
		{
			String[] children = folder.list();

			for (int i = 0; i < children.length; i++)
			{
				File temp = new File(folder, children[i]);
				// rename first, then delete the renamed file
				File tmp = new File(temp.getAbsolutePath() + System.currentTimeMillis());
				temp.renameTo(tmp);
				tmp.delete();
			}

			File temp = new File(folder.getAbsolutePath() + System.currentTimeMillis());
			folder.renameTo(temp);
			temp.delete();
		}
	}

	/**
	 * Deletes the folder only when a listing succeeds and shows no entries; a missing folder or
	 * failed listing gives null and nothing happens.
	 */
	public static void deleteIfEmpty(File folder)
	{
		File[] files = folder.listFiles();

		if (files != null && files.length == 0)
		{
			folder.delete();
		}
	}

	/**
	 * mkdir makes a single level and its result is ignored, so the base Weezy folder is made first
	 * and the messaging directory after it.
	 */
	public static void createAppFolders()
	{
		File weezyFolder = new File(Environment.getExternalStorageDirectory() + "/Weezy");

		if (!weezyFolder.exists())
		{
			weezyFolder.mkdir();
		}

		File weezyFolderProfile = new File(WeezyService.getMessagingDir());

		if (!weezyFolderProfile.exists())
		{
			weezyFolderProfile.mkdir();
		}
	}

	public static void createAppDirectories()
	{
		File weezyFolder = new File(Environment.getExternalStorageDirectory() + "/Weezy");

		if (!weezyFolder.exists())
		{
			weezyFolder.mkdir();
		}

		File weezyFolderProfile = new File(WeezyService.getSocialDir());

		if (!weezyFolderProfile.exists())
		{
			weezyFolderProfile.mkdir();
		}

		// The Profile folder lies inside the social folder, so it can only be made after the line
		// above; mkdir does not create missing parents.
		File weezyFolderProfileNoMedia = new File(WeezyService.getSocialDir() + "/Profile/");

		if (!weezyFolderProfileNoMedia.exists())
		{
			weezyFolderProfileNoMedia.mkdir();
		}
	}

	/**
	 * Places an empty ".nomedia" file in the Weezy folder, which tells the media scanner to skip
	 * that folder. If the folder is missing, createNewFile throws IOException, which is printed
	 * and ignored.
	 */
	public static void createNoMediaFolder()
	{
		File file = new File(Environment.getExternalStorageDirectory() +
				"/Weezy", ".nomedia");

		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resolves a Uri to a local path. With no cursor the Uri's own path is used; otherwise the
	 * first row's MediaStore DATA column is read. Any exception, such as an empty cursor or a
	 * missing DATA column, switches to copying the content into the MMS folder under the messaging
	 * directory and returning that copy's path.
	 */
	public static String getFilePathFromUri(Context context, Uri uri)
	{
		String result = "";

		try
		{
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

			if (cursor == null)
			{
				result = uri.getPath();
			}
			else
			{
				try
				{
					// On an empty cursor this returns false and the getString below throws, and a
					// missing column gives index -1, which also throws; both send control to the
					// copy branch.
					cursor.moveToFirst();

					int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

					result = cursor.getString(idx);
				}
				finally
				{
					// Closed in finally so the cursor is released even when the column read
					// throws.
					cursor.close();
				}
			}
		}
		catch (Exception e)
		{
			File weezyFolderProfile = new File(WeezyService.getMessagingDir() + "/MMS/");

			if (!weezyFolderProfile.exists())
			{
				weezyFolderProfile.mkdir();
			}

			// The copy is named by the current milliseconds plus the text after the first dot of
			// the last path segment: "photo.jpg" keeps ".jpg", "a.tar.gz" keeps only ".tar", and a
			// name with no dot gets no extension.
			String[] pieces = uri.getPath().split("/");
			String[] namePieces = pieces[pieces.length - 1].split("\\.");

			File attachMent = new File(
					WeezyService.getMessagingDir() + "/MMS/",
					System.currentTimeMillis() + (namePieces.length > 1 ? "." + namePieces[1] : ""));

			try
			{
				// A FileNotFoundException is printed and the planned path below is still returned.
				writeInputStreamToFile(context.getContentResolver().openInputStream(uri), attachMent);
			}
			catch (FileNotFoundException e1)
			{
				e1.printStackTrace();
			}

			result = attachMent.getPath();
		}

		return result;
	}

	/**
	 * Checks without asking: request codes 1 to 5 choose camera, contacts, phone state, SMS and
	 * storage, and any other code falls back to READ_SMS. Below Android 6.0 permissions are
	 * granted at install, so it returns true.
	 */
	public static boolean isPermissionGranted(Context context, int request)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			String permissionName = Manifest.permission.READ_SMS;

			if (request == 1)
			{
				permissionName = Manifest.permission.CAMERA;
			}
			else if (request == 2)
			{
				permissionName = Manifest.permission.READ_CONTACTS;
			}
			else if (request == 3)
			{
				permissionName = Manifest.permission.READ_PHONE_STATE;
			}
			else if (request == 4)
			{
				permissionName = Manifest.permission.READ_SMS;
			}
			else if (request == 5)
			{
				permissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			}

			if (ContextCompat.checkSelfPermission(context, permissionName) !=
					PackageManager.PERMISSION_GRANTED)
			{
				return false;
			}

			return true;
		}

		return true;
	}

	/**
	 * Same code-to-permission mapping as isPermissionGranted, but when the permission is missing
	 * and the Context is an Activity it also asks for it, first showing a rationale toast when the
	 * platform says one is due. The request code is passed to requestPermissions so the Activity's
	 * onRequestPermissionsResult can tell which permission answered. It returns false whenever the
	 * permission is not yet held, so callers act on that callback rather than on the return value.
	 */
	public static boolean hasPermission(Context context, int request)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			String permissionName = Manifest.permission.READ_SMS;

			if (request == 1)
			{
				permissionName = Manifest.permission.CAMERA;
			}
			else if (request == 2)
			{
				permissionName = Manifest.permission.READ_CONTACTS;
			}
			else if (request == 3)
			{
				permissionName = Manifest.permission.READ_PHONE_STATE;
			}
			else if (request == 4)
			{
				permissionName = Manifest.permission.READ_SMS;
			}
			else if (request == 5)
			{
				permissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			}

			if (ContextCompat.checkSelfPermission(context, permissionName) !=
					PackageManager.PERMISSION_GRANTED)
			{
				if (context instanceof Activity)
				{
					if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissionName))
					{
						String message = "";

						if (request == 1)
						{
							message = context.getString(R.string.PERMISSION_REQUEST_CAMERA);
						}
						else if (request == 2)
						{
							message = context.getString(R.string.PERMISSION_REQUEST_CONTACTS);
						}
						else if (request == 3)
						{
							message = context.getString(R.string.PERMISSION_REQUEST_PHONE);
						}
						else if (request == 4)
						{
							message = context.getString(R.string.PERMISSION_REQUEST_SMS);
						}
						else if (request == 5)
						{
							message = context.getString(R.string.PERMISSION_REQUEST_STORAGE);
						}

						// A toast needs a thread with a Looper, so off the main thread it is
						// posted through runOnUiThread.
						if (Looper.myLooper() == Looper.getMainLooper())
						{
							Toast.makeText(context, message, Toast.LENGTH_LONG).show();
						}
						else
						{
							if (context instanceof Activity)
							{
								((Activity) context).runOnUiThread(new ToastRunnable(context, message));
							}
						}

						if (context instanceof Activity)
						{
							ActivityCompat.requestPermissions(
									(Activity) context, new String[]{permissionName}, request);
						}
					}
					else
					{
						if (context instanceof Activity)
						{
							ActivityCompat.requestPermissions(
									(Activity) context, new String[]{permissionName}, request);
						}
					}
				}

				// Also returned for a non-Activity Context, where nothing is requested.
				return false;
			}

			return true;
		}

		return true;
	}

	/**
	 * From API 19 only the default SMS app may write to the SMS provider, so this compares the
	 * default package with this app's. When they differ it opens the system dialog to change the
	 * default and returns false at once; for an Activity the user's choice arrives later in
	 * onActivityResult under request code 7. Below API 19 it returns true.
	 */
	@SuppressLint("InlinedApi")
	public static boolean ensureDefaultSmsApp(Context context)
	{
		if (Build.VERSION.SDK_INT >= 19)
		{
			String defaultSmsPackage = context.getPackageName();

			if (!defaultSmsPackage.equals(Telephony.Sms.getDefaultSmsPackage(context)))
			{
				// Ask the user to make this app the default SMS app.
				Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
				intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
						defaultSmsPackage);

				if (context instanceof Activity)
				{
					((Activity) context).startActivityForResult(intent, 7);
				}
				else
				{
					context.startActivity(intent);
				}

				return false;
			}
		}

		return true;
	}

	/**
	 * Same comparison as ensureDefaultSmsApp, without opening any dialog.
	 */
	@SuppressLint("InlinedApi")
	public static boolean isDefaultSmsApp(Context context)
	{
		if (Build.VERSION.SDK_INT >= 19)
		{
			String defaultSmsPackage = context.getPackageName();

			if (!defaultSmsPackage.equals(Telephony.Sms.getDefaultSmsPackage(context)))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Results come back to the Activity's onActivityResult under the given code; images and videos
	 * use ACTION_PICK, while pickAudio uses ACTION_GET_CONTENT.
	 */
	public static void pickImage(Activity context, int code)
	{
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);

		context.startActivityForResult(intent, code);
	}

	public static void pickAudio(Activity context, int code)
	{
		Intent intent = new Intent();
		intent.setType("audio/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		context.startActivityForResult(intent, code);
	}

	public static void pickVideo(Activity context, int code)
	{
		Intent intent = new Intent();
		intent.setType("video/*");
		intent.setAction(Intent.ACTION_PICK);

		context.startActivityForResult(intent, code);
	}

	/**
	 * Opens the system ringtone picker limited to notification sounds; the chosen Uri arrives in
	 * onActivityResult under code.
	 */
	public static void pickRingtone(Activity context, int code)
	{
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		context.startActivityForResult(intent, code);
	}

	/**
	 * Returns the text after the '#' with the given zero-based index, e.g. "a#b#c" with index 1
	 * gives "c" and with index 0 gives "b#c". Exceptions, including those from a null string, give
	 * "".
	 */
	public static String getSegmentAfterHash(String str, int index)
	{
		try
		{
			int pos = str.indexOf("#");
			int count = 0;

			while (pos >= 0 && count < index)
			{
				pos = str.indexOf("#", pos + 1);
				count++;
			}

			if (count == index)
			{
				str = str.substring(pos + 1);
			}
			else
			{
				str = "";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			str = "";
		}

		return str;
	}

	/**
	 * Writes a PNG thumbnail for a video: the frame is scaled to 512 by 384 without keeping its
	 * aspect ratio, a 120 by 120 video icon is drawn in its centre, and the result goes to
	 * fileDest. When no frame can be extracted, the video_blank drawable is written instead.
	 * Exceptions are printed and swallowed.
	 */
	public static void saveVideoThumbnail(Context context, File videoFile, File fileDest)
	{
		try
		{
			String videoFileText = "createVideoThumbnail - videoFile: " + videoFile.getPath();
			String thumbFileText = "createVideoThumbnail - thumbFile: " + fileDest.getPath();

			// create a bitmap thumbnail
			Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoFile.getPath(),
					MediaStore.Images.Thumbnails.MINI_KIND);

			if (thumbnail != null)
			{
				Bitmap scaledBmp = Bitmap.createScaledBitmap(thumbnail, 512, 384, true);

				thumbnail.recycle();

				// The copy is mutable because a Canvas can only draw into a mutable bitmap;
				// RGB_565 has no alpha channel.
				thumbnail = scaledBmp.copy(Bitmap.Config.RGB_565, true);

				scaledBmp.recycle();

				Bitmap videoOverlay = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.ic_video);

				Bitmap scaledVideoOverlay = Bitmap.createScaledBitmap(videoOverlay, 120, 120, true);

				videoOverlay.recycle();

				videoOverlay = scaledVideoOverlay.copy(Bitmap.Config.ARGB_8888, true);

				scaledVideoOverlay.recycle();

				Canvas canvas1 = new Canvas(thumbnail);
				// With a 512 by 384 frame and a 120 by 120 icon, the icon's top-left corner lands
				// at (196, 132).
				canvas1.drawBitmap(videoOverlay, (thumbnail.getWidth() - videoOverlay.getWidth()) / 2,
						(thumbnail.getHeight() - videoOverlay.getHeight()) / 2, null);

				if (videoOverlay != null)
				{
					videoOverlay.recycle();
				}


				// save the created bitmap
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				thumbnail.compress(Bitmap.CompressFormat.PNG, 100, bytes);

				// try to make the file
				writeStreamToFile(bytes, fileDest);

				thumbnail.recycle();
			}
			else
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_blank);
				bm.compress(Bitmap.CompressFormat.PNG, 100, bytes);

				// make the file
				writeStreamToFile(bytes, fileDest);

				bm.recycle();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Creates the file if missing, then overwrites it with all bytes collected in stream; the
	 * output is closed in finally even if the write fails, and IO errors are printed, not thrown.
	 */
	public static void writeStreamToFile(ByteArrayOutputStream stream, File file)
	{
		try
		{
			file.createNewFile();
			FileOutputStream fo = new FileOutputStream(file);
			try
			{
				fo.write(stream.toByteArray());
				fo.flush();
			}
			finally
			{
				fo.close();
			}
			stream.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Copies in 1 KB chunks and, unlike writeStreamToFile, lets IOException reach the caller. The
	 * nested finally blocks close both streams even when a read or write fails, and an existing
	 * destFile is truncated first.
	 */
	public static void copyFile(File sourceFile, File destFile) throws IOException
	{
		InputStream in = new FileInputStream(sourceFile);
		try
		{
			OutputStream out = new FileOutputStream(destFile);
			try
			{
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0)
				{
					out.write(buf, 0, len);
				}
			}
			finally
			{
				out.close();
			}
		}
		finally
		{
			in.close();
		}
	}


	/**
	 * Copies a raw resource to the destination path in 1 KB chunks, creating or truncating the
	 * file, and closes both streams in finally before any IOException reaches the caller.
	 */
	public static void copyRawResourceToFile(Context context, int resId, String destination) throws IOException
	{
		InputStream in = context.getResources().openRawResource(resId);
		FileOutputStream out = new FileOutputStream(destination);

		byte[] buffer = new byte[1024];
		int read;
		try
		{
			while ((read = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, read);
			}
		}
		finally
		{
			in.close();
			out.close();
		}
	}

	/**
	 * Copies the stream to the file in 4 KB chunks; a null stream does nothing. A non-null input
	 * stream is closed by the outer finally, so the caller hands over ownership of it. Errors are
	 * printed, not thrown.
	 */
	public static void writeInputStreamToFile(InputStream i, File file)
	{
		FileOutputStream out;

		if (i != null)
		{
			try
			{
				out = new FileOutputStream(file);

				try
				{
					byte[] buffer = new byte[4 * 1024];
					int read;

					try
					{
						while ((read = i.read(buffer)) != -1)
						{
							out.write(buffer, 0, read);
						}

						file.createNewFile();
						out.flush();
					}
					finally
					{
						out.close();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					i.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads to end of stream into a growing buffer and returns all bytes; the stream is left open
	 * for the caller to close.
	 */
	public static byte[] readAllBytes(InputStream inputStream) throws IOException
	{
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int readLen;

		while ((readLen = inputStream.read(buf)) != -1)
		{
			outputStream.write(buf, 0, readLen);
		}

		return outputStream.toByteArray();
	}

	/**
	 * The array is sized from the file length before reading, so a missing file gives an empty
	 * array since its length is 0. Any exception is printed and the array is returned as it
	 * stands.
	 */
	public static byte[] readFileBytes(String path)
	{
		File file = new File(path);
		byte[] bytes = new byte[(int) file.length()];

		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(file);
			fis.read(bytes);
			fis.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return bytes;
	}


	/**
	 * Java serialization of obj and every object reachable from it; each must be Serializable,
	 * else NotSerializableException is thrown. deserialize reverses this and needs the same
	 * classes present to rebuild the objects.
	 */
	public static byte[] serialize(Object obj) throws IOException
	{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(byteArrayOutputStream);
		out.writeObject(obj);
		return byteArrayOutputStream.toByteArray();
	}

	public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException
	{
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
		ObjectInputStream in = new ObjectInputStream(byteArrayInputStream);
		return in.readObject();
	}


	/**
	 * Example: at density 2.0, 16 dp gives 32 px.
	 */
	public static float dipToPixels(Context context, float dipValue)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}


	/**
	 * Returns false only when there is no active network or it is not connected; if the lookup
	 * itself throws, the exception is printed and the method reports true.
	 */
	public static boolean isOnline(Context context)
	{
		try
		{
			ConnectivityManager cm = (ConnectivityManager)
					context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo ni = cm.getActiveNetworkInfo();

			if (ni == null || !ni.isConnected())
			{
				return false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return true;
	}


	/**
	 * Returns true only for MEDIA_MOUNTED, so read-only storage counts as unavailable. With
	 * displayMessages a general toast is shown, followed by a second toast for the specific state.
	 */
	public static boolean checkExternalStorage(Context context, boolean displayMessages)
	{
		String key = Environment.getExternalStorageState();

		if (!key.equals(Environment.MEDIA_MOUNTED))
		{
			if (displayMessages)
			{
				Toast.makeText(context, context.getString(R.string.storage_must_be_available),
						Toast.LENGTH_LONG).show();

				if (key.equals(Environment.MEDIA_BAD_REMOVAL))
				{
					Toast.makeText(context, context.getString(R.string.MEDIA_BAD_REMOVAL),
							Toast.LENGTH_LONG).show();
				}
				else if (key.equals(Environment.MEDIA_NOFS))
				{
					Toast.makeText(context, context.getString(R.string.MEDIA_NOFS),
							Toast.LENGTH_LONG).show();
				}
				else if (key.equals(Environment.MEDIA_REMOVED))
				{
					Toast.makeText(context, context.getString(R.string.MEDIA_REMOVED),
							Toast.LENGTH_LONG).show();
				}
				else if (key.equals(Environment.MEDIA_SHARED))
				{
					Toast.makeText(context, context.getString(R.string.MEDIA_SHARED),
							Toast.LENGTH_LONG).show();
				}
				else if (key.equals(Environment.MEDIA_UNMOUNTABLE))
				{
					Toast.makeText(context, context.getString(R.string.MEDIA_UNMOUNTABLE),
							Toast.LENGTH_LONG).show();
				}
				else if (key.equals(Environment.MEDIA_UNMOUNTED))
				{
					Toast.makeText(context, context.getString(R.string.MEDIA_UNMOUNTED),
							Toast.LENGTH_LONG).show();
				}
				else if (key.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
				{
					Toast.makeText(context, context.getString(R.string.MEDIA_MOUNTED_READ_ONLY),
							Toast.LENGTH_LONG).show();
				}
			}

			return false;
		}

		return true;
	}

	/**
	 * Character.isLetter accepts letters of any script, so "12a" and "12é" give true, while "+1
	 * 555" and "" give false.
	 */
	public static boolean containsLetter(String word)
	{
		boolean result;

		char[] characters = word.toCharArray();
		result = false;

		for (char c : characters)
		{
			if (Character.isLetter(c))
			{
				result = true;
				break;
			}
		}

		return result;
	}


	/**
	 * libphonenumber compares the two numbers, and only EXACT_MATCH or NSN_MATCH count; weaker
	 * results such as SHORT_NSN_MATCH are treated as different. Plain string equality also accepts
	 * identical inputs the library cannot match, such as alphanumeric sender names.
	 */
	public static boolean isSameNumber(String phoneNumber1, String phoneNumber2)
	{
		PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
		PhoneNumberUtil.MatchType match = phoneNumberUtil.isNumberMatch(phoneNumber1, phoneNumber2);

		return match == PhoneNumberUtil.MatchType.NSN_MATCH || match ==
				PhoneNumberUtil.MatchType.EXACT_MATCH || phoneNumber1.equals(phoneNumber2);
	}

	/**
	 * Does nothing unless the "numero_blocker" preference is on. Each call reloads the blocked
	 * list and compares with isSameNumber; the first match ends the scan, and with incrementCount
	 * its counter is raised and the whole list saved back.
	 */
	public static boolean isBlockedNumber(Context context, String address, boolean incrementCount)
	{
		if (AppDataStore.getBoolean("numero_blocker", false))
		{
			List<BlockedEntry> blockedEntries = AppDataStore.loadBlocked(context);

			for (int i = 0; i < blockedEntries.size(); i++)
			{
				if (isSameNumber(address, blockedEntries.get(i).number))
				{
					if (incrementCount)
					{
						blockedEntries.get(i).count++;
						AppDataStore.saveBlocked(context, blockedEntries);
					}

					return true;
				}
			}

			return false;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Builds an int key from a number. Without letters only digits are kept and the last nine are
	 * parsed, e.g. "+1 (555) 123-4567" gives 551234567; nine digits always fit in an int. With
	 * letters the key is the sum of the characters' code points. A null number gives 0, and so
	 * does input with no digits, because parseInt("") throws and is caught.
	 */
	public static int getNumberKey(String number)
	{
		int key = 0;

		try
		{
			if (number != null)
			{
				boolean isAlpha = AppUtils.containsLetter(number);

				if (!isAlpha)
				{
					int length = 9;

					number = number.replaceAll("[^0-9]", "");

					if (number.length() < length)
					{
						length = number.length();
					}

					number = number.substring(number.length() - length, number.length());

					key = Integer.parseInt(number);
				}
				else
				{
					for (int i = 0; i < number.length(); ++i)
					{
						key += number.codePointAt(i);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return key;
	}

	/**
	 * With the "format_phone_number" preference on, which is the default, the number is parsed
	 * with US as the region for numbers lacking a country code and laid out in the style it was
	 * entered; a parse failure keeps the input unchanged.
	 */
	public static String formatPhoneNumber(String number)
	{
		try
		{
			if (AppDataStore.getBoolean("format_phone_number", true))
			{
				PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(number, "US");
				number = PhoneNumberUtil.getInstance().formatInOriginalFormat(phoneNumber, "US");
			}
		}
		catch (Exception e)
		{
			// keep the number as given when it can't be parsed
		}

		return number;
	}

	/**
	 * API 18 added long getters; the older path casts to long before multiplying, because
	 * 4096-byte blocks times 1,000,000 blocks is about 4.1 billion, past the int range.
	 */
	public static long getTotalExternalBytes()
	{
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long total;

		if (Build.VERSION.SDK_INT >= 18)
		{
			total = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
		}
		else
		{
			total = (long) statFs.getBlockSize() * (long) statFs.getBlockCount();
		}

		return total;
	}

	/**
	 * Counts only blocks available to apps, which can be fewer than the free blocks the file
	 * system holds.
	 */
	public static long getAvailableExternalBytes()
	{
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long available = 0;

		if (Build.VERSION.SDK_INT >= 18)
		{
			available = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
		}
		else
		{
			available = (long) statFs.getBlockSize() * (long) statFs.getAvailableBlocks();
		}

		return available;
	}

	/**
	 * Joins the three texts and makes text1 and text3 italic with text2 plain; each span's range
	 * is computed from the lengths of the pieces before it.
	 */
	public static SpannableStringBuilder buildBoldJoinedText(String text1, String text2,
															 String text3)
	{
		SpannableStringBuilder builder = new SpannableStringBuilder(text1 + text2 + text3);

		builder.setSpan(
				new StyleSpan(Typeface.ITALIC), 0,
				text1.length(), 0);

		builder.setSpan(
				new StyleSpan(Typeface.ITALIC), text1.length() +
						text2.length(), text1.length() + text2.length() + text3.length(), 0);

		return builder;
	}

	/**
	 * Bolds text1 and leaves text2 plain.
	 */
	public static SpannableStringBuilder buildBoldPrefixText(String text1, String text2)
	{
		SpannableStringBuilder builder = new SpannableStringBuilder(text1 + text2);

		builder.setSpan(
				new StyleSpan(android.graphics.Typeface.BOLD), 0,
				text1.length(), 0);

		return builder;
	}

	/**
	 * Bolds text1 and text3, leaving text2 and text4 plain; ranges are worked out as in
	 * buildBoldJoinedText.
	 */
	public static SpannableStringBuilder buildMixedStyleText(String text1, String text2,
															 String text3, String text4)
	{
		SpannableStringBuilder builder = new SpannableStringBuilder(text1 + text2 + text3 + text4);

		builder.setSpan(
				new StyleSpan(android.graphics.Typeface.BOLD), 0,
				text1.length(), 0);

		builder.setSpan(
				new StyleSpan(android.graphics.Typeface.BOLD), text1.length() +
						text2.length(), text1.length() + text2.length() + text3.length(), 0);

		return builder;
	}

	/**
	 * Leaves text1 plain and bolds text2.
	 */
	public static SpannableStringBuilder buildBoldSuffixText(String text1, String text2)
	{
		SpannableStringBuilder builder = new SpannableStringBuilder(text1 + text2);

		builder.setSpan(
				new StyleSpan(android.graphics.Typeface.BOLD), text1.length(),
				text1.length() + text2.length(), 0);

		return builder;
	}

	/**
	 * Italicises text1 and leaves text2 plain.
	 */
	public static SpannableStringBuilder buildItalicPrefixText(String text1, String text2)
	{
		SpannableStringBuilder builder = new SpannableStringBuilder(text1 + text2);

		builder.setSpan(
				new StyleSpan(Typeface.ITALIC), 0,
				text1.length(), 0);

		return builder;
	}

	/**
	 * Italicises text1 and bolds text2.
	 */
	public static SpannableStringBuilder buildItalicBoldText(String text1, String text2)
	{
		SpannableStringBuilder builder = new SpannableStringBuilder(text1 + text2);

		builder.setSpan(
				new StyleSpan(Typeface.ITALIC), 0,
				text1.length(), 0);

		builder.setSpan(
				new StyleSpan(android.graphics.Typeface.BOLD), text1.length(),
				text1.length() + text2.length(), 0);

		return builder;
	}

	/**
	 * Leaves text1 plain and italicises text2.
	 */
	public static SpannableStringBuilder buildItalicSuffixText(String text1, String text2)
	{
		SpannableStringBuilder builder = new SpannableStringBuilder(text1 + text2);

		builder.setSpan(
				new StyleSpan(Typeface.ITALIC), text1.length(),
				text1.length() + text2.length(), 0);

		return builder;
	}

	public static SpannableStringBuilder buildItalicText(String text)
	{
		SpannableStringBuilder builder = new SpannableStringBuilder(text);

		builder.setSpan(
				new StyleSpan(Typeface.ITALIC), 0,
				text.length(), 0);

		return builder;
	}

	/**
	 * Bolds every case-insensitive occurrence of match. Each pass searches only the remaining
	 * tail, then shifts the found index by endOfMatch, the end of the previous match in the
	 * original text. Example: "abcAbc" with "bc" finds index 1, bolds 1 to 3 and keeps "Abc"; next
	 * it finds 1 again, bolds 4 to 6, keeps "", and the search ends.
	 */
	public static SpannableStringBuilder highlightMatches(String string, String match)
	{
		int startOfMatch = 0;
		int endOfMatch = 0;
		int found = 0;

		SpannableStringBuilder result = new SpannableStringBuilder(string);
		int length = match.length();

		while (startOfMatch >= 0)
		{
			startOfMatch = StringUtils.indexOfIgnoreCase(string, match);

			if (startOfMatch >= 0 && found <= 1)
			{
				if (endOfMatch == 0)
				{
					found++;
				}

				// position of this match in the original text
				int spanStart = startOfMatch + endOfMatch;
				endOfMatch = spanStart + length;

				result.setSpan(
						new StyleSpan(Typeface.BOLD), spanStart,
						endOfMatch, 0);

				string = string.substring(startOfMatch + length);
			}
			else
			{
				break;
			}
		}

		return result;
	}

	/**
	 * Divides by density and truncates, e.g. 100 px at density 1.5 gives 66 dp.
	 */
	public static int pxToDip(Activity context, int pixels)
	{
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

		// calculate the dip from pixels
		return (int) (pixels / displayMetrics.density);
	}

	/**
	 * Uses the scaled density, which includes the user's font size setting, so the same sp value
	 * gives more pixels when system text size is raised.
	 */
	public static int spToPixels(Context context, int sp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) sp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Any English locale, the US included, gets a 12-hour clock with an AM/PM marker, e.g. "09:05
	 * PM"; other languages get a 24-hour clock such as "21:05".
	 */
	public static String formatTimeLocalized(long timestamp)
	{
		String result;

		if (Locale.getDefault().equals(Locale.US))
		{
			result = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(timestamp);
		}
		else
		{
			if (Locale.getDefault().getLanguage().equals("en"))
			{
				result = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(timestamp);
			}
			else
			{
				result = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(timestamp);
			}
		}

		return result;
	}

	/**
	 * Gives the same output as formatTimeLocalized.
	 */
	public static String formatShortTime(long timestamp)
	{
		String result;

		if (Locale.getDefault().equals(Locale.US))
		{
			result = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(timestamp);
		}
		else
		{
			if (Locale.getDefault().getLanguage().equals("en"))
			{
				result = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(timestamp);
			}
			else
			{
				result = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(timestamp);
			}
		}

		return result;
	}

	/**
	 * Uses the default locale's medium date style, so field order and month names follow the
	 * device language.
	 */
	public static String formatDateLocalized(long timestamp)
	{
		java.text.DateFormat dateFormat = DateFormat.getDateInstance();
		return dateFormat.format(timestamp);
	}

	/**
	 * Date and time together: the US locale puts the month first and other locales the day first,
	 * while English locales use a 12-hour clock. chatLayout keeps both on one line; otherwise a
	 * newline separates date from time.
	 */
	public static String formatDateTime(long timestamp, boolean chatLayout)
	{
		String result;

		if (chatLayout)
		{
			if (Locale.getDefault().equals(Locale.US))
			{
				result = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.getDefault()).format(timestamp);
			}
			else
			{
				if (Locale.getDefault().getLanguage().equals("en"))
				{
					result = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault()).format(timestamp);
				}
				else
				{
					result = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(timestamp);
				}
			}
		}
		else
		{
			if (Locale.getDefault().equals(Locale.US))
			{
				result = new SimpleDateFormat("MM/dd/yyyy\nhh:mm a", Locale.getDefault()).format(timestamp);
			}
			else
			{
				if (Locale.getDefault().getLanguage().equals("en"))
				{
					result = new SimpleDateFormat("dd/MM/yyyy\nhh:mm a", Locale.getDefault()).format(timestamp);
				}
				else
				{
					result = new SimpleDateFormat("dd/MM/yyyy\nHH:mm", Locale.getDefault()).format(timestamp);
				}
			}
		}

		return result;
	}

	/**
	 * Uses decimal units of 1000. Example: 1,500,000 bytes gives exp 2 from the log ratio, letter
	 * 'M' and value 1.5, so "1.5 MB"; below 1000 the plain count is shown, e.g. "999 B".
	 * Long.MAX_VALUE gives exp 6, the last letter 'E', so the lookup stays in range.
	 */
	@SuppressLint("DefaultLocale")
	public static String formatFileSize(long bytes, boolean si)
	{
		int unit = 1000;

		if (bytes < unit)
		{
			return bytes + " B";
		}

		String result;

		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = String.valueOf("kMGTPE".charAt(exp - 1));

		// String.format uses the default locale, so the decimal separator can be a comma, e.g.
		// "1,5 MB" in German.
		result = String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);

		return result;
	}


	/**
	 * Reads the framework's navigation_bar_height dimension by name and gives 0 when that resource
	 * does not exist.
	 */
	public static int getNavigationBarHeight(Context context)
	{
		Resources resources = context.getResources();

		int result = 0;

		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

		if (resourceId > 0)
		{
			result = resources.getDimensionPixelSize(resourceId);
		}

		return result;
	}

	/**
	 * Full screen size including system decorations. API 17 and later use getRealSize; API 14 to
	 * 16 call the hidden getRawWidth and getRawHeight through reflection, where any reflection
	 * failure leaves (0, 0); older versions also return (0, 0).
	 */
	private static Point getRealDisplaySize(Context context)
	{
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		Point realSize = new Point();

		if (Build.VERSION.SDK_INT >= 17)
		{
			display.getRealSize(realSize);
		}
		else if (Build.VERSION.SDK_INT >= 14)
		{
			try
			{
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				realSize.x = (Integer) mGetRawW.invoke(display);
				realSize.y = (Integer) mGetRawH.invoke(display);
			}
			catch (IllegalAccessException e)
			{
			}
			catch (InvocationTargetException e)
			{
			}
			catch (NoSuchMethodException e)
			{
			}
		}

		return realSize;
	}

	/**
	 * On API 21 and later, compares the usable display size with the real size: a smaller usable
	 * width or height is read as a navigation bar taking space. The first call stores the answer
	 * in WeezyService.unusedFlag and sets WeezyService.wakeRequested, and later calls return the
	 * stored answer without measuring again. Below API 21 it returns false.
	 */
	public static boolean hasNavigationBar(Context context)
	{
		boolean result = false;

		if (Build.VERSION.SDK_INT >= 21)
		{
			try
			{
				if (!WeezyService.wakeRequested)
				{
					WeezyService.wakeRequested = true;

					WindowManager windowManager =
							(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

					Display d = windowManager.getDefaultDisplay();

					Point usableSize = new Point();
					d.getSize(usableSize);
					Point realSize = getRealDisplaySize(context);

					WeezyService.unusedFlag = usableSize.x < realSize.x ||
							usableSize.y < realSize.y;

					result = WeezyService.unusedFlag;
				}
				else
				{
					result = WeezyService.unusedFlag;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				result = false;
			}
		}

		return result;
	}

	public static void noop(int value)
	{

	}

	public static void logDebug(String tag, String message)
	{

	}

	public static void logDebug(String message)
	{
		logMessage(message);
	}

	public static void logInfo(String tag, String message)
	{

	}

	public static void logInfo(String message)
	{
		logMessage(message);
	}

	public static void logError(String tag, String message)
	{

	}

	public static void logContext(Context context)
	{

	}

	public static void logMessage(String message)
	{

	}

	public static void logWarning(String message)
	{

	}

	/**
	 * From API 21, applies color to the navigation bar and a translucent version to the status
	 * bar, each only if its preference is on, which is the default. AppDataStore.prefs is filled
	 * here when still null, before the two preference reads.
	 */
	@SuppressLint("InlinedApi")
	public static void setSystemBarsColor(Activity activity, int color)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			if (AppDataStore.prefs == null)
			{
				AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			}

			if (AppDataStore.getBoolean("navigationBarColor", true))
			{
				Window window = activity.getWindow();

				// The window must draw its own system bar backgrounds for setNavigationBarColor
				// and setStatusBarColor to take effect.
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

				window.setNavigationBarColor(color);
			}

			if (AppDataStore.getBoolean("statusBarColor", true))
			{
				Window window = activity.getWindow();

				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

				// Alpha 200 of 255 keeps about 78 percent opacity, e.g. color 0xFF3366CC becomes
				// 0xC83366CC.
				window.setStatusBarColor(Color.argb(200, Color.red(color), Color.green(color),
						Color.blue(color)));
			}
		}
	}

	/**
	 * Like setSystemBarsColor, except the navigation bar is made transparent and the status bar
	 * takes color1 at alpha 200.
	 */
	@SuppressLint("InlinedApi")
	public static void setSystemBarsColorKeepNav(Activity activity, int color, int color1)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			if (AppDataStore.prefs == null)
			{
				AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			}

			if (AppDataStore.getBoolean("navigationBarColor", true))
			{
				Window window = activity.getWindow();

				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

				window.setNavigationBarColor(Color.TRANSPARENT);
			}

			if (AppDataStore.getBoolean("statusBarColor", true))
			{
				Window window = activity.getWindow();

				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

				window.setStatusBarColor(Color.argb(200, Color.red(color1), Color.green(color1),
						Color.blue(color1)));
			}
		}
	}

	/**
	 * ImageLoader is a process-wide singleton, so the isInited guard skips setup and the listener
	 * on later calls; the application context keeps the loader from holding an Activity.
	 */
	public static void initImageLoader(Context context)
	{
		if (!ImageLoader.getInstance().isInited())
		{
			ImageLoader.getInstance().init(
					new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
			ImageLoader.getInstance().setDefaultLoadingListener(new OutOfMemoryImageListener());
		}
	}

	/**
	 * Looks for avatar.png in the number's folder under the social directory, loads it through
	 * ImageLoader and returns a 64 by 64 scaled copy; a missing or undecodable file gives null.
	 */
	public static Bitmap loadAvatarThumbnail(String phoneNumber)
	{
		Bitmap result = null;

		if (new File(WeezyService.getSocialDir() + "/" + phoneNumber + "/avatar.png").exists())
		{
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" +
					WeezyService.getSocialDir() + "/" + phoneNumber + "/avatar.png");

			if (bitmap != null)
			{
				result = Bitmap.createScaledBitmap(bitmap, 64, 64, true);
			}

			if (bitmap != null)
			{
				bitmap.recycle();
			}
		}

		return result;
	}

	/**
	 * Copies the decoded drawable into a mutable ARGB_8888 bitmap, since a Canvas needs a mutable
	 * target, and redraws it onto itself through a LightingColorFilter that multiplies each
	 * channel by the matching channel of color. The decoded original is recycled and the caller
	 * owns the returned copy.
	 */
	public static Bitmap loadTintedBitmap(Context context, int drawableRes, int color)
	{
		Paint grayPaint = new Paint(color);
		ColorFilter filter = new LightingColorFilter(color, 0x00000001);
		grayPaint.setColorFilter(filter);

		Bitmap bMap = BitmapFactory.decodeResource(context.getResources(), drawableRes);

		Bitmap mutableMap = bMap.copy(Bitmap.Config.ARGB_8888, true);

		bMap.recycle();

		Canvas myCanvas = new Canvas(mutableMap);

		myCanvas.drawBitmap(mutableMap, new Matrix(), grayPaint);

		return mutableMap;
	}

	/**
	 * setCancelable(false) blocks back presses and outside taps, so the user must choose; Yes runs
	 * RestartAppClickListener and No only dismisses.
	 */
	public static void showOutOfMemoryDialog(final Context context)
	{
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(context.getString(R.string.out_of_memory))
				.setMessage(context.getString(R.string.oom_restart))
				.setCancelable(false)
				.setPositiveButton(context.getString(R.string.yes),
						new RestartAppClickListener(context))
				.setNegativeButton(context.getString(R.string.no), null)
				.show();
	}

	/**
	 * Returns a new circular avatar, or null for a null or recycled input. The source is scaled so
	 * its shorter side equals bitmapSize, e.g. 200 by 100 with bitmapSize 50 gives 100 by 50, then
	 * drawn through a clamped shader as a circle of diameter bitmapSize at the top-left of a
	 * square canvas bitmapSize plus borderSize wide. The input is not recycled, only an
	 * intermediate scaled copy is. On an exception the original bitmap is returned.
	 */
	public static Bitmap createCircleAvatar(Bitmap bm, int bitmapSize, int borderSize,
											boolean drawBorder, int borderColor)
	{
		try
		{
			if (bm != null && !bm.isRecycled())
			{
				Bitmap scaledBitmap;

				if (bm.getWidth() != bitmapSize || bm.getHeight() != bitmapSize)
				{
					float smallest = Math.min(bm.getWidth(), bm.getHeight());

					float factor = smallest / bitmapSize;
					scaledBitmap = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() / factor),
							(int) (bm.getHeight() / factor), true);
				}
				else
				{
					scaledBitmap = bm;
				}

				int finalLayerSize = bitmapSize + borderSize;

				int finalWidth = finalLayerSize;
				int finalHeight = finalLayerSize;

				BitmapShader shader = new BitmapShader(scaledBitmap,
						Shader.TileMode.CLAMP,
						Shader.TileMode.CLAMP);

				Bitmap circleBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);

				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setDither(true);

				paint.setShader(shader);

				Canvas canvas = new Canvas(circleBitmap);
				float radius = bitmapSize / 2.0F;
				canvas.drawCircle(bitmapSize / 2, bitmapSize / 2, radius, paint);

				if (scaledBitmap != bm)
				{
					scaledBitmap.recycle();
				}

				if (borderSize != 0) // if showing border
				{
					paint.setShader(null);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Color.WHITE);
					paint.setStrokeWidth(borderSize);
					// A stroke is centred on its path, so pulling the radius in by half the width
					// keeps the white ring inside the circle, e.g. radius 50 with width 10 covers
					// 45 plus or minus 5, from 40 to 50.
					canvas.drawCircle(bitmapSize / 2, bitmapSize / 2, radius - borderSize / 2, paint);
				}

				// When drawBorder is set, the letter "A" is drawn at (21, 55) in borderColor with
				// 50 px text.
				if (drawBorder)
				{
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(borderColor);
					paint.setTextSize(50);
					canvas.drawText("A", 21, 55, paint);
				}

				bm = circleBitmap;
			}
			else
			{
				bm = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return bm;
	}

	/**
	 * Draws topImg, then bottomImg over it from the top-left, into a new bitmap sized and
	 * configured like topImg; parts of bottomImg beyond that size are cut off. topImg is recycled
	 * here, so callers must not use it afterward.
	 */
	public static Bitmap overlayBitmap(Bitmap topImg, Bitmap bottomImg)
	{
		Bitmap bmOverlay = Bitmap.createBitmap(topImg.getWidth(), topImg.getHeight(),
				topImg.getConfig());

		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(topImg, new Matrix(), null);
		canvas.drawBitmap(bottomImg, 0, 0, null);

		topImg.recycle();

		return bmOverlay;
	}

	/**
	 * Draws topImg, then bottomImg scaled to 50 px less in each direction and centred, leaving a
	 * 25 px margin: a 200 by 200 top gives a 150 by 150 inset at (25, 25). topImg must be more
	 * than 50 px wide and tall, else the target size is zero or negative and createScaledBitmap
	 * throws. Neither input is recycled.
	 */
	public static Bitmap overlayCenteredBitmap(Bitmap topImg, Bitmap bottomImg, boolean fillHeight, boolean fillWidth)
	{
		Bitmap bmOverlay = Bitmap.createBitmap(topImg.getWidth(), topImg.getHeight(),
				topImg.getConfig());

		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(topImg, new Matrix(), null);

		Bitmap bmp2 = Bitmap.createScaledBitmap(bottomImg, topImg.getWidth() - 50, topImg.getHeight() - 50, true);

		canvas.drawBitmap(bmp2,
				(topImg.getWidth() - bmp2.getWidth()) / 2,
				(topImg.getHeight() - bmp2.getHeight()) / 2, null);

		return bmOverlay;
	}

	/**
	 * Reads the saved name from "slider" for the timeline or "conversation_slider" otherwise,
	 * defaulting to "Default", and maps it to the Transformer of the same name; an unknown name
	 * also gives Default.
	 */
	public static Transformer getSliderTransformer(boolean timeline)
	{
		Transformer transformer;
		String transformerName;

		if (timeline)
		{
			transformerName = AppDataStore.getString("slider", "Default");
		}
		else
		{
			transformerName = AppDataStore.getString("conversation_slider", "Default");
		}

		if (transformerName.equals("Default"))
		{
			transformer = Transformer.Default;
		}
		else if (transformerName.equals("Accordion"))
		{
			transformer = Transformer.Accordion;
		}
		else if (transformerName.equals("Background2Foreground"))
		{
			transformer = Transformer.Background2Foreground;
		}
		else if (transformerName.equals("CubeIn"))
		{
			transformer = Transformer.CubeIn;
		}
		else if (transformerName.equals("DepthPage"))
		{
			transformer = Transformer.DepthPage;
		}
		else if (transformerName.equals("Fade"))
		{
			transformer = Transformer.Fade;
		}
		else if (transformerName.equals("FlipHorizontal"))
		{
			transformer = Transformer.FlipHorizontal;
		}
		else if (transformerName.equals("FlipPage"))
		{
			transformer = Transformer.FlipPage;
		}
		else if (transformerName.equals("Foreground2Background"))
		{
			transformer = Transformer.Foreground2Background;
		}
		else if (transformerName.equals("RotateDown"))
		{
			transformer = Transformer.RotateDown;
		}
		else if (transformerName.equals("RotateUp"))
		{
			transformer = Transformer.RotateUp;
		}
		else if (transformerName.equals("Stack"))
		{
			transformer = Transformer.Stack;
		}
		else if (transformerName.equals("Tablet"))
		{
			transformer = Transformer.Tablet;
		}
		else if (transformerName.equals("ZoomIn"))
		{
			transformer = Transformer.ZoomIn;
		}
		else if (transformerName.equals("ZoomOutSlide"))
		{
			transformer = Transformer.ZoomOutSlide;
		}
		else if (transformerName.equals("ZoomOut"))
		{
			transformer = Transformer.ZoomOut;
		}
		else
		{
			transformer = Transformer.Default;
		}

		return transformer;
	}

	/**
	 * Builds a low-iteration Encryption helper from the two assembled strings and a new 16-byte
	 * array; the Context is needed because two characters of the first string come from resources,
	 * so a missing or non-numeric resource makes this call throw.
	 */
	public static Encryption getEncryption(Context context)
	{
		return Encryption.getLowIteration(
				buildSecondaryTableString(context),
				buildTableString(),
				new byte[16]);
	}
}
