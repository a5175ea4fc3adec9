/*
 * Background thread that re-shares the post selected in PublicationAdapter. It shows a progress
 * dialog on the UI thread and rewrites the post's comma-separated address into a sharing or
 * sharing_ttt payload. Then, according to shareVisibility, it stores the payload in the chosen
 * friends' pages (1), the user's own post list (0) or every friend's page (2), copying media files
 * when the post has parts. It sends the payload through the activity's postSender. Its last step
 * posts DismissProgressRunnable, which closes the dialogs and refreshes the count when the user's
 * own page was a target.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads selectedPost, pendingContent, pendingFlag, shareVisibility and userId from the activity,
 * and the static choice fields, while it runs rather than copying them when the thread starts.
 */
final class ShareTask extends Thread {
    /**
     * postId and senderId only reach registerPublicationReceiver, in the branches that share
     * media.
     */
    private final String postId;
    private final String senderId;
    PublicationAdapter activity;
    /**
     * Tag stored with every saved copy and sent with each share message.
     */
    private final String postTag;
    private final ProgressDialog progressDialog;

    ShareTask(PublicationAdapter frgmnt, String postId, String senderId, String postTag, ProgressDialog dialog) {
        this.activity = frgmnt;
        this.postId = postId;
        this.senderId = senderId;
        this.postTag = postTag;
        this.progressDialog = dialog;
    }

