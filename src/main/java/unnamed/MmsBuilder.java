/*
 * A background thread that builds an MMS from the activity's text and attachments. It shows the
 * progress dialog on the UI thread, cuts the byte budget and shares the rest evenly across the
 * JPEG attachments. Each JPEG is recompressed at falling quality into the MMS folder until it fits
 * its share, while other files are read as they are. Any failure clears the activity's
 * sendRequested flag, and MmsSendTask, posted at the end, sends only while that flag is set.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sms.social.weezy.Cropper;
import com.sms.social.weezy.NotiMessageList;
import com.sms.social.weezy.WeezyService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
    Creates MMS from inputs
 */
public final class MmsBuilder extends Thread 
{
	/**
	 * Package-private so ProgressDialogShower, MmsSendTask and TooManyAttachmentsToast can reach
	 * the activity through the builder.
	 */
	NotiMessageList activity;

	private final ProgressDialog dialog;
	private final String phoneList;
	private final String nameList;

	public MmsBuilder(final NotiMessageList activity, final ProgressDialog dialog, final String phoneList, final String nameList) 
	{
		this.activity = activity;
		this.dialog = dialog;
		this.phoneList = phoneList;
		this.nameList = nameList;
	}

	/** Make the MMS and then send it */
	@Override
	public final void run()
	{
		// Display dialog
		activity.runOnUiThread(new ProgressDialogShower(this, dialog));

		// Offset of the media parts, 1 when a text part comes first
		int i = 0;
		// The budget is cut by 5 KB, or by 10 KB when a text part is sent. The cut is applied to
		// activity.maxAttachmentBytes itself, so every run lowers it again.
		int addOn = 5 * 1024;
		if (NotiMessageList.getEditTextOf(activity).getText().toString().length() > 0)
		{
			i = 1;
			addOn = 10 * 1024;
		}
		activity.maxAttachmentBytes -= addOn;

		// Get the number of photos
		int photoCount = 0;
		// Only image/jpeg entries are counted, because only they are recompressed to fit a share.
		for(int index = 0; index < activity.attachments.size(); index++)
		{
			if (((String[]) activity.attachments.get(index))[1].equals("image/jpeg"))
				photoCount++;
		}

		AppUtils.logMessage("Taille totale disponible: " + activity.maxAttachmentBytes / 1024 + "kb");

		int maxSizeForEachPhoto = 0;
		if (photoCount > 0) 
		{
			// Example: a budget of 307200 bytes with text typed drops to 296960, and two photos
			// then get 148480 bytes (145 KB) each.
			maxSizeForEachPhoto = activity.maxAttachmentBytes / photoCount;
			AppUtils.logMessage("Nombre d'image: " + photoCount);
			AppUtils.logMessage("Taille par partie: " + maxSizeForEachPhoto/1024 + "kb");
		}

		// Create array for MMS parts
		final MmsPart[] parts = new MmsPart[activity.attachments.size() + i];

		// Store text part
		if (i == 1)
		{
			parts[0] 	= new MmsPart();
			parts[0].name	= "MMS";
			parts[0].contentType	= "text/plain";
			// If encoding fails, the exception is only printed and the text part keeps no data.
			try { parts[0].data		= NotiMessageList.getEditTextOf(activity).getText().toString().getBytes("UTF-8"); } catch (UnsupportedEncodingException e) { e.printStackTrace(); }
		}

		// Check if the temp directory exists
		File f = new File(WeezyService.getMessagingDir() + "/MMS/");
		// mkdir creates only the last folder, so the messaging directory must already exist.
		if(!f.exists())
		{
			f.mkdir();
		}

		// Keep track of parts size
		activity.flagY = 0;

		// Store media part
		for(int partIndex = 0; partIndex < activity.attachments.size(); partIndex++)
		{
			// Generate name from the file path
			String[] name = ((String[]) activity.attachments.get(partIndex))[0].split("/");
			// Keeps the dotted piece just before the final one. For example,
			// '/sdcard/DCIM/beach.pic.jpg' gives 'pic', and '/sdcard/clip' with no dot gives
			// 'clip'.
			String [] name2 = name[name.length - 1].split("\\.");
			if (name2.length >= 2) name = name2[name2.length - 2].split("\\/");
			else name = name2[name2.length - 1].split("\\/");
			
			if (name[name.length - 1].length() > 19)
			{
				name[name.length - 1] = name[name.length - 1].substring(0, 19);
			}
			
			// Setup part
			parts[partIndex + i] 						= new MmsPart();
			parts[partIndex + i].name 	= name[name.length - 1];
			parts[partIndex + i].contentType 		= ((String[]) activity.attachments.get(partIndex))[1];
			
			if (((String[]) activity.attachments.get(partIndex))[1].equals("image/jpeg"))
			{
				// The millisecond time names the temp file, and every pass of the loop overwrites
				// that same file.
				String imageFileName = String.valueOf(System.currentTimeMillis());
				int quality = 80;
				// Quality starts at 80 and drops by 10 per pass. The size test runs after the
				// drop, so a file written at 80 that fits ends the loop with quality at 70. The
				// pass at 10 stops without a test, so there are at most eight writes.
				while(true)
				{
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					Bitmap ThumbImage;
					Bitmap source = ImageLoader.getInstance().loadImageSync("file://" + ((String[]) activity.attachments.get(partIndex))[0]);
					// A photo that cannot be decoded or resized cancels the send and leaves the
					// loop.
					if (source == null)
					{
						activity.sendRequested = false;
						break;
					}
					ThumbImage = Cropper.resize2(activity, source, 1280, 720);
					if (ThumbImage == null)
					{
						activity.sendRequested = false;
						break;
					}
					ThumbImage.compress(Bitmap.CompressFormat.JPEG, quality, stream);
					File newFile = new File(WeezyService.getMessagingDir() + "/MMS/" + imageFileName + ".jpg");
					try {
						newFile.createNewFile();
						final FileOutputStream fos = new FileOutputStream(newFile);
						try {
							fos.write(stream.toByteArray());
						} finally {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
						activity.sendRequested = false;
					}
					if(ThumbImage != null)
					{
						ThumbImage.recycle();
					}
					AppUtils.logMessage("Taille de l'image compress\u00e9e \u00e0 " + quality + ": " + (int) new File(WeezyService.getMessagingDir() + "/MMS/"+imageFileName+".jpg").length() / 1024 + "kb");
					if (quality == 10) 
					{
						break;
					} 
					else 
					{
						quality = quality - 10;
					}
					Runtime.getRuntime().gc();
					if ((int) new File(WeezyService.getMessagingDir() + "/MMS/"+imageFileName+".jpg").length() <= maxSizeForEachPhoto)
					{
						break;
					}
				}

				// If even the last attempt is larger than the share, sending is cancelled. The
				// toast is posted to the content view so that it runs on the UI thread.
				if ((int) new File(WeezyService.getMessagingDir() + "/MMS/"+imageFileName+".jpg").length() > maxSizeForEachPhoto)
				{
					activity.sendRequested = false;
					activity.getWindow().getDecorView().findViewById(android.R.id.content).post(new TooManyAttachmentsToast(this));
				}

				if (activity.sendRequested)
				{
					parts[partIndex + i].data			= AppUtils.readFileBytes(WeezyService.getMessagingDir() + "/MMS/"+imageFileName+".jpg");
					// flagY sums the part sizes in whole KB, each truncated by integer division.
					activity.flagY += new File(WeezyService.getMessagingDir() + "/MMS/"+imageFileName+".jpg").length() / 1024;
				}
			}
			else
			{
				// Non-JPEG files are read whole, with no check against the budget here.
				parts[partIndex + i].data = AppUtils.readFileBytes(((String[]) activity.attachments.get(partIndex))[0]);
				activity.flagY += new File(((String[]) activity.attachments.get(partIndex))[0]).length() / 1024;
			}
		}
		
		// Send the MMS
		activity.runOnUiThread(new MmsSendTask(this, parts, phoneList, nameList, dialog));
	}
}
