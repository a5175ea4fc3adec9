/*
 * Opens the comment dialog for one feed post when AppUtils.checkExternalStorage(..., true) allows
 * it, and keeps the dialog in activity.viewController. A post with an empty name is the user's own
 * post. The first time the user comments on such a post, a help dialog appears a second later; for
 * any other post the overscroll is tinted with the profile colour.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.sms.social.weezy.R;

final class FeedCommentClickListener implements View.OnClickListener {
    private PublicationAdapter3 owner;
    private final int position;

    FeedCommentClickListener(PublicationAdapter3 owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils.checkExternalStorage(this.owner.activity, true)) {
            // Unlike on the friend page, the adapter goes in the second constructor slot here.
            this.owner.activity.viewController = new CommentDialog((AttachmentItem) XmlStore.loadPostData().items.get(this.position), this.owner, null, null);
            this.owner.activity.viewController.show(this.owner.activity.fragmentManager, "Comment");

            if (((AttachmentItem) XmlStore.loadPostData().items.get(this.position)).name.equals("")) {
                Context context = this.owner.activity;
                int color = XmlStore.loadProfileData().ids[0];

                // One-time help shown when commenting on one's own post
                if (!AppDataStore.getBoolean("help_commentMyPost", false)) {
                    CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(context, android.R.drawable.ic_dialog_info, context.getString(R.string.comments), context.getString(R.string.help_commentMyPost), color, (byte) 0);
                    dialogBuilder.setPositiveButton(context.getString(R.string.ok), null);
                    // The help dialog is shown through ReloadRunnable after 1000 ms, on a Handler
                    // tied to the calling thread's looper. The flag is saved right away, before
                    // that delay ends.
                    new Handler().postDelayed(new ReloadRunnable(dialogBuilder), 1000L);
                    AppDataStore.putBoolean2("help_commentMyPost", true);
                }
            } else {
                ChatHelper.tintOverscroll(this.owner.activity, XmlStore.loadProfileData().ids[0]);
            }
        }
    }
}
