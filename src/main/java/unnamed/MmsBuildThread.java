/*
 * Builds the parts of a scheduled MMS on a background thread. It reserves room for the text and
 * splits what is left evenly among the JPEG attachments. Each JPEG is recompressed at falling
 * quality until it fits its share. The parts then go to MmsSendRunnable2 on the UI thread. The
 * activity's sending flag carries failures across these steps: any failure clears it, and the
 * final runnable saves only while it is still set.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sms.social.weezy.Cropper;
import com.sms.social.weezy.ScheduledMessageList;
import com.sms.social.weezy.WeezyService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class MmsBuildThread extends Thread {
	/**
	 * Package-private because the UI-thread runnables read the activity through this thread.
	 */
	ScheduledMessageList activity;

	private final ProgressDialog progressDialog;

	private final String number;

	private final String text;

	public MmsBuildThread(final ScheduledMessageList activity,
			final ProgressDialog progressDialog, final String number,
			final String text) {
		super();
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.number = number;
		this.text = text;
	}

	@Override
	public final void run() {
		// Posts the progress dialog and data warning to the UI thread. This does not wait for
		// them, so the build goes ahead at once.
		this.activity.runOnUiThread(new MobileDataWarningRunnable(this,
				this.progressDialog));

		// Without text, 5120 bytes are reserved and there is no text part. With text, one text
		// part is added and 10240 bytes are reserved.
		int textPartsNumber = 0;
		int maxPartsSize = 5120;
		if (ScheduledMessageList.getActiveEditText(this.activity).getText().toString()
				.length() > 0) {
			textPartsNumber = 1;
			maxPartsSize = 10240;
		}
		// Subtracts directly from the activity's field, so the reduced value stays on the activity
		// after this run.
		this.activity.maxAttachmentSize -= maxPartsSize;

		// All attached pics must not exceed
		// maxAttachmentsSize - maxPartsSize bytes

		// Get the number of jpg files attached
		int nombreImage = 0;
		// Each attachment is a String array: index 0 is the file path and index 1 the MIME type.
		for (int i = 0; i < this.activity.attachments.size(); i++) {
			if (((String[]) this.activity.attachments.get(i))[1].equals("image/jpeg")) {
				nombreImage++;
			}
		}
		AppUtils.logMessage("Taille totale disponible: "
				+ this.activity.maxAttachmentSize / 1024 + "kb");

		int tailleParPart = 0;
		// Integer division of the remaining budget: 307200 bytes and 3 JPEGs give 102400 bytes
		// each. With no JPEGs the value stays 0 and is never used.
		if (nombreImage > 0) {
			// Define the maximum size per image
			tailleParPart = this.activity.maxAttachmentSize / nombreImage;
			AppUtils.logMessage("Nombre d'image: " + nombreImage);
			AppUtils.logMessage("Taille par partie: "
					+ tailleParPart / 1024 + "kb");
		}
		// Build Mms Parts
		final MmsPart[] parts = new MmsPart[this.activity.attachments
				.size() + textPartsNumber];
		if (textPartsNumber == 1) {
			// There is a text message entered, we add it to parts
			parts[0] = new MmsPart();
			parts[0].name = "MMS";
			parts[0].contentType = "text/plain";
			try {
				// UTF-8 is always available on the platform. If the catch ever ran, the text
				// part's data would stay null.
				parts[0].data = ScheduledMessageList
						.getActiveEditText(this.activity).getText().toString().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		final File mmsDir = new File(
				WeezyService.getMessagingDir()
						+ "/MMS/");
		if (!mmsDir.exists()) {
			mmsDir.mkdir();
		}

		String sampleName;

		// Reset here, then added up in whole kilobytes for each attachment whose data is filled
		// in.
		this.activity.spareCount = 0;

		for (int i = 0; i < this.activity.attachments.size(); i++) {
			// The part name is the last path segment minus its last extension, cut to 19
			// characters. "/docs/report.v2.pdf" gives segment "report.v2.pdf", which splits into
			// three pieces, and the second-to-last piece "v2" becomes the name.
			final String[] allName = ((String[]) this.activity.attachments.get(i))[0]
					.split("/");
			sampleName = allName[allName.length - 1];

			final String[] allSLashName = sampleName.split("\\.");
			if (allSLashName.length >= 2) {
				sampleName = allSLashName[allSLashName.length - 2];
			} else {
				sampleName = allSLashName[allSLashName.length - 1];
			}
			if (sampleName.length() > 19) {
				sampleName = sampleName.substring(0, 19);
			}

			// Process media (compress if needed)

			parts[i + textPartsNumber] = new MmsPart();
			parts[i + textPartsNumber].name = sampleName;
			parts[i + textPartsNumber].contentType = ((String[]) this.activity.attachments
					.get(i))[1];
			if (((String[]) this.activity.attachments.get(i))[1]
					.equals("image/jpeg")) {
				// A name based on the current time; every compression pass rewrites this same
				// file.
				final String imageId = String.valueOf(System
						.currentTimeMillis());
				// Resize and compress the image until it
				// fits in the size allowed per image
				int quality = 80;
				// Each pass reloads the original, resizes it with 1280 and 720, and writes a JPEG
				// at the current quality. The loop stops once the file fits tailleParPart or after
				// the pass at quality 10, so there are at most eight passes (80 down to 10).
				do {
					final ByteArrayOutputStream output = new ByteArrayOutputStream();
					final Bitmap loaded = ImageLoader
							.getInstance()
							.loadImageSync(
									"file://"
											+
											((String[]) this.activity.attachments
													.get(i))[0]);
					// When loading or resizing fails, sending is cleared and the loop ends. The
					// file may not exist then, and File.length() returns 0 for a missing file.
					if (loaded == null) {
						this.activity.sending = false;
						break;
					}
					Bitmap bmp = Cropper
							.resize2(
									this.activity,
									loaded, 1280,
									720);
					if (bmp == null) {
						this.activity.sending = false;
						break;
					}
					bmp.compress(
							Bitmap.CompressFormat.JPEG,
							quality, output);

					final File destination = new File(
							WeezyService
									.getMessagingDir()
									+ "/MMS/"
									+ imageId
									+ ".jpg");
					try {
						destination.createNewFile();
						final FileOutputStream fo = new FileOutputStream(
								destination);
						try {
							fo.write(output.toByteArray());
						} finally {
							fo.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
						this.activity.sending = false;
					}
					if (bmp != null) {
						bmp.recycle();
					}

					AppUtils.logMessage("Taille de l'image compressée à "
									+ quality
									+ ": "
									+ (int) new File(
											WeezyService
													.getMessagingDir()
													+ "/MMS/"
													+ imageId
													+ ".jpg").length()
									/ 1024 + "kb");
					// Checked before the decrement, so 10 is the last quality tried.
					if (quality == 10) {
						// Quality min reached
						break;
					}
					quality -= 10;

					// In the case where the size is too big,
					// we clean mem and recompress
					Runtime runtime = Runtime.getRuntime();
					// Asks for garbage collection before the next full-size decode.
					runtime.gc();
				} while ((int) new File(
						WeezyService
								.getMessagingDir()
								+ "/MMS/"
								+ imageId
								+ ".jpg").length() > tailleParPart);

				// Still over the share after the lowest quality: sending is cleared and the toast
				// is posted to the content view, so it shows on the UI thread.
				if ((int) new File(
						WeezyService
								.getMessagingDir()
								+ "/MMS/"
								+ imageId
								+ ".jpg").length() > tailleParPart) {
					// Too much attachments
					this.activity.sending = false;
					this.activity.getWindow()
							.getDecorView()
							.findViewById(android.R.id.content)
							.post(new TooManyAttachmentsToast2(this));
				}

				// Use the compressed version of the image
				if (this.activity.sending) {
					// Runs only while sending is set. Once it is cleared, later JPEGs are still
					// compressed but their data stays unset. The added size is in whole KB, so
					// 1500 bytes counts as 1.
					parts[i + textPartsNumber].data = AppUtils
							.readFileBytes(WeezyService
									.getMessagingDir()
									+ "/MMS/"
									+ imageId
									+ ".jpg");
					// Increment attachments size count
					final ScheduledMessageList scheduledMessageActivity = this.activity;

					scheduledMessageActivity.spareCount += new File(
							WeezyService
									.getMessagingDir()
									+ "/MMS/"
									+ imageId
									+ ".jpg")
							.length() / 1024;
				}
			} else {
				// Not an image
				parts[i + textPartsNumber].data = AppUtils
						.readFileBytes(((String[]) this.activity.attachments
								.get(i))[0]);
				// Increment attachments size count
				final ScheduledMessageList scheduledMessageActivity = this.activity;
				scheduledMessageActivity.spareCount += new File(
						((String[]) this.activity.attachments.get(i))[0])
						.length() / 1024;
			}

		}

		// Hands the parts to the UI thread. MmsSendRunnable2 saves them only if sending is still
		// set, and closes the progress dialog in every case.
		this.activity.runOnUiThread(new MmsSendRunnable2(this, parts,
				this.number, this.text, this.progressDialog));
	}
}
