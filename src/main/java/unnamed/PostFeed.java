/*
 * Holds a newest-first list of posts, each with its comment and media lists, and edits it in
 * place. Posts are found by their body string. Comments are found by their date inside a post.
 */
package unnamed;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class PostFeed {
	/**
	 * Stays null when the constructor gets true, and every method dereferences it, so it must be
	 * assigned before use.
	 */
	public ArrayList<AttachmentItem> items;

	public int pageId;


	/**
	 * Only the first post whose body matches is searched, and only its first comment whose date
	 * equals address is removed; when nothing matches, nothing changes.
	 */
	public final void removeComment(final String body, final String address) {
		for (int i = 0; i < items.size(); i++) {
			if (body.equals(items.get(i).body)) {
				for (int ii = 0; ii < items.get(i).extraParts.size(); ii++) {
					if (((Comment) items.get(i).extraParts.get(ii)).date.equals(address)) {
						items.get(i).extraParts.remove(ii);
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * Adds the comment to the first post whose body matches; if no post matches, the comment is
	 * dropped silently.
	 */
	public final void addComment(final String body, final String id, final String nameOrNumero, final String contentType, final String subject) {
		for (int i = 0; i < items.size(); i++) {
			if (body.equals(items.get(i).body)) {
				items.get(i).extraParts.add(new Comment(id,
						nameOrNumero,
						contentType,
						subject));
				break;
			}
		}
	}

	/**
	 * With media, the post gets one placeholder attachment whose id and sizes are 0 and whose
	 * state is "pending"; otherwise its media list is null.
	 */
	public final void addPost(final String address, final String contentType, final String subject, final String body, final String fileName, final boolean hasMedia) {
		ArrayList<MediaAttachment> mediaItems = null;
		if (hasMedia) {
			mediaItems = new ArrayList<MediaAttachment>();
			mediaItems.add(new MediaAttachment(
						0,
						"pending",
						0,
						0
					));
		}
		// Inserting at index 0 keeps the newest post first; the two extra fields are empty
		// strings.
		items.add(0, new AttachmentItem(address, subject, body, contentType, fileName, "", "",
				mediaItems, new ArrayList<Comment>()));
	}

	public final ConversationSlot createAdapter() {
		return new ConversationSlot(this);
	}

	public final void removeItem(final int id) {
		items.remove(id);
	}

	/**
	 * Changes to the list happen only on the UI thread: a direct insert on the main looper,
	 * otherwise a PendingMessageAdder queued with runOnUiThread.
	 */
	public final void addPostSafely(final Activity activity, final String subject, final String body,
			final String contentType, final String weezyId, final ArrayList<MediaAttachment> mediaItems) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// The address is empty and the fourth field is the profile name, so the field order
			// differs from addPost.
			items.add(0, new AttachmentItem("",
					subject, body, AppDataStore.getProfileName(),
					contentType, weezyId, "",
					mediaItems,
					new ArrayList<Comment>()));
		} else {
			activity.runOnUiThread(new PendingMessageAdder(this, subject, body, contentType, weezyId, mediaItems));
		}
	}

	public PostFeed(final boolean hasMediaContent) {
		if (!hasMediaContent) {
			this.items = new ArrayList<AttachmentItem>();
		}
	}

	/**
	 * Collects the mediaId of every attachment of every post, in list order; posts with null parts
	 * add nothing, so an empty feed gives an empty list.
	 */
	public final List<Integer> collectPostIds() {
		List<Integer> mediaIds = new ArrayList<Integer>();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).parts != null) {
				for (int ii = 0; ii < items.get(i).getParts().size(); ii++) {
					mediaIds.add(((MediaAttachment) items.get(i).getParts().get(ii)).mediaId);
				}
			}
		}
		return mediaIds;
	}
}
