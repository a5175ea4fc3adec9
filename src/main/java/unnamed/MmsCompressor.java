package unnamed;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sms.social.weezy.Chat;
import com.sms.social.weezy.Cropper;
import com.sms.social.weezy.WeezyService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Runs off the UI thread. It shrinks JPEG attachments to share the MMS size budget, builds the
 * parts, and then hands them to the UI thread.
 */
public final class MmsCompressor extends Thread {

	Chat chat;
	private final ProgressDialog progressDialog;
	
	public MmsCompressor(Chat chat, ProgressDialog progressDialog) {
		this.chat = chat;
		this.progressDialog = progressDialog;
	}
	
	@Override
	public final void run() {
		
		/*
		 * Show a ProgressDialog while we compress the images.
		 */
		chat.runOnUiThread(new MmsProgressRunnable(this, progressDialog));
				
		// Account for any text.
		int textPartAdjust = 0;
		// Text reserves 10 KB and no text reserves 5 KB. The subtraction changes chat.sizeLimit
		// itself, so each run lowers it again.
		if(Chat.getInputEdit(chat).getText().toString().length() > 0) {
			textPartAdjust = 1;
			chat.sizeLimit = chat.sizeLimit-(1024*10);
		} else {
			chat.sizeLimit = chat.sizeLimit-(1024*5);
		}
		
		/*
		 * Find the number of images and calculate image size based on the
		 * number of images and MMS maximum.
		 */
		int imgMmsAttachments = 0;
		int imgMmsAttachmentsSize = 0;

		for(int x=0; x<chat.attachments.size(); x++) {
			if(chat.attachments.get(x)[1].equals("image/jpeg")) {
				imgMmsAttachments++;
			}
		}
		AppUtils.logMessage("Taille totale disponible: "+chat.sizeLimit/1024+"kb");
		if(imgMmsAttachments>0) {
			// Each JPEG gets an equal share, e.g. 300 KB left and 3 images gives 100 KB each. The
			// share stays 0 when there are no images.
			imgMmsAttachmentsSize = chat.sizeLimit/imgMmsAttachments;
			AppUtils.logMessage("Nombre d'image: "+imgMmsAttachments);
			AppUtils.logMessage("Taille par partie: "+imgMmsAttachmentsSize/1024+"kb");
		}
				
		/*
		 * Prepare the parts of the MMS.
		 */
		MmsPart[] sms = new MmsPart[chat.attachments.size()+textPartAdjust];
		
		/*
		 * If the counter variable above is 1, there is text available. Add this
		 * as the first part in text/plain format.
		 */
		if(textPartAdjust == 1) {
			sms[0] = new MmsPart();
			sms[0].name = "MMS";
			sms[0].contentType = "text/plain";
			try {
				sms[0].data = Chat.getInputEdit(chat).getText().toString().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		
		File dir = new File(WeezyService.getMessagingDir()+"/MMS/");
		
		if(!dir.exists()) {
			dir.mkdir();
		}
		
		// chat.reserved is the running total, in KB, that the confirmation dialog shows. It
		// restarts at zero on every run.
		chat.reserved = 0;
		
		/*
		 * Iterate through the attachments which were added.
		 */
		for(int x=0; x<chat.attachments.size(); x++) {
			/*
			 * Derive the part name from the file name.
			 */
			String filename = "";
			
			// Keeps the last path segment, then the piece before its last dot: "/a/photo.v2.jpg"
			// gives "v2". A name with no dot stays whole.
			filename = chat.attachments.get(x)[0].split("/")[chat.attachments.get(x)[0].split("/").length-1];
			if(filename.split("\\.").length >= 2) {
				filename = filename.split("\\.")[filename.split("\\.").length-2];
			} else {
				filename = filename.split("\\.")[filename.split("\\.").length-1];
			}
			
			if(filename.length() > 19) {
				filename = filename.substring(0, 19);
			}
			
			// Attachment parts come after the text part when one exists, and keep their attachment
			// order.
			sms[x+textPartAdjust] = new MmsPart();
			
			sms[x+textPartAdjust].name = filename;
			sms[x+textPartAdjust].contentType = chat.attachments.get(x)[1];
			
			if(chat.attachments.get(x)[1].equals("image/jpeg")) {
			    /*
			     * This image is a photo.
			     * Lower its quality until it fits the size per part.
			     */
				ByteArrayOutputStream stream;
				Bitmap bitmap;
				// Every pass of the loop below overwrites this one timestamp-named JPEG.
				String id = String.valueOf(System.currentTimeMillis());
				
				// Quality drops by 10 per pass while the file exceeds the share: 80, 70, down to
				// 10, at most eight passes.
				int quality = 80;
				while(true) {
				    /*
				     * Scale the image and compress it at the current quality.
				     */
				    stream = new ByteArrayOutputStream();
				    // The source is reloaded on each pass because the bitmap is recycled at the
				    // end of every pass.
				    bitmap = Cropper.resize2(
				            chat,
				    	    ImageLoader.getInstance().loadImageSync(
								"file://"+chat.attachments.get(x)[0]
								),
							1280,
			               	720
							);
				    // A missing file has length 0. Sending stays disabled, so nothing is attached.
				    if(bitmap == null) { // The image could not be loaded.
				    	Chat.setSendEnabled(chat, false);
				    	break;
				    }
					 bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
					 File file = new File(WeezyService.getMessagingDir()+"/MMS/"+id+".jpg");
					 FileOutputStream fos = null;
					 try {
						 file.createNewFile();
						 
						 fos = new FileOutputStream(file);
						 fos.write(stream.toByteArray());
						 fos.close();
					 } catch (IOException e) {
						 e.printStackTrace();
						 // The file on disk cannot be trusted, so nothing is attached.
						 Chat.setSendEnabled(chat, false);
					 } finally {
						 if(fos != null) {
							 try {
								 fos.close();
							 } catch (IOException e) {
								 e.printStackTrace();
							 }
						 }
					 }
					 
					 if(bitmap != null) {
						bitmap.recycle();
					 }
					 
					 AppUtils.logMessage("Taille de l'image compress\u00e9e \u00e0 "+quality+": "+
							 (int) new File(WeezyService.getMessagingDir()+"/MMS/"+id+".jpg").length()/1024+"kb"
					 );
					 
					 // If the quality is already at 10, stop compressing.
					 if(quality == 10) {
						 break;
					 }
					 
					 // If photo is still too big...
					 if(
							 (int) new File(
									 WeezyService.getMessagingDir()+
									 "/MMS/"+id+".jpg"
									 )
							 .length() > imgMmsAttachmentsSize) {
						 // Lower the quality by 10
						 quality = quality-10;
						 Runtime.getRuntime().gc();
					 }
					 else {
						 // Photo size is acceptable, stop compressing.
						 break;
					 }
				}
				// Final check of photo size
				if(
						(int) new File(
								WeezyService.getMessagingDir()+
								"/MMS/"+id+".jpg"
								)
						.length() > imgMmsAttachmentsSize) {
					// The photo is still too big to send.
					Chat.setSendEnabled(chat, false);
					
					chat.getWindow().getDecorView().findViewById(android.R.id.content).post(
							new MmsTooManyAttachmentsRunnable(this)
							);
				}
				
				// Once sending is disabled, later images are still compressed but are neither
				// attached nor counted.
				if(Chat.isSendEnabled(chat)) {
					// Attach the compressed image and count its size.
					sms[x+textPartAdjust].data = AppUtils.readFileBytes(WeezyService.getMessagingDir()+
							"/MMS/"+id+".jpg");
					// Each file adds its size in whole KB, rounded down.
					chat.reserved = (int) (
							chat.reserved+new File(
									WeezyService.getMessagingDir()+
									"/MMS/"+id+".jpg"
									)
							.length()/1024);
				}
			} else {
				// The file is not an image.
				sms[x+textPartAdjust].data = 
					AppUtils.readFileBytes(chat.attachments.get(x)[0]);
				// Other files are attached unchanged and do not count against the per-image share.
				chat.reserved = (int) (
						chat.reserved+new File(
								chat.attachments.get(x)[0]
								)
						.length()/1024);
			}
		}
		
		// Sending and all dialogs run on the UI thread.
		chat.runOnUiThread(new MmsSendRunnable(this, sms, progressDialog));
	}
}
