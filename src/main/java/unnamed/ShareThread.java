/*
 * A background thread that shares the adapter's selected post. It shows the progress dialog on the
 * UI thread and splits the post's comma-separated address. It then rebuilds the address into a
 * record tagged "sharing" or "sharing_ttt", with the adapter's label URL-encoded at the end.
 * Depending on the adapter's shareMode, it stores and sends that record. Mode 0 saves it through
 * XmlStore and sends it to the friends in visibilityFilter, or to all friends. Mode 1 adds it for
 * each friend in selections, and mode 2 for every friend. Media parts are copied into each
 * friend's folder under new ids. HideProgressRunnable then runs on the UI thread.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class ShareThread extends Thread {
	
	PublicationAdapter3 outer;
	private final String message;
	private final String infos;
	private final String timestamp;
	private final ProgressDialog prg;

	ShareThread(PublicationAdapter3 outer, String message, String infos, String timestamp, ProgressDialog prg) {
		this.outer = outer;
		this.message = message;
		this.infos = infos;
		this.timestamp = timestamp;
		this.prg = prg;
	}

	@Override
	public final void run() {
		// The dialog is posted rather than shown directly because this code runs off the UI
		// thread, so it may appear after the work below has started.
		this.outer.activity.runOnUiThread(new ShowProgressRunnable3(this, this.prg));
		// The first field picks the rebuild. Each tag needs a fixed number of fields: "sharing" at
		// least 4, "ttt" at least 5, "sharing_ttt" at least 7, and any other tag at least 1.
		final String[] rawDataSplit2 = outer.selectedPost.address.split(",");
		String rawData = "";
		if (rawDataSplit2[0].equals("sharing")) {
			// A post that was already shared keeps its tag and first three fields, and only the
			// label is replaced. Example: "sharing,a,b,c,old" becomes "sharing,a,b,c," followed by
			// the encoded current label.
			rawData = "sharing," + rawDataSplit2[1] + "," + rawDataSplit2[2] + "," + rawDataSplit2[3] + "," + AppUtils.urlEncode(this.outer.label);
		} else if (rawDataSplit2[0].equals("ttt")) {
			// An empty name writes "0" in place of the author's number. Otherwise the number
			// stored for that id is encrypted and URL-encoded.
			if ( ! (outer.selectedPost.name.equals(""))) {
				final String encriptedUserNumero = AppUtils.getEncryption(this.outer.activity).encryptOrNull(FriendStore.getNumeroById(outer.selectedPost.name));
				// From the address, only field 1 up to its first space, field 3 and field 4 are
				// kept. Field 2 is dropped.
				rawData = "sharing_ttt," + this.outer.selectedPost.contentType + "," + AppUtils.urlEncode(encriptedUserNumero) + "," + this.outer.selectedPost.body + "," + rawDataSplit2[1].split(" ")[0]
						+ "," + rawDataSplit2[3] + "," + rawDataSplit2[4] + "," + AppUtils.urlEncode(this.outer.label);
			} else {
				rawData = "sharing_ttt," + this.outer.selectedPost.contentType + ",0," + this.outer.selectedPost.body + "," + rawDataSplit2[1].split(" ")[0] + "," + rawDataSplit2[3] + "," + rawDataSplit2[4]
						+ "," + AppUtils.urlEncode(this.outer.label);
			}
		} else if (rawDataSplit2[0].equals("sharing_ttt")) {
			// An existing "sharing_ttt" record keeps its six fields, and only the label is
			// replaced.
			rawData = "sharing_ttt," + rawDataSplit2[1] + "," + rawDataSplit2[2] + "," + rawDataSplit2[3] + "," + rawDataSplit2[4] + "," + rawDataSplit2[5] + "," + rawDataSplit2[6] + ","
					+ AppUtils.urlEncode(this.outer.label);
		} else {
			// Any other tag becomes a "sharing" record built from the post's content type, author
			// number and body.
			if ( ! (this.outer.selectedPost.name.equals(""))) {
				final String encriptedUserNumero = AppUtils.getEncryption(this.outer.activity).encryptOrNull(FriendStore.getNumeroById(outer.selectedPost.name));
				rawData = "sharing," + this.outer.selectedPost.contentType + "," + AppUtils.urlEncode(encriptedUserNumero) + "," + this.outer.selectedPost.body + "," + AppUtils.urlEncode(this.outer.label);
			} else {
				rawData = "sharing," + this.outer.selectedPost.contentType + ",0," + this.outer.selectedPost.body + "," + AppUtils.urlEncode(this.outer.label);
			}
		}
		
		String userName = " ";
		// Splitting the rebuilt record gives the fields passed to the send calls: indices 1 to 3
		// for "sharing" and 1 to 6 for "sharing_ttt".
		final String[] rawDataSplit3 = rawData.split(",");
		// userName is a single space when the source tag is "ttt" or "sharing_ttt", and the post's
		// subject otherwise.
		if (rawDataSplit2[0].equals("ttt") || rawDataSplit2[0].equals("sharing_ttt")) {
			userName = " ";
		} else {
			userName = this.outer.selectedPost.subject;
		}
		// A mode other than 0, 1 or 2 skips storing and sending, but the progress dialog is still
		// hidden at the end.
		switch (this.outer.shareMode) {
		default:
			break;
		case 0:
			// The media branch needs both a non-null parts list and isSharing set. Otherwise the
			// text-only branch runs, even when the post has parts.
			if (this.outer.selectedPost.parts != null && this.outer.isSharing) {
				String friendNums = "";
				// An empty visibilityFilter means all friends. Otherwise it holds the
				// comma-separated ids chosen in the visibility dialog.
				if (PublicationAdapter3.visibilityFilter.equals("")) {
					friendNums = FriendStore.getAllFriendNumeros();
				} else {
					friendNums = FriendStore.getFriendNumerosByIds(PublicationAdapter3.visibilityFilter.split(","));
				}
				// The publication receiver is registered with the same numbers, message, infos and
				// timestamp before sendShareMedia is called.
				this.outer.activity.publisher.registerPublicationReceiver(friendNums, this.message, this.infos, this.timestamp, this.outer.selectedPost.getPartPaths(null));
				XmlStore.savePost(rawData, PublicationAdapter3.visibilityFilter, this.timestamp, userName, this.outer.selectedPost.getParts());
				// The in-memory post data is updated only when it is already loaded.
				if (XmlStore.getPostData() != null) {
					XmlStore.loadPostData().addPostSafely(this.outer.activity, userName, this.timestamp, rawData, PublicationAdapter3.visibilityFilter, this.outer.selectedPost.getParts());
				}
				// The stored post count includes this post.
				AppDataStore.putInt2("nbPosts", this.outer.getCount() + 1);
				// Both branches make the same call, because friendNums already reflects the
				// filter.
				if (PublicationAdapter3.visibilityFilter.equals("")) {
					this.outer.activity.publisher.sendShareMedia(friendNums, this.timestamp, rawDataSplit3[1], rawDataSplit3[2], rawDataSplit3[3], userName, this.outer.label);
				} else {
					this.outer.activity.publisher.sendShareMedia(friendNums, this.timestamp, rawDataSplit3[1], rawDataSplit3[2], rawDataSplit3[3], userName, this.outer.label);
				}
			} else {
				XmlStore.savePost(rawData, PublicationAdapter3.visibilityFilter, this.timestamp, userName, (ArrayList<MediaAttachment>) null);
				if (XmlStore.getPostData() != null) {
					XmlStore.loadPostData().addPostSafely(this.outer.activity, userName, this.timestamp, rawData, PublicationAdapter3.visibilityFilter, null);
				}
				AppDataStore.putInt2("nbPosts", this.outer.getCount() + 1);
				if (PublicationAdapter3.visibilityFilter.equals("")) {
					// rawData is always built with one of these two tags, so one of the sends
					// runs.
					if (rawDataSplit3[0].equals("sharing")) {
						this.outer.activity.publisher.sendShare(FriendStore.getAllFriendNumeros(), this.timestamp, rawDataSplit3[1], rawDataSplit3[2], rawDataSplit3[3], userName, this.outer.label);
					} else if (rawDataSplit3[0].equals("sharing_ttt")) {
						this.outer.activity.publisher.sendShareTtt(FriendStore.getAllFriendNumeros(), this.timestamp, rawDataSplit3[1], rawDataSplit3[2], rawDataSplit3[3], rawDataSplit3[4], rawDataSplit3[5],
								rawDataSplit3[6], this.outer.label);
					}
				} else {
					if (rawDataSplit3[0].equals("sharing")) {
						this.outer.activity.publisher.sendShare(
								FriendStore.getFriendNumerosByIds(PublicationAdapter3.visibilityFilter.split(",")), this.timestamp, rawDataSplit3[1], rawDataSplit3[2], rawDataSplit3[3], userName, this.outer.label);
					} else if (rawDataSplit3[0].equals("sharing_ttt")) {
						this.outer.activity.publisher.sendShareTtt(FriendStore.getFriendNumerosByIds(PublicationAdapter3.visibilityFilter.split(",")), this.timestamp, rawDataSplit3[1], rawDataSplit3[2],
								rawDataSplit3[3], rawDataSplit3[4], rawDataSplit3[5], rawDataSplit3[6], this.outer.label);
					}
				}
			}
			break;
		case 1:
			// Mode 1 turns each index in selections into a friend through this list, so its order
			// must match the order the indices were taken from.
			final List<Friend> friendsList = FriendStore.getFriendsList(false);
			if (this.outer.selectedPost.parts != null && this.outer.isSharing) {
				final String[] friendIds = new String[PublicationAdapter3.selections.length];
				// srcIds keeps each attachment's original media id, because the loop below
				// overwrites the ids for every friend.
				final int[] srcIds = new int[this.outer.selectedPost.getParts().size()];
				for (int j = 0; j < srcIds.length; ++j) {
					srcIds[j] = this.outer.selectedPost.getParts().get(j).mediaId;
				}
				for (int i = 0; i < PublicationAdapter3.selections.length; ++i) {
					friendIds[i] = friendsList.get(PublicationAdapter3.selections[i]).id;
					for (int j = 0; j < this.outer.selectedPost.getParts().size(); ++j) {
						String ext = "";
						int mediaId = 0;
						// For the friend whose page is open, the new id comes from the in-memory
						// profile's lastMediaId, incremented and written back; for example 41
						// gives 42. Other friends get their id from FriendStore.getNewMediaId.
						if (FriendStore.profile != null && friendsList.get(PublicationAdapter3.selections[i]).id.equals(FriendStore.currentPageId)) {
							mediaId = FriendStore.profile.lastMediaId + 1;
							FriendStore.profile.lastMediaId = mediaId;
						} else {
							mediaId = FriendStore.getNewMediaId(friendsList.get(PublicationAdapter3.selections[i]).id);
						}
						ext = this.outer.selectedPost.getParts().get(j).getExtension(null);
						try {
							// Copies Profile/<original id><ext> to <friend id>/<new id><ext> under
							// the social directory. A failed copy only prints its trace, and the
							// post is still added.
							AppUtils.copyFile(new File(WeezyService.getSocialDir() + "/Profile/" + this.outer.selectedPost.getParts().get(j).mediaId + ext),
									new File(WeezyService.getSocialDir() + "/" + friendsList.get(PublicationAdapter3.selections[i]).id + "/", mediaId + ext));
						} catch (IOException e3) {
							e3.printStackTrace();
						}
						// Rewrites the attachment's id so the post added below refers to the
						// friend's copy. The ids are set back from srcIds after this friend.
						this.outer.selectedPost.getParts().get(j).mediaId = mediaId;
					}
					FriendStore.addPostWithMedia(friendsList.get(PublicationAdapter3.selections[i]).id, rawData, this.timestamp, userName, this.outer.selectedPost.getParts());
					AppUtils.logDebug("SHARE", "Id Ami: " + friendsList.get(PublicationAdapter3.selections[i]).id);
					if (FriendStore.currentPageId != null && FriendStore.profile != null && friendsList.get(PublicationAdapter3.selections[i]).id.equals(FriendStore.currentPageId)) {
						// The open profile page also gets the message in memory, built from a
						// fresh AttachmentItem while the ids still point at this friend's copies.
						FriendStore.profile.addMessage(this.outer.activity, userName, this.timestamp, rawData, new AttachmentItem(this.outer.selectedPost).getParts());
						FriendStore.profile.incrementCounter();
					}
					// Without this restore, the next friend's copy would read this friend's new id
					// as its source name in the Profile folder.
					for (int j = 0; j < srcIds.length; ++j) {
						this.outer.selectedPost.getParts().get(j).mediaId = srcIds[j];
					}
				}
				// One receiver registration and one send cover all chosen friends, and they happen
				// only after every copy is made.
				final String friendNums = FriendStore.getFriendNumerosByIds(friendIds);
				this.outer.activity.publisher.registerPublicationReceiver(friendNums, this.message, this.infos, this.timestamp, this.outer.selectedPost.getPartPaths(null));
				this.outer.activity.publisher.sendShareMediaYou(friendNums, this.timestamp, rawDataSplit3[1], rawDataSplit3[2], rawDataSplit3[3], userName, this.outer.label);
			} else {
				// Text-only path: each chosen friend gets the record with no attachments, and the
				// open profile page is updated in memory too.
				final String[] friendIds = new String[PublicationAdapter3.selections.length];
				for (int i = 0; i < PublicationAdapter3.selections.length; ++i) {
					FriendStore.addPostWithMedia(friendsList.get(PublicationAdapter3.selections[i]).id, rawData, this.timestamp, userName, (ArrayList<MediaAttachment>) null);
					AppUtils.logDebug("SHARE", "Id Ami: " + friendsList.get(PublicationAdapter3.selections[i]).id);
					friendIds[i] = friendsList.get(PublicationAdapter3.selections[i]).id;
					if (FriendStore.currentPageId != null && FriendStore.profile != null && friendsList.get(PublicationAdapter3.selections[i]).id.equals(FriendStore.currentPageId)) {
						FriendStore.profile.addMessage(this.outer.activity, userName, this.timestamp, rawData, null);
						FriendStore.profile.incrementCounter();
					}
				}
				if (rawDataSplit3[0].equals("sharing")) {
					this.outer.activity.publisher.sendShareYou(FriendStore.getFriendNumerosByIds(friendIds), this.timestamp, rawDataSplit3[1], rawDataSplit3[2], rawDataSplit3[3], userName, this.outer.label);
				} else if (rawDataSplit3[0].equals("sharing_ttt")) {
					this.outer.activity.publisher.sendShareYouTtt(FriendStore.getFriendNumerosByIds(friendIds), this.timestamp, rawDataSplit3[1], rawDataSplit3[2], rawDataSplit3[3], rawDataSplit3[4],
							rawDataSplit3[5], rawDataSplit3[6], this.outer.label);
				}
			}
			break;
		case 2:
			// Mode 2 takes every friend id instead of selections. Apart from that, it follows mode
			// 1 step for step.
			final String[] friendIds = FriendStore.getFriendIds(false);
			if (this.outer.selectedPost.parts != null && this.outer.isSharing) {
				final int[] srcIds = new int[this.outer.selectedPost.getParts().size()];
				for (int j = 0; j < srcIds.length; ++j) {
					srcIds[j] = this.outer.selectedPost.getParts().get(j).mediaId;
				}
				for (int i = 0; i < friendIds.length; ++i) {
					for (int j = 0; j < this.outer.selectedPost.getParts().size(); ++j) {
						String ext = "";
						int mediaId = 0;
						if (FriendStore.profile != null && friendIds[i].equals(FriendStore.currentPageId)) {
							mediaId = FriendStore.profile.lastMediaId + 1;
							FriendStore.profile.lastMediaId = mediaId;
						} else {
							mediaId = FriendStore.getNewMediaId(friendIds[i]);
						}
						ext = this.outer.selectedPost.getParts().get(j).getExtension(null);
						try {
							AppUtils.copyFile(new File(WeezyService.getSocialDir() + "/Profile/" + this.outer.selectedPost.getParts().get(j).mediaId + ext), new File(WeezyService.getSocialDir()
									+ "/" + friendIds[i] + "/", mediaId + ext));
						} catch (IOException e2) {
							e2.printStackTrace();
						}
						this.outer.selectedPost.getParts().get(j).mediaId = mediaId;
					}
					FriendStore.addPostWithMedia(friendIds[i], rawData, this.timestamp, userName, this.outer.selectedPost.getParts());
					AppUtils.logDebug("SHARE", "Id Ami: " + friendIds[i]);
					if (FriendStore.currentPageId != null && FriendStore.profile != null && friendIds[i].equals(FriendStore.currentPageId)) {
						FriendStore.profile.addMessage(this.outer.activity, userName, this.timestamp, rawData, new AttachmentItem(this.outer.selectedPost).getParts());
						FriendStore.profile.incrementCounter();
					}
					// This restore serves the same purpose as in mode 1: each friend's copy must
					// start from the original ids.
					for (int j = 0; j < srcIds.length; ++j) {
						this.outer.selectedPost.getParts().get(j).mediaId = srcIds[j];
					}
				}
				final String friendNums = FriendStore.getFriendNumerosByIds(friendIds);
				this.outer.activity.publisher.registerPublicationReceiver(friendNums, this.message, this.infos, this.timestamp, this.outer.selectedPost.getPartPaths(null));
				this.outer.activity.publisher.sendShareMediaYou(friendNums, this.timestamp, rawDataSplit3[1], rawDataSplit3[2], rawDataSplit3[3], userName, this.outer.label);
			} else {
				for (int i = 0; i < friendIds.length; ++i) {
					FriendStore.addPostWithMedia(friendIds[i], rawData, this.timestamp, userName, (ArrayList<MediaAttachment>) null);
					AppUtils.logDebug("SHARE", "Id Ami: " + friendIds[i]);
					if (FriendStore.currentPageId != null && FriendStore.profile != null && friendIds[i].equals(FriendStore.currentPageId)) {
						FriendStore.profile.addMessage(this.outer.activity, userName, this.timestamp, rawData, null);
						FriendStore.profile.incrementCounter();
					}
				}
				if (rawDataSplit3[0].equals("sharing")) {
					this.outer.activity.publisher.sendShareYou(FriendStore.getFriendNumerosByIds(friendIds), this.timestamp, rawDataSplit3[1], rawDataSplit3[2], rawDataSplit3[3], userName, this.outer.label);
				} else if (rawDataSplit3[0].equals("sharing_ttt")) {
					this.outer.activity.publisher.sendShareYouTtt(FriendStore.getFriendNumerosByIds(friendIds), this.timestamp, rawDataSplit3[1], rawDataSplit3[2], rawDataSplit3[3], rawDataSplit3[4],
							rawDataSplit3[5], rawDataSplit3[6], this.outer.label);
				}
			}
			break;
		}
		// Posted after every mode, including unknown ones, so the dialog shown at the start is
		// dismissed.
		this.outer.activity.runOnUiThread(new HideProgressRunnable(this, this.prg));
	}
}