    public final void run() {
        // runOnUiThread is needed because run executes off the UI thread, where dialogs cannot be
        // shown.
        this.activity.friendPage.runOnUiThread(new ShowProgressRunnable2(this, this.progressDialog));
        String postContent;
        // The first field of the selected post's address tells whether the post is already a share
        // (sharing, sharing_ttt), a ttt post or a plain post.
        String[] postFields = this.activity.selectedPost.address.split(",");

        // Re-sharing a share keeps its three original fields and only replaces the comment; for
        // example, "sharing,a,b,c" becomes "sharing,a,b,c," plus the encoded pendingContent.
        if(postFields[0].equals("sharing")) {
            postContent = "sharing," + postFields[1] + "," + postFields[2] + "," + postFields[3] + "," + AppUtils.urlEncode(this.activity.pendingContent);
        }
        else if(postFields[0].equals("ttt")) {
            String encrypted = AppUtils.getEncryption(this.activity.friendPage).encryptOrNull(FriendStore.getNumeroById(this.activity.selectedPost.name));
            StringBuilder sb = new StringBuilder("sharing_ttt,").append(this.activity.selectedPost.contentType).append(",").append(AppUtils.urlEncode(encrypted)).append(",").append(this.activity
                    .selectedPost.body).append(",").append(postFields[1].split(" ")[0]).append(",").append(postFields[3]).append(",").append(postFields[4]).append(",").append(AppUtils.urlEncode(
                            this.activity.pendingContent));
            postContent = sb.toString();
        }
        else if(postFields[0].equals("sharing_ttt")) {
            postContent = "sharing_ttt," + postFields[1] + "," + postFields[2] + "," + postFields[3] + "," + postFields[4] + "," + postFields[5] + "," + postFields[6] + "," + AppUtils.urlEncode(this
                    .activity.pendingContent);
        }
        else {
            // Any other post becomes a plain share of its content type, the author's encrypted
            // numero, its body and the comment.
            String encrypted = AppUtils.getEncryption(this.activity.friendPage).encryptOrNull(FriendStore.getNumeroById(this.activity.selectedPost.name));
            StringBuilder sb = new StringBuilder("sharing,").append(this.activity.selectedPost.contentType).append(",").append(AppUtils.urlEncode(encrypted)).append(",").append(this.activity.selectedPost
                    .body).append(",").append(AppUtils.urlEncode(this.activity.pendingContent));
            postContent = sb.toString();
        }

        // Every branch above starts the payload with the literal sharing or sharing_ttt, so the
        // tests on field 0 below always match one of the two.
        String[] postContentFields = postContent.split(",");
        // Set only when visibility 1 includes the user's own id; it makes DismissProgressRunnable
        // refresh the list and post count.
        boolean isMineProfile = false;
        String postSubject = this.activity.selectedPost.subject;
        // A shareVisibility other than 0, 1 or 2 stores and sends nothing, but the dialogs are
        // still dismissed at the end.
        switch(this.activity.shareVisibility) {
            case 1: {
                // visibilityChoice holds positions in this list, as ticked in the share-with
                // dialog.
                List friendList = FriendStore.getFriendsList(false);

                // Without parts, or when pendingFlag is false, only text is stored and sent; media
                // copying happens in the else branch.
                if(this.activity.selectedPost.parts == null || !this.activity.pendingFlag) {
                    String[] destIds = new String[PublicationAdapter.visibilityChoice.length];

                    for(int i = 0; i < PublicationAdapter.visibilityChoice.length; i++) {
                        // Each chosen friend's page gets its own stored copy, and the friend's id
                        // goes into destIds at the same index for the recipient numbers.
                        FriendStore.addPostWithMedia(((Friend)friendList.get(PublicationAdapter.visibilityChoice[i])).id, postContent, this.postTag, postSubject, null);
                        AppUtils.logDebug("SHARE", "Id Ami: " + ((Friend)friendList.get(PublicationAdapter.visibilityChoice[i])).id);
                        destIds[i] = ((Friend)friendList.get(PublicationAdapter.visibilityChoice[i].intValue())).id;
                        if(this.activity.userId.equals(((Friend)friendList.get(PublicationAdapter.visibilityChoice[i].intValue())).id)) {
                            isMineProfile = true;
                        }
                    }

                    // When the user is among the targets, the share is also added to the in-memory
                    // profile and its counter is raised.
                    if(isMineProfile) {
                        FriendStore.profile.addMessage(this.activity.friendPage, postSubject, this.postTag, postContent, null);
                        FriendStore.profile.incrementCounter();
                    }

                    if(postContentFields[0].equals("sharing")) {
                        this.activity.friendPage.postSender.sendShare(FriendStore.getFriendNumerosByIds(destIds), this.postTag, postContentFields[1], postContentFields[2], postContentFields[3],
                                postSubject, this.activity.pendingContent);
                    } else {
                        if(postContentFields[0].equals("sharing_ttt")) {
                            this.activity.friendPage.postSender.sendShareTtt(FriendStore.getFriendNumerosByIds(destIds), this.postTag, postContentFields[1], postContentFields[2],
                                postContentFields[3], postContentFields[4], postContentFields[5], postContentFields[6], this.activity.pendingContent);
                        }
                    }
                }
                else {
                    String[] destIds = new String[PublicationAdapter.visibilityChoice.length];
                    isMineProfile = false;
                    // The original mediaIds are saved so that each recipient's copies start from
                    // the user's files and the parts can be put back after every recipient.
                    int[] srcIds = new int[this.activity.selectedPost.getParts().size()];
                    for(int j = 0; j < srcIds.length; j++) {
                        srcIds[j] = this.activity.selectedPost.getParts().get(j).mediaId;
                    }
                    for(int i = 0; i < PublicationAdapter.visibilityChoice.length; i++) {
                        destIds[i] = ((Friend)friendList.get(PublicationAdapter.visibilityChoice[i])).id;
                        // For each recipient other than the user, every part gets a new media id
                        // in that recipient's folder and its file is copied there; the user's own
                        // entry keeps the parts unchanged.
                        if(!this.activity.userId.equals(((Friend)friendList.get(PublicationAdapter.visibilityChoice[i].intValue())).id)) {
                            for(int j = 0; j < this.activity.selectedPost.getParts().size(); j++) {
                                int newMediaId;
                                // When the recipient is the page loaded in FriendStore.profile,
                                // the id comes from its lastMediaId counter so the in-memory page
                                // stays in step; otherwise getNewMediaId supplies it. For example,
                                // a lastMediaId of 12 yields 13 and leaves 13 stored.
                                if(FriendStore.profile != null && ((Friend)friendList.get(PublicationAdapter.visibilityChoice[i])).id.equals(FriendStore.currentPageId)) {
                                    newMediaId = ++FriendStore.profile.lastMediaId;
                                } else {
                                    newMediaId = FriendStore.getNewMediaId(((Friend)friendList.get(PublicationAdapter.visibilityChoice[i])).id);
                                }

                                // The extension is read while mediaId still holds the original
                                // value, before this part is renumbered below.
                                String ext = this.activity.selectedPost.getParts().get(j).getExtension(this.activity.userId);


                                // A failed copy is only logged; the post is still saved with the
                                // new media id.
                                try {
                                    AppUtils.copyFile(new File(WeezyService.getSocialDir() + "/" + this.activity.userId + "/" + this.activity.selectedPost.getParts().get(j).mediaId + ext),
                                            new File(WeezyService.getSocialDir() + "/" + ((Friend)friendList.get(PublicationAdapter.visibilityChoice[i].intValue())).id + "/", newMediaId + ext));
                                } catch(IOException e) {
                                    e.printStackTrace();
                                }

                                // The part's mediaId is replaced in place for this recipient's
                                // entry, and set back from srcIds once that entry is saved.
                                this.activity.selectedPost.getParts().get(j).mediaId = newMediaId;
                            }

                            // addPostWithMedia receives the parts list itself, carrying this
                            // recipient's ids at this point.
                            FriendStore.addPostWithMedia(((Friend)friendList.get(PublicationAdapter.visibilityChoice[i].intValue())).id, postContent, this.postTag, postSubject, this.activity.selectedPost.getParts());
                            // The next recipient's copy builds its source path from mediaId, so
                            // without this restore it would look for this recipient's ids in the
                            // user's folder.
                            for(int j = 0; j < srcIds.length; j++) {
                                this.activity.selectedPost.getParts().get(j).mediaId = srcIds[j];
                            }
                        }
                        else {
                            // The user's own page gets the parts with their original ids, since
                            // the files already sit in the user's folder.
                            isMineProfile = true;
                            FriendStore.addPostWithMedia(((Friend)friendList.get(PublicationAdapter.visibilityChoice[i].intValue())).id, postContent, this.postTag, postSubject, this.activity.selectedPost.getParts());
                        }

                        AppUtils.logDebug("SHARE", "Id Ami: " + ((Friend)friendList.get(PublicationAdapter.visibilityChoice[i].intValue())).id);
                    }

                    // All recipients, the user included if chosen, share one registration and one
                    // media share message.
                    String to = FriendStore.getFriendNumerosByIds(destIds);
                    this.activity.friendPage.postSender.registerPublicationReceiver(to, this.postId, this.senderId, this.postTag, this.activity.selectedPost.getPartPaths(this.activity.userId));

                    if(isMineProfile) {
                        FriendStore.profile.addMessage(this.activity.friendPage, postSubject, this.postTag, postContent, this.activity.selectedPost.getParts());
                        FriendStore.profile.incrementCounter();
                    }
                    // Media shares send fields 1 to 3 whatever the payload type; for sharing_ttt
                    // these are its content type, encrypted numero and body.
                    this.activity.friendPage.postSender.sendShareMedia(to, this.postTag, postContentFields[1], postContentFields[2], postContentFields[3], postSubject, this.activity.pendingContent);
                }
                break;
            }
            // Visibility 0 stores the share in the user's own post list and sends it to the
            // audience in PublicationAdapter.currentText, a comma-separated id list in which an
            // empty value means all friends.
            case 0: {
                if(this.activity.selectedPost.parts != null && this.activity.pendingFlag) {
                    String to;
                    if(PublicationAdapter.currentText.equals("")) {
                        to = FriendStore.getAllFriendNumeros();
                    }
                    else {
                        to = FriendStore.getFriendNumerosByIds(PublicationAdapter.currentText.split(","));
                    }

                    this.activity.friendPage.postSender.registerPublicationReceiver(to, this.postId, this.senderId, this.postTag, this.activity.selectedPost.getPartPaths(this.activity.userId));
                    // A post id is reserved first, from the loaded post data's pageId counter when
                    // it is present, otherwise from XmlStore.nextPostId().
                    int id = 0;
                    if(XmlStore.getPostData() != null) {
                        id = ++XmlStore.loadPostData().pageId;
                    }
                    else {
                        id = XmlStore.nextPostId();
                    }

                    // Parts are copied into the Profile folder under their existing media ids,
                    // without renumbering.
                    for(int i = 0; i < this.activity.selectedPost.getParts().size(); i++) {
                        String ext = this.activity.selectedPost.getParts().get(i).getExtension(this.activity.userId);

                        try {
                            AppUtils.copyFile(new File(WeezyService.getSocialDir() + "/" + this.activity.userId + "/" + this.activity.selectedPost.getParts().get(i).mediaId + ext), new File(WeezyService.getSocialDir
                                     () + "/Profile/", this.activity.selectedPost.getParts().get(i).mediaId + ext));
                        }
                        catch(IOException e) {
                            e.printStackTrace();
                        }
                    }

                    AppDataStore.incrementNbPosts();
                    XmlStore.savePost(postContent, PublicationAdapter.currentText, this.postTag, postSubject, this.activity.selectedPost.getParts());
                    // When post data is loaded, it gets the same post, and pageId is then set to
                    // the id reserved above.
                    if(XmlStore.getPostData() != null) {
                        XmlStore.loadPostData().addPostSafely(this.activity.friendPage, postSubject, this.postTag, postContent, PublicationAdapter.currentText, this.activity.selectedPost.getParts());
                        XmlStore.loadPostData().pageId = id;
                    }

                    // Both audiences call sendShareMediaYou with the same arguments; only to
                    // differs, as computed earlier.
                    if(PublicationAdapter.currentText.equals("")) {
                        this.activity.friendPage.postSender.sendShareMediaYou(to, this.postTag, postContentFields[1], postContentFields[2], postContentFields[3], postSubject, this.activity.pendingContent);
                    }
                    else {
                        this.activity.friendPage.postSender.sendShareMediaYou(to, this.postTag, postContentFields[1], postContentFields[2], postContentFields[3], postSubject, this.activity.pendingContent);
                    }
                } else {
                    // A text-only own post is counted and saved to file and to the loaded post
                    // data before the message is sent.
                    AppDataStore.incrementNbPosts();
                    XmlStore.savePost(postContent, PublicationAdapter.currentText, this.postTag, postSubject, null);
                    if(XmlStore.getPostData() != null) {
                        XmlStore.loadPostData().addPostSafely(this.activity.friendPage, postSubject, this.postTag, postContent, PublicationAdapter.currentText, null);
                    }

                    String to;
                    if(PublicationAdapter.currentText.equals("")) {
                        to = FriendStore.getAllFriendNumeros();

                        if(postContentFields[0].equals("sharing")) {
                            this.activity.friendPage.postSender.sendShareYou(to, this.postTag, postContentFields[1], postContentFields[2], postContentFields[3], postSubject, this.activity.pendingContent);
                        }
                        else {
                            if(postContentFields[0].equals("sharing_ttt")) {
                                this.activity.friendPage.postSender.sendShareYouTtt(to, this.postTag, postContentFields[1], postContentFields[2], postContentFields[3], postContentFields[4],
                                        postContentFields[5], postContentFields[6], this.activity.pendingContent);
                            }
                        }

                    } else {
                        to = FriendStore.getFriendNumerosByIds(PublicationAdapter.currentText.split(","));

                        if(postContentFields[0].equals("sharing")) {
                            this.activity.friendPage.postSender.sendShareYou(to, this.postTag, postContentFields[1], postContentFields[2], postContentFields[3], postSubject, this.activity.pendingContent);
                        }
                        else {
                            if(postContentFields[0].equals("sharing_ttt")) {
                                this.activity.friendPage.postSender.sendShareYouTtt(to, this.postTag, postContentFields[1], postContentFields[2], postContentFields[3], postContentFields[4],
                                        postContentFields[5], postContentFields[6], this.activity.pendingContent);
                            }
                        }
                    }
                }

                // Set after either own-post branch; visibilities 1 and 2 leave this static flag as
                // it is.
                PublicationAdapter3.refreshing = true;
                break;
            }
            // Visibility 2 shares with every friend returned by getFriendIds(false) except the
            // user.
            case 2: {
                String[] friendIds = FriendStore.getFriendIds(false);

                if(this.activity.selectedPost.parts == null || !this.activity.pendingFlag) {
                    for(int i = 0; i < friendIds.length; i++) {
                        if(!friendIds[i].equals(this.activity.userId)) {
                            FriendStore.addPostWithMedia(friendIds[i], postContent, this.postTag, postSubject, (ArrayList)null);
                            AppUtils.logDebug("SHARE", "Id Ami: " + friendIds[i]);
                        }
                        else {
                            // The user's own id is blanked rather than removed, so the array keeps
                            // its length and no page copy is written for the user.
                            friendIds[i] = "";
                        }
                    }

                    if(postContentFields[0].equals("sharing")) {
                        this.activity.friendPage.postSender.sendShare(FriendStore.getFriendNumerosByIds(friendIds), this.postTag, postContentFields[1], postContentFields[2], postContentFields[3],
                                postSubject, this.activity.pendingContent);
                    }
                    else if(postContentFields[0].equals("sharing_ttt")) {
                        this.activity.friendPage.postSender.sendShareTtt(FriendStore.getFriendNumerosByIds(friendIds), this.postTag, postContentFields[1], postContentFields[2], postContentFields[3],
                                postContentFields[4], postContentFields[5], postContentFields[6], this.activity.pendingContent);
                    }
                }
                else {

                    // Same media flow as visibility 1: snapshot the ids, then for each friend
                    // renumber and copy the parts, save, and restore the ids.
                    int[] srcIds = new int[this.activity.selectedPost.getParts().size()];
                    for(int j = 0; j < srcIds.length; j++) {
                        srcIds[j] = this.activity.selectedPost.getParts().get(j).mediaId;
                    }
                    for(int i = 0; i < friendIds.length; i++) {
                        if(!friendIds[i].equals(this.activity.userId)) {
                            for(int j = 0; j < this.activity.selectedPost.getParts().size(); j++) {
                                int newMediaId;
                                // As in visibility 1, the loaded page draws from its own
                                // lastMediaId counter so the in-memory and stored ids agree.
                                if(FriendStore.profile != null && friendIds[i].equals(FriendStore.currentPageId)) {
                                    newMediaId = ++FriendStore.profile.lastMediaId;
                                } else {
                                    newMediaId = FriendStore.getNewMediaId(friendIds[i]);
                                }


                                String ext = this.activity.selectedPost.getParts().get(j).getExtension(this.activity.userId);

                                try {
                                    AppUtils.copyFile(new File(WeezyService.getSocialDir() + "/" + this.activity.userId + "/" + this.activity.selectedPost.getParts().get(j).mediaId + ext), new File(WeezyService
                                         .getSocialDir() + "/" + friendIds[i] + "/", newMediaId + ext));
                                } catch(IOException e) {
                                    e.printStackTrace();
                                }

                                this.activity.selectedPost.getParts().get(j).mediaId = newMediaId;
                            }

                            FriendStore.addPostWithMedia(friendIds[i], postContent, this.postTag, postSubject, this.activity.selectedPost.getParts());
                            for(int j = 0; j < srcIds.length; j++) {
                                this.activity.selectedPost.getParts().get(j).mediaId = srcIds[j];
                            }
                            AppUtils.logDebug("SHARE", "Id Ami: " + friendIds[i]);
                        }
                        else {
                            friendIds[i] = "";
                        }
                    }

                    // Blanked entries stay in the array passed to getFriendNumerosByIds.
                    String to = FriendStore.getFriendNumerosByIds(friendIds);
                    this.activity.friendPage.postSender.registerPublicationReceiver(to, this.postId, this.senderId, this.postTag, this.activity.selectedPost.getPartPaths(this.activity.userId));
                    this.activity.friendPage.postSender.sendShareMedia(to, this.postTag, postContentFields[1], postContentFields[2], postContentFields[3], postSubject, this.activity.pendingContent);
                }

                break;
            }
        }

        // Here isMineProfile is false unless visibility 1 included the user, so only that case
        // refreshes the list and count.
        this.activity.friendPage.runOnUiThread(new DismissProgressRunnable(this, isMineProfile, this.progressDialog));
    }
}
