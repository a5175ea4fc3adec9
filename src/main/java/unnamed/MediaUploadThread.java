/*
 * Background thread that publishes a post to the wall. It first shows the progress dialog on the
 * UI thread. It then re-encodes each selected JPEG, or copies any other file as is, into the
 * page's social folder under a new numeric id. Next it adds the post and its attachments to the
 * profile and to the history store. Finally it hands over to UploadFinishTask on the UI thread,
 * which sends the text and closes the dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sms.social.weezy.Cropper;
import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.WeezyService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class MediaUploadThread extends Thread
{
	/**
	 * Package visible because ShowProgressTask2 and UploadFinishTask read the page through this
	 * thread.
	 */
	FriendPage page;

	private final ProgressDialog dialog;

	/**
	 * Passed unchanged to addMessage, addPostWithMedia and UploadFinishTask.
	 */
	private final String target;
	private final String caption;

	public MediaUploadThread(FriendPage owner, String target, ProgressDialog progress, String caption)
	{
		this.page = owner;

		this.target = target; 
		this.caption = caption;
		this.dialog = progress;
	}

	public final void run()
	{
		this.page.runOnUiThread(new ShowProgressTask2(this, this.dialog));

		// Each selected entry is a string array with the file path at [0] and the MIME type at
		// [1].
		if (FriendPage.selectedMedia.size() != 0)
		{
			int index = 0;
			// Ids continue from the profile's last media id, and every entry uses one, even one
			// that is skipped. With lastMediaId 10 and three entries, the files get 11, 12 and 13,
			// and 13 is stored back at the end.
			int lastId = FriendStore.profile.lastMediaId;

			ArrayList<MediaAttachment> attachments = new ArrayList<MediaAttachment>();

			while (index < FriendPage.selectedMedia.size())
			{
				lastId++;

				// Only JPEG entries are decoded and resized; every other type is copied byte for
				// byte.
				if (FriendPage.selectedMedia.get(index)[1].equals("image/jpeg"))
				{
					// Charger l'image
					Bitmap photo = ImageLoader.getInstance().loadImageSync("file://" + FriendPage.selectedMedia.get(index)[0], new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build());
					// A file that cannot be decoded is skipped with no attachment, but its id
					// stays used.
					if (photo == null)
					{
						index++;
						continue;
					}

					// Encodeur pour les images
					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

					// Resized with the 1280 and 720 limits given to Cropper.resize2; a null result
					// skips the entry the same way as a failed decode.
					Bitmap intermediate = Cropper.resize2(this.page, photo, 1280, 720);
					if (intermediate == null)
					{
						index++;
						continue;
					}

					// Encoded at JPEG quality 80 into memory; the file below is written from these
					// bytes.
					intermediate.compress(Bitmap.CompressFormat.JPEG, 80, byteStream);
					// The dimensions are read from the resized bitmap, before it is recycled, and
					// stored in the attachment.
					int width = intermediate.getWidth();
					int height = intermediate.getHeight();
					if (intermediate != null)
						intermediate.recycle();

					// The target path is <social dir>/<pageId>/<id>.jpg.
					File cropped = new File(WeezyService.getSocialDir() + "/" + this.page.pageId + "/", lastId + ".jpg");

					FileOutputStream fos = null;
					try
					{
						// A failed write is only logged, and the attachment is then skipped.
						cropped.createNewFile();

						fos = new FileOutputStream(cropped);
						fos.write(byteStream.toByteArray());
						fos.flush();
						fos.close();
						byteStream.close();

						// The attachment is only added once the write has gone through without an
						// exception.
						attachments.add(new MediaAttachment(lastId, FriendPage.selectedMedia.get(index)[1], width, height));
					}
					catch (FileNotFoundException fex)
					{
						fex.printStackTrace();
					}
					catch (IOException ioe)
					{
						ioe.printStackTrace();
					}
					finally
					{
						// Closes the stream again in case the write threw before its own close; an
						// error from this second close is ignored.
						if (fos != null)
						{
							try
							{
								fos.close();
							}
							catch (IOException e)
							{
							}
						}
					}
				}
				else
				{
					// The extension is the text after the last dot of the file name, so
					// "/sdcard/v/clip.mp4" with id 12 is copied to "12.mp4". A name with no dot is
					// used whole as the extension.
					String[] folders = FriendPage.selectedMedia.get(index)[0].split("/");
					String[] extension = folders[folders.length - 1].split("\\.");
					String ext = extension[extension.length - 1];
					
					try
					{
						File source = new File(FriendPage.selectedMedia.get(index)[0]);
						File destination = new File(WeezyService.getSocialDir() + "/" + this.page.pageId + "/", lastId + "." + ext);

						AppUtils.copyFile(source, destination);

						// Non-image attachments record a width and height of 0.
						attachments.add(new MediaAttachment(lastId, FriendPage.selectedMedia.get(index)[1], 0, 0));
					}
					catch (IOException ioe)
					{
						ioe.printStackTrace();
					}
				}

				// The normal path advances the index here; the skip branches advance it themselves
				// before continue.
				index++;
			}

			// Ajouter directement la publication au mur
			FriendStore.profile.addMessage(this.page, FriendPage.getPublicationText(this.page), this.target, "", attachments);

			// ----------------------------------------------------------------------
			// Sauvegarder dans le gestionnaire d'historique
			// ----------------------------------------------------------------------
			FriendStore.addPostWithMedia(this.page.pageId, "", this.target, FriendPage.getPublicationText(this.page), attachments);

			// Enregistrer Last Id
			FriendStore.profile.lastMediaId = lastId;
		}
		else
		{
			// Ajouter directement la publication au mur
			FriendStore.profile.addMessage(this.page, FriendPage.getPublicationText(this.page), this.target, "", null);

			// Sauvegarder dans le gestionnaire d'historique
			FriendStore.addPostWithMedia(this.page.pageId, "", this.target, FriendPage.getPublicationText(this.page), (ArrayList<MediaAttachment>) null);
		}

		// Mettre à jour le compte
		FriendStore.profile.incrementCounter();

		// Queued only after the post is stored, so the feed refresh in UploadFinishTask already
		// sees it.
		this.page.runOnUiThread(new UploadFinishTask(this, this.caption, this.target, this.dialog));
	}
}
