/*
 * Runs when the delete slide ends and carries out the removal that DeleteConfirmListener only
 * animated. An enabled message with a non-empty title is deleted from the SMS provider, and a
 * disabled one is dropped from the pending store instead. The same item is removed, by title, from
 * ChatAdapter's static list when that list shows the same thread. The item then leaves this
 * adapter's list, the view refreshes, and RefreshLastMessageTask starts on a new thread.
 */
package unnamed;

import android.net.Uri;
import android.view.animation.Animation;

import com.sms.social.weezy.QuickReply;

final class DeleteAnimationListener2 implements Animation.AnimationListener {
	DeleteConfirmListener parent;
	private final int position;
	
	DeleteAnimationListener2(DeleteConfirmListener parent, final int position) {
		this.parent = parent;
		this.position = position;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		if (((ScheduledMessage)this.parent.parent.adapter.messages.get(this.position)).enabled) { //Delete au niveau de l'application messagerie
			final int repeat = ((ScheduledMessage)this.parent.parent.adapter.messages.get(this.position)).repeat;
			// Only received or sent rows that carry a provider id are deleted; title is appended
			// to the SMS URI as that id.
			if ((repeat == 1 || repeat == 2) && ((ScheduledMessage)this.parent.parent.adapter.messages.get(this.position)).title != null && !((ScheduledMessage)this.parent.parent.adapter.messages.get(this.position)).title.equals("")) {
				this.parent.parent.adapter.reply.getContentResolver().delete(Uri.parse("content://sms/" + ((ScheduledMessage)this.parent.parent.adapter.messages.get(this.position)).title), null, null);
			}
		}
		else { //Si c'est un détail de pending.
			this.parent.parent.adapter.removePending(this.position);
		}
		if (ChatAdapter.messages != null && ChatAdapter.threadId != null && ChatAdapter.address != null && ChatAdapter.threadId.equals(QuickReply.threadId)) {
			// Scans from newest to oldest and removes only the first item whose title matches.
			for (int i = ChatAdapter.messages.size() - 1; i >= 0; i--) {
				AppUtils.logMessage("i: " + i);
				if (((ScheduledMessage)ChatAdapter.messages.get(i)).title.equals(((ScheduledMessage)this.parent.parent.adapter.messages.get(this.position)).title)) {
					ChatAdapter.messages.remove(i);
					break;
				}
			}
		}
		// The item is removed only after the lookups above, which still read it by position.
		this.parent.parent.adapter.messages.remove(this.position);
		this.parent.parent.adapter.notifyDataSetChanged();
		new Thread(new RefreshLastMessageTask(this)).start();
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {}
	
	@Override
	public void onAnimationStart(Animation animation) {}
}
