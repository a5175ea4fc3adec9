/*
 * Background thread that stores a new post and its media, then hands off to the UI thread for
 * sending. It first posts PublishingMessageRunnable to show the progress dialog. It then copies or
 * re-encodes each attached media file into the Profile folder under a new numeric id. Next it
 * saves the post through XmlStore, updates nbPosts and posts PublishFinishRunnable. Main.mediaList
 * and the visibility string are read both here and in the finish step.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sms.social.weezy.Cropper;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.WeezyService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PublishThread extends Thread {
	
	private final ProgressDialog progressDialog;
	private final String target;
	private final String text;
	/**
	 * Package-private so both UI runnables can reach the activity through this thread.
	 */
	Main main;

	public PublishThread(Main callback, String text, ProgressDialog progressDialog, String target) {
		main = callback;
		this.text = text;
		this.progressDialog = progressDialog;
		this.target = target;
	}

	@Override
	public final void run() {
		main.runOnUiThread(new PublishingMessageRunnable(this, progressDialog));
		if (Main.mediaList.size() != 0) {
			// Media ids continue from the stored pageId, and each item increments it before use.
			// With pageId 10 and two items, the files are named 11 and 12. An item later skipped
			// by a failure still uses up its id.
			int buffer = XmlStore.loadPostData().pageId;
			ArrayList<MediaAttachment> medias = new ArrayList<MediaAttachment>();
			for (int i = 0; i < Main.mediaList.size(); i++) {
				buffer++;
				// Each mediaList entry is a String array holding the file path at index 0 and the
				// MIME type at index 1.
				if (((String[]) Main.mediaList.get(i))[1].equals("image/jpeg")) {
					// JPEGs are decoded as RGB_565, passed through Cropper.resize2 with 1280 and
					// 720, and re-encoded at quality 80; a null decode or resize skips the item.
					Bitmap newBitmap = ImageLoader.getInstance().loadImageSync((new StringBuilder("file://")).append(((String[]) Main.mediaList.get(i))[0]).toString(), (new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()).bitmapConfig(android.graphics.Bitmap.Config.RGB_565).build());
					if (newBitmap == null) {
						continue;
					}
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					newBitmap = Cropper.resize2(main, newBitmap, 1280, 720);
					if (newBitmap == null) {
						continue;
					}
					newBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
					// Size is read before the bitmap is recycled, and it goes into the
					// MediaAttachment.
					int width = newBitmap.getWidth();
					int height = newBitmap.getHeight();
					if (newBitmap != null) {
						newBitmap.recycle();
					}
					// Saved as <id>.jpg in the Profile folder of the social directory; a write
					// failure skips the item, so it gets no MediaAttachment.
					File postFile = new File((new StringBuilder(String.valueOf(WeezyService.getSocialDir()))).append("/Profile/").toString(), (new StringBuilder(String.valueOf(buffer))).append(".jpg").toString());
					FileOutputStream fileoutputstream = null;
					try {
						postFile.createNewFile();
						fileoutputstream = new FileOutputStream(postFile);
						fileoutputstream.write(byteArrayOutputStream.toByteArray());
						fileoutputstream.flush();
						fileoutputstream.close();
						byteArrayOutputStream.close();
					} catch (FileNotFoundException filenotfoundexception) {
						filenotfoundexception.printStackTrace();
						continue;
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
						continue;
					} finally {
						// The finally close covers the error paths; after the normal close,
						// closing the stream again has no effect.
						if (fileoutputstream != null) {
							try {
								fileoutputstream.close();
							} catch (IOException closeException) {
								closeException.printStackTrace();
							}
						}
					}
					medias.add(new MediaAttachment(buffer, ((String[]) Main.mediaList.get(i))[1], width, height));
				} else {
					// Other types are copied unchanged, keeping the text after the last dot of the
					// file name, e.g. /x/clip.mp4 becomes <id>.mp4. A name with no dot uses the
					// whole name as the extension.
					String[] parts = ((String[]) Main.mediaList.get(i))[0].split("/");
					String[] fileParts = parts[parts.length - 1].split("\\.");
					String fileExtension = fileParts[fileParts.length - 1];
					try {
						AppUtils.copyFile(new File(((String[]) Main.mediaList.get(i))[0]), new File((new StringBuilder(String.valueOf(WeezyService.getSocialDir()))).append("/Profile/").toString(), (new StringBuilder(String.valueOf(buffer))).append(".").append(fileExtension).toString()));
					} catch (IOException e) {
						e.printStackTrace();
						continue;
					}
					// Non-JPEG attachments are recorded with width and height 0.
					medias.add(new MediaAttachment(buffer, ((String[]) Main.mediaList.get(i))[1], 0, 0));
				}
			}
			// The post is saved with its attachment list and also added to the loaded post data;
			// nbPosts becomes the adapter count plus one, or 1 if no adapter exists yet.
			XmlStore.savePost("", Main.getVisibility(), text, Main.getPostContent(main), medias);
			XmlStore.loadPostData().addPostSafely(main, Main.getPostContent(main), text, "", Main.getVisibility(), medias);
			AppDataStore.putInt2("nbPosts", (main.feedAdapter != null ? main.feedAdapter.getCount() : 0) + 1);
			// The last id used is written back to pageId, which is where the next publish starts
			// counting.
			XmlStore.loadPostData().pageId = buffer;
		} else {
			// Without media, the same save and count steps run with a null attachment list.
			XmlStore.savePost("", Main.getVisibility(), text, Main.getPostContent(main), null);
			XmlStore.loadPostData().addPostSafely(main, Main.getPostContent(main), text, "", Main.getVisibility(), null);
			AppDataStore.putInt2("nbPosts", (main.feedAdapter != null ? main.feedAdapter.getCount() : 0) + 1);
		}
		// Sending and the screen updates happen in the finish runnable, on the UI thread.
		main.runOnUiThread(new PublishFinishRunnable(this, target, text, progressDialog));
	}
}
