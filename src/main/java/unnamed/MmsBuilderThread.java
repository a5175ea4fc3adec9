/*
 * Builds the MMS parts off the UI thread and hands them to SendResultRunnable. Each attachment is
 * a String array of path and content type. JPEG images share the configured MMS size limit equally
 * and are recompressed into a timestamped file under the social Temp folder until they fit; other
 * types are read unchanged. One success flag covers every attachment, so a single failure fails
 * the whole result, though the remaining parts are still built. The progress dialog and the size
 * toast are used only when showDialog is set.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sms.social.weezy.Cropper;
import com.sms.social.weezy.WeezyService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

final class MmsBuilderThread extends Thread {
	private final boolean showDialog;
	private final List attachments;
	private final ProgressDialog dialog;
	private final boolean sendDirect;
	private final String action;
	private final String body;
	private final boolean dismissDialog;
	
	MmsSmsSender sender;
	
	MmsBuilderThread(MmsSmsSender sender, boolean showDialog, List attachments,
			ProgressDialog dialog, boolean sendDirect, String action, String body, boolean dismissDialog) {
		this.sender = sender;
		this.showDialog = showDialog;
		this.attachments = attachments;
		this.dialog = dialog;
		this.sendDirect = sendDirect;
		this.action = action;
		this.body = body;
		this.dismissDialog = dismissDialog;
	}
	
	@Override
	public final void run() {
		if (showDialog) {
			((Activity) sender.context).runOnUiThread(new ShowMakingMmsRunnable(MmsBuilderThread.this, dialog));
		}
		// The budget in bytes is the stored size_mms value minus 5120; with the default 614400 it
		// is 609280, which is logged as 595 kb.
		int maxAttSize = Integer.parseInt(AppDataStore.getString("size_mms", "614400")) - 5120;
		int originalPartSize;
		int numImages = 0;
		for (int i = 0; i < attachments.size(); i++) {
			if (((String[]) attachments.get(i))[1].equals("image/jpeg")) {
				numImages++;
			}
		}
		AppUtils.logMessage("Taille totale disponible: " + maxAttSize / 1024 + "kb");
		if (numImages > 0) {
			// Each image gets an equal integer share: three images give 609280 / 3 = 203093 bytes.
			// With no images the share stays 0, but it is never compared, because only JPEG parts
			// use it.
			originalPartSize = maxAttSize / numImages;
			AppUtils.logMessage("Nombre d'image: " + numImages);
			AppUtils.logMessage("Taille par partie: " + originalPartSize / 1024 + "kb");
		} else {
			originalPartSize = 0;
		}
		boolean success = true;
		MmsPart[] parts = new MmsPart[attachments.size()];
		for (int i = 0; i < attachments.size(); i++) {
			// The part name is the token before the last dot of the file name:
			// /a/b/photo.final.jpg splits into photo, final and jpg, which yields final. A name
			// with no dot is kept whole.
			String[] pathParts = ((String[]) attachments.get(i))[0].split("/");
			String tempName = pathParts[pathParts.length - 1];
			String[] nameParts = tempName.split("\\.");
			if (nameParts.length >= 2) {
				tempName = nameParts[nameParts.length - 2];
			} else {
				tempName = nameParts[nameParts.length - 1];
			}
			// Names are cut to their first 19 characters.
			if (tempName.length() > 19) {
				tempName = tempName.substring(0, 19);
			}
			parts[i] = new MmsPart();
			parts[i].name = tempName;
			parts[i].contentType = ((String[]) attachments.get(i))[1];
			if (((String[]) attachments.get(i))[1].equals("image/jpeg")) {
				// The timestamp is fixed for each attachment, so every quality attempt overwrites
				// the same Temp file.
				String timeStamp = String.valueOf(System.currentTimeMillis());
				int quality = 80;
				// lower the JPEG quality until the image fits its share of the MMS size
				while (true) {
					// Each pass reloads the image from its path and resizes it with the 1280 and
					// 720 bounds before compressing, so each quality is applied to a fresh bitmap
					// and not to the previous output.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					
					AppUtils.logMessage("MMS: file://" + ((String[]) attachments.get(i))[0]);
					Bitmap bitmap = Cropper.resize2(sender.context, ImageLoader.getInstance().loadImageSync("file://" + ((String[]) attachments.get(i))[0]), 1280, 720);
					if (bitmap != null) {
						bitmap.compress(CompressFormat.JPEG, quality, baos);
					} else {
						// An image that cannot be loaded or resized fails the whole build.
						success = false;
						break;
					}
					File file = new File(WeezyService.getSocialDir() + "/Temp/" + timeStamp + ".jpg");
					try {
						file.createNewFile();
						FileOutputStream outputStream = new FileOutputStream(file);
						try {
							outputStream.write(baos.toByteArray());
						} finally {
							outputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
						// The bitmap is not null here, because the null case has already left the
						// loop.
						bitmap.recycle();
						success = false;
						break;
					}
					if (bitmap != null) {
						bitmap.recycle();
					}
					AppUtils.logMessage("Taille de l'image compressée à " + quality + ": " + (int) (new File(WeezyService.getSocialDir() + "/Temp/" + timeStamp + ".jpg").length() / 1024) + "kb");
					// The qualities tried are 80, 70 and so on down to 10, at most eight passes.
					// The logged quality is the one just written, because the decrement comes
					// after it.
					if (quality == 10) {
						break;
					}
					quality -= 10;
					Runtime.getRuntime().gc();
					// The file written in this pass is compared with the share: if it fits the
					// loop ends, otherwise the next lower quality is tried.
					if (((int) (new File(WeezyService.getSocialDir() + "/Temp/" + timeStamp + ".jpg").length())) > originalPartSize) {
						continue;
					} else {
						break;
					}
				}
				// A file still too large after quality 10 cannot fit. The toast is posted to the
				// activity's content view and the result fails.
				if (((int) (new File(WeezyService.getSocialDir() + "/Temp/" + timeStamp + ".jpg").length())) > originalPartSize) {
					if (showDialog) {
						((Activity) sender.context).getWindow().getDecorView().findViewById(android.R.id.content).post(new TooManyAttachmentsRunnable(MmsBuilderThread.this));
					}
					success = false;
				}
				if (success) {
					// Part data is read back from the written file only while the build is still
					// successful.
					parts[i].data = AppUtils.readFileBytes(WeezyService.getSocialDir() + "/Temp/" + timeStamp + ".jpg");
				}
			} else {
				// Non-JPEG attachments are read raw from their own path and never count against
				// the size budget.
				parts[i].data = AppUtils.readFileBytes(((String[]) attachments.get(i))[0]);
			}
		}
		SendResultRunnable firstRun = new SendResultRunnable(MmsBuilderThread.this, success, sendDirect, action, body, parts, dismissDialog, showDialog, dialog);
		// The result runs on the UI thread for an activity, or on the sender's timeout handler for
		// a service. Any other context, or a service without that handler, never receives it.
		if (sender.context instanceof Activity) {
			((Activity) sender.context).runOnUiThread(firstRun);
		} else if (sender.context instanceof Service && sender.timeoutHandler != null) {
			sender.timeoutHandler.post(firstRun);
		}
	}
}
