/*
 * Shows the comments of one publication in a dialog with one pager tab per conversation partner.
 * New comments are stored locally and sent by SMS as '#Weezy' messages. The dialog runs in one of
 * two modes, chosen by which host argument is non-null: publication-list mode through
 * publicationAdapter3, or friend-page mode through chatHostFragment. Most methods branch on that
 * same check. The constructor builds the tab list and registers an SMS receiver on the host
 * activity, and onCreateView themes and wires the views. The static handlers apply incoming
 * comments and deletions and rebuild the pager adapter. onDismiss unregisters the receiver and
 * refreshes the host when commentPosted is set.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import github.ankushsachdeva.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CommentDialog extends DialogFragment
{
    /**
     * Holds PageInfo entries, one per tab. The pager position indexes into this list, so its order
     * decides which friend a comment is sent to in sendComment.
     */
    ArrayList tabs;
    /**
     * Static flag, set whenever comments are posted, received or deleted while the dialog is open.
     * onDismiss reads it to refresh the host, then resets it.
     */
    public static boolean commentPosted = false;
    CommentPagerAdapter pagerAdapter;
    private View rootView;
    private EmojiconEditText emojiEditText;
    EditText plainEditText;
    /**
     * True when the 'emojis' preference is off. It selects the no-emoji layout and makes
     * getInputField return plainEditText.
     */
    private boolean noEmoji;
    private BroadcastReceiver smsReceiver;
    public AttachmentItem conversation;
    public PublicationAdapter3 publicationAdapter3;
    public PublicationAdapter chatHostFragment;
    public EmojiPopupHelper emojiPopup;
    ViewPager pager;
    public Context context;
    private String initialTarget;
    /**
     * Static; set true in the constructor and false in onDismiss.
     */
    public static boolean active = false;
    /**
     * Cleared in the constructor when the single friend's status is not 'friend', which makes
     * onCreateView hide the footer.
     */
    private boolean footerVisible;

    /**
     * publicationAdapter3 is checked first, so it wins when both hosts are given. With neither,
     * context stays null and no tab or receiver is set up.
     */
    public CommentDialog(AttachmentItem conversation, PublicationAdapter3 publicationAdapter3, PublicationAdapter chatHostFragment, String initialTarget)
    {
        this.noEmoji = false;
        this.footerVisible = true;
        this.tabs = new ArrayList();
        if(publicationAdapter3 != null)
        {
            this.context = publicationAdapter3.activity;
            this.publicationAdapter3 = publicationAdapter3;
        }
        else
        {
            if(chatHostFragment != null)
            {
                this.context = chatHostFragment.friendPage;
                this.chatHostFragment = chatHostFragment;
            }
        }

        this.conversation = conversation;
        this.initialTarget = initialTarget;
        if(!AppDataStore.getBoolean("emojis", true))
        {
            this.noEmoji = true;
        }

        List friends;
        if(publicationAdapter3 != null)
        {
            String[] nameParts;
            // An empty conversation name gives one tab per friend who wrote a comment or was its
            // target, sorted, plus an 'all' tab in front.
            if(conversation.name.equals(""))
            {
                friends = FriendStore.getFriendsWithStatus();

                for(int i = 0; i < friends.size(); ++i)
                {
                    // latest ends as the largest comment date, parsed as a long, among comments by
                    // or for this friend, or 0 if there are none. It is passed to PageInfo, whose
                    // ordering Collections.sort uses below.
                    long latest = 0L;

                    for(int j = 0; j < conversation.extraParts.size(); ++j)
                    {
                        if(!((Comment)conversation.extraParts.get(j)).userId.equals(((Friend)friends.get(i)).id) && !((Comment)conversation.extraParts.get(j)).target.equals(((Friend)friends.get(i)).id))
                        {
                            continue;
                        }

                        if(Long.parseLong(((Comment)conversation.extraParts.get(j)).date) > latest)
                        {
                            latest = Long.parseLong(((Comment)conversation.extraParts.get(j)).date);
                        }
                    }

                    // This loop only tests whether the friend has any matching comment. It breaks
                    // at the first match, so each friend gets at most one tab.
                    for(int k = 0; k < conversation.extraParts.size(); ++k)
                    {
                        if(((Comment)conversation.extraParts.get(k)).userId.equals(((Friend)friends.get(i)).id) || ((Comment)conversation.extraParts.get(k)).target.equals(((Friend)friends.get(i)).id))
                        {
                            // The tab title is the first word of the name, plus the second word on
                            // a new line if there is one. For example, 'Ann Marie Lee' gives
                            // 'Ann\nMarie', and later words are dropped.
                            nameParts = ((Friend)friends.get(i)).name.split(" ");
                            this.tabs.add(new PageInfo(new StringBuilder(String.valueOf(nameParts[0])).append(nameParts.length > 1 ? "\n" + nameParts[1] : "").toString(), ((Friend)friends.get(i)).id, ((Friend)friends.get(i)).name, Long.valueOf(latest)));
                            break;
                        }
                    }
                }

                Collections.sort(this.tabs);
                // The 'all' tab is inserted after sorting so it always sits at position 0 with an
                // empty id. sendComment treats position 0 of an unnamed conversation as everyone.
                this.tabs.add(0, new PageInfo(this.context.getString(R.string.all), "", "", Long.valueOf(0L)));
            }
            else
            {
                // A non-empty conversation name is used as a friend id, and the dialog gets that
                // friend's single tab.
                Friend friend = FriendStore.getFriendById(conversation.name);
                nameParts = friend.name.split(" ");
                this.tabs.add(new PageInfo(new StringBuilder(String.valueOf(nameParts[0])).append(nameParts.length > 1 ? "\n" + nameParts[1] : "").toString(), friend.id, friend.name, Long.valueOf(0L)));
                if(!friend.status.equals("friend"))
                {
                    this.footerVisible = false;
                }
            }
        }
        else if(chatHostFragment != null)
        {
            Friend friend = FriendStore.getFriendById(chatHostFragment.userId);
            String[] nameParts = friend.name.split(" ");
            boolean hasAll = false;

            // Friend-page mode shows the friend's own tab. A second tab with id 'all' is added at
            // position 1 only when some comment has target 'all'.
            for(int i = 0; i < conversation.extraParts.size(); ++i)
            {
                if(((Comment)conversation.extraParts.get(i)).target.equals("all"))
                {
                    hasAll = true;
                    break;
                }
            }

            this.tabs.add(new PageInfo(new StringBuilder(String.valueOf(nameParts[0])).append(nameParts.length > 1 ? "\n" + nameParts[1] : "").toString(), friend.id, friend.name, Long.valueOf(0L)));
            if(hasAll)
            {
                this.tabs.add(new PageInfo(this.context.getString(R.string.all), "all", "", Long.valueOf(0L)));
            }
        }

        // The receiver listens for incoming SMS at priority 1000, which orders it ahead of
        // lower-priority receivers of that broadcast. It is registered on the host activity, and
        // onDismiss must unregister it there.
        active = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(1000);
        AppUtils.logMessage("registerReceiver()");
        smsReceiver = new CommentSmsReceiver(this);
        if(this.publicationAdapter3 != null)
        {
            this.publicationAdapter3.activity.registerReceiver(smsReceiver, filter);
        }
        else
        {
            if(this.chatHostFragment != null)
            {
                this.chatHostFragment.friendPage.registerReceiver(smsReceiver, filter);
            }
        }

    }

    // Animates the send icon away, stores the comment locally and sends it by SMS
    static void sendComment(CommentDialog dialog, int position, ImageView sendIcon)
    {
        // The icon slides one screen width right and the same distance up over 500 ms. fillAfter
        // keeps it at the end position, and the listener set below is told when the animation
        // ends.
        TranslateAnimation animation = new TranslateAnimation(0.0F, WeezyService.getScreenWidth((Activity)dialog.context), 0.0F, -WeezyService.getScreenWidth((Activity)dialog.context));
        animation.setStartOffset(0L);
        animation.setFillAfter(true);
        animation.setDuration(500L);
        sendIcon.startAnimation(animation);
        animation.setAnimationListener(new SlideInAnimationListener(dialog, sendIcon));
        if(dialog.publicationAdapter3 != null)
        {
            String target;
            // Position 0 of an unnamed conversation is the 'all' tab, whose target is empty. Every
            // other position takes the tab's friend id.
            if(dialog.conversation.name.equals("") && position == 0)
            {
                target = "";
            }
            else
            {
                target = ((PageInfo)dialog.tabs.get(position)).id;
            }

            AppUtils.logDebug("COMM", "Position pager: " + position);
            AppUtils.logDebug("COMM", "forWho: " + target);
            // The current time in milliseconds is the comment id, both in storage and in the SMS.
            // onCommentDeleted matches incoming ids against Comment.date.
            String commentId = String.valueOf(String.valueOf(System.currentTimeMillis()));
            // The comment is stored twice: once through XmlStore.addComment and once on the
            // PostFeed returned by loadPostData.
            XmlStore.addComment(dialog.conversation.body, target, dialog.getInputField().getText().toString(), commentId);
            XmlStore.loadPostData().addComment(dialog.conversation.body, "", dialog.getInputField().getText().toString(), commentId, target);
            if(dialog.conversation.name.equals("") && position == 0)
            {
                MmsSmsSender sender = dialog.publicationAdapter3.activity.publisher;
                // An 'all' comment goes to the numbers of every friend that getVisibleIds returns
                // for this publication, joined by FriendStore.
                String addresses = FriendStore.getFriendNumerosByIds(PublicationAdapter3.getVisibleIds(dialog.conversation.date, Long.parseLong(dialog.conversation.body)).split(","));
                String itemId = dialog.conversation.body;
                String text = dialog.getInputField().getText().toString();
                // Words 0 to 2 are '#Weezy', maxRetries and the command. The receive handlers read
                // word 6 as comment id and word 7 as item id, which holds only if userInfo()
                // yields exactly three space-separated words.
                sender.sendSmsText(addresses, "#Weezy " + WeezyService.maxRetries + " comment_all " + MmsSmsSender.userInfo() + " " + commentId + " " + itemId + " #" + text);
            }
            else
            {
                // Any other tab sends the plain 'comment' command only to that tab's friend
                // number.
                Friend friend = FriendStore.getFriendById(((PageInfo)dialog.tabs.get(position)).id);
                MmsSmsSender sender = dialog.publicationAdapter3.activity.publisher;
                String address = friend.numero;
                String itemId = dialog.conversation.body;
                String text = dialog.getInputField().getText().toString();
                sender.sendSmsText(address, "#Weezy " + WeezyService.maxRetries + " comment " + MmsSmsSender.userInfo() + " " + commentId + " " + itemId + " #" + text);
            }
        }
        else if(dialog.chatHostFragment != null)
        {
            // Friend-page mode stores the comment in the friend's data and on the shown profile
            // with the friend's id as target. It sends 'comment_you' to the page's address.
            String commentId = String.valueOf(String.valueOf(System.currentTimeMillis()));
            FriendStore.addCommentByDate(dialog.chatHostFragment.userId, dialog.conversation.body, dialog.getInputField().getText().toString(), commentId);
            FriendStore.profile.addAttachment(dialog.conversation.body, "", dialog.getInputField().getText().toString(), commentId, dialog.chatHostFragment.userId);
            MmsSmsSender sender = dialog.chatHostFragment.friendPage.postSender;
            String address = dialog.chatHostFragment.friendPage.address;
            String itemId = dialog.conversation.body;
            String text = dialog.getInputField().getText().toString();
            sender.sendSmsText(address, "#Weezy " + WeezyService.maxRetries + " comment_you " + MmsSmsSender.userInfo() + " " + commentId + " " + itemId + " #" + text);
        }

        // A new adapter makes the pager redraw with the new comment, and setCurrentItem returns to
        // the tab the user was on.
        dialog.pagerAdapter = new CommentPagerAdapter(dialog);
        dialog.pager.setAdapter(dialog.pagerAdapter);
        dialog.pager.setCurrentItem(position);
        // The input is cleared only after every read of its text above.
        dialog.getInputField().getText().clear();
        commentPosted = true;
    }

    // Message words: [6] comment id, [7] publication id
    static void onCommentReceived(CommentDialog dialog, String sender, String message)
    {
        // Messages from numbers that are not a known friend are ignored.
        Friend friend = FriendStore.getFriendByNumero(sender);
        if(friend != null)
        {
            String[] parts = message.split(" ");
            // Eight words is the minimum for indices 6 and 7. A non-numeric comment id drops the
            // message.
            if(parts.length < 8 || !isNumber(parts[6]))
            {
                return;
            }

            String commentId = parts[6];
            String itemId = parts[7];
            String text = AppUtils.getSegmentAfterHash(message, 1);
            // Only the first publication whose body equals the item id gets the comment. With no
            // match, nothing is stored.
            for(int i = 0; i < XmlStore.loadPostData().items.size(); ++i)
            {
                if(itemId.equals(((AttachmentItem)XmlStore.loadPostData().items.get(i)).body))
                {
                    PostFeed publications = XmlStore.loadPostData();
                    String userId = friend.id;
                    ((AttachmentItem)publications.items.get(i)).extraParts.add(new Comment(userId, text, commentId, ""));
                    // The tagged notification is cancelled and the pager rebuilt only when the
                    // comment belongs to the publication open in this dialog.
                    if(itemId.equals(dialog.conversation.body))
                    {
                        WeezyService.cancelTaggedNotification(dialog.publicationAdapter3.activity, commentId, -8);
                        dialog.pagerAdapter = new CommentPagerAdapter(dialog);
                        dialog.pager.setAdapter(dialog.pagerAdapter);
                        commentPosted = true;
                    }
                    return;
                }
            }
            return;
        }
    }

    // Message words: [3]..[5] counters, [6] comment id, [7] publication id
    static void onFriendCommentReceived(CommentDialog dialog, String sender, String message, boolean toAll)
    {
        Friend friend = FriendStore.getFriendByNumero(sender);
        // Only messages from the friend whose page hosts the dialog are applied.
        if(friend != null && friend.id.equals(dialog.chatHostFragment.userId))
        {
            String[] parts = message.split(" ");
            // The three counters and the comment id must parse, since the counters go through
            // Long.valueOf below. The item id is not checked.
            if(parts.length < 8 || !isNumber(parts[3]) || !isNumber(parts[4]) || !isNumber(parts[5]) || !isNumber(parts[6]))
            {
                return;
            }

            String first = parts[3];
            String second = parts[4];
            String third = parts[5];
            String commentId = parts[6];
            String itemId = parts[7];
            String text = AppUtils.getSegmentAfterHash(message, 1);
            // toAll chooses the stored target 'all' or 'you'. The 'all' value is what the
            // constructor looks for when deciding to add the 'all' tab.
            String target = toAll ? "all" : "you";
            // The three counters replace the profile's timeStamps before the comment is added.
            FriendStore.profile.timeStamps = new long[]{Long.valueOf(first), Long.valueOf(second), Long.valueOf(third)};
            FriendStore.profile.addAttachment(itemId, friend.id, text, commentId, target);
            if(itemId.equals(dialog.conversation.body))
            {
                WeezyService.cancelTaggedNotification(dialog.chatHostFragment.friendPage, commentId, -11);
                dialog.pagerAdapter = new CommentPagerAdapter(dialog);
                dialog.pager.setAdapter(dialog.pagerAdapter);
                commentPosted = true;
            }
        }
    }

    /**
     * Returns whichever edit field onCreateView bound for the current mode, and null before
     * onCreateView has run.
     */
    final EditText getInputField()
    {
        return !this.noEmoji ? this.emojiEditText : this.plainEditText;
    }

    /**
     * Accepts anything Long.parseLong accepts, including a leading minus sign. It returns false
     * for null, since parseLong throws NumberFormatException on null.
     */
    private static boolean isNumber(String value)
    {
        try
        {
            Long.parseLong(value);
            return true;
        }
        catch(NumberFormatException e)
        {
            return false;
        }
    }

    /**
     * Removes from the first publication whose body equals word 7 the first comment whose date
     * equals word 6. Unknown ids change nothing.
     */
    static void onCommentDeleted(CommentDialog dialog, String sender, String message)
    {
        // j is declared outside the loops, but only one publication is ever scanned, because both
        // exits from the inner loop return.
        int j = 0;
        String[] parts = message.split(" ");
        if(parts.length < 8)
        {
            return;
        }

        String commentId = parts[6];
        String itemId = parts[7];
        for(int i = 0; i < XmlStore.loadPostData().items.size(); ++i)
        {
            if(itemId.equals(((AttachmentItem)XmlStore.loadPostData().items.get(i)).body))
            {
                for(; j < ((AttachmentItem)XmlStore.loadPostData().items.get(i)).extraParts.size(); ++j)
                {
                    if(((Comment)((AttachmentItem)XmlStore.loadPostData().items.get(i)).extraParts.get(j)).date.equals(commentId))
                    {
                        ((AttachmentItem)XmlStore.loadPostData().items.get(i)).extraParts.remove(j);
                        // Only a removal from the publication open in this dialog rebuilds the
                        // pager.
                        if(itemId.equals(dialog.conversation.body))
                        {
                            dialog.pagerAdapter = new CommentPagerAdapter(dialog);
                            dialog.pager.setAdapter(dialog.pagerAdapter);
                            commentPosted = true;
                        }
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Uses the same sender and counter checks as onFriendCommentReceived, except that the comment
     * id need not be numeric. The counters replace timeStamps before the attachment is removed.
     */
    static void onFriendCommentDeleted(CommentDialog dialog, String sender, String message)
    {
        Friend friend = FriendStore.getFriendByNumero(sender);
        if(friend != null && friend.id.equals(dialog.chatHostFragment.userId))
        {
            String[] parts = message.split(" ");
            if(parts.length < 8 || !isNumber(parts[3]) || !isNumber(parts[4]) || !isNumber(parts[5]))
            {
                return;
            }

            String first = parts[3];
            String second = parts[4];
            String third = parts[5];
            String commentId = parts[6];
            String itemId = parts[7];
            FriendStore.profile.timeStamps = new long[]{Long.valueOf(first), Long.valueOf(second), Long.valueOf(third)};
            FriendStore.profile.removeAttachment(itemId, commentId);
            if(itemId.equals(dialog.conversation.body))
            {
                dialog.pagerAdapter = new CommentPagerAdapter(dialog);
                dialog.pager.setAdapter(dialog.pagerAdapter);
                commentPosted = true;
            }
        }
    }

    /**
     * Unless 'comment_fullscreen' is on, the view takes half the screen: the height in portrait,
     * the width in landscape, with the other side set to MATCH_PARENT (-1). For example, 1080x1920
     * portrait gives height 960 and width -1, and 1920x1080 landscape gives width 960 and height
     * -1.
     */
    public final void updateSize()
    {
        ViewGroup.LayoutParams layoutParams = this.rootView.getLayoutParams();
        if(!AppDataStore.getBoolean("comment_fullscreen", false))
        {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if(this.context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
            {
                layoutParams.height = metrics.heightPixels / 2;
                layoutParams.width = -1;
            }
            else
            {
                layoutParams.height = -1;
                layoutParams.width = metrics.widthPixels / 2;
            }
        }
        else
        {
            layoutParams.height = -1;
            layoutParams.width = -1;
        }

        this.rootView.setLayoutParams(layoutParams);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Colors start as the Main defaults and are replaced according to the 'theme_comm'
        // preference, whose default is 'themePage'.
        int backgroundColor = Main.whiteColor;
        int barColor = Main.backgroundLight;
        int accentColor = Main.accentBlue;
        int previewColor = Main.surfaceLight;
        int previewTextColor = Main.textMuted;
        if(this.publicationAdapter3 != null)
        {
            // In publication-list mode every value except 'defaultTheme' ends up with the user's
            // own profile colors, including 'themePage', 'myTheme' and unknown values.
            if(!AppDataStore.getString("theme_comm", "themePage").equals("themePage") && !AppDataStore.getString("theme_comm", "themePage").equals("myTheme"))
            {
                if(AppDataStore.getString("theme_comm", "themePage").equals("defaultTheme"))
                {
                    backgroundColor = Main.whiteColor;
                    barColor = Main.backgroundLight;
                    accentColor = Main.accentBlue;
                    previewColor = Main.surfaceLight;
                    previewTextColor = Main.textMuted;
                }
                else
                {
                    // Index mapping used for both color arrays: [5] background, [1] bar, [0]
                    // accent, [2] preview background, [4] preview text. Index [3] is not read
                    // here.
                    backgroundColor = XmlStore.loadProfileData().ids[5];
                    barColor = XmlStore.loadProfileData().ids[1];
                    accentColor = XmlStore.loadProfileData().ids[0];
                    previewColor = XmlStore.loadProfileData().ids[2];
                    previewTextColor = XmlStore.loadProfileData().ids[4];
                }
            }
            else
            {
                backgroundColor = XmlStore.loadProfileData().ids[5];
                barColor = XmlStore.loadProfileData().ids[1];
                accentColor = XmlStore.loadProfileData().ids[0];
                previewColor = XmlStore.loadProfileData().ids[2];
                previewTextColor = XmlStore.loadProfileData().ids[4];
            }
        }
        else
        {
            if(this.chatHostFragment != null)
            {
                // In friend-page mode, 'themePage' and unknown values take the friend's colors
                // from FriendStore.profile.counts. 'myTheme' takes the user's own colors and
                // 'defaultTheme' the defaults.
                if(AppDataStore.getString("theme_comm", "themePage").equals("themePage"))
                {
                    backgroundColor = FriendStore.profile.counts[5];
                    barColor = FriendStore.profile.counts[1];
                    accentColor = FriendStore.profile.counts[0];
                    previewColor = FriendStore.profile.counts[2];
                    previewTextColor = FriendStore.profile.counts[4];
                }
                else if(AppDataStore.getString("theme_comm", "themePage").equals("myTheme"))
                {
                    backgroundColor = XmlStore.loadProfileData().ids[5];
                    barColor = XmlStore.loadProfileData().ids[1];
                    accentColor = XmlStore.loadProfileData().ids[0];
                    previewColor = XmlStore.loadProfileData().ids[2];
                    previewTextColor = XmlStore.loadProfileData().ids[4];
                }
                else if(AppDataStore.getString("theme_comm", "themePage").equals("defaultTheme"))
                {
                    backgroundColor = Main.whiteColor;
                    barColor = Main.backgroundLight;
                    accentColor = Main.accentBlue;
                    previewColor = Main.surfaceLight;
                    previewTextColor = Main.textMuted;
                }
                else
                {
                    backgroundColor = FriendStore.profile.counts[5];
                    barColor = FriendStore.profile.counts[1];
                    accentColor = FriendStore.profile.counts[0];
                    previewColor = FriendStore.profile.counts[2];
                    previewTextColor = FriendStore.profile.counts[4];
                }
            }
        }

        // The window is configured before inflation, because requestFeature must run before the
        // dialog's content view is set.
        if(this.getDialog() != null)
        {
            this.getDialog().getWindow().requestFeature(1);
            this.getDialog().getWindow().setBackgroundDrawableResource(17170445);
        }

        // The layout depends on noEmoji, and the preview views are looked up only in the no-emoji
        // branch below.
        if(!this.noEmoji)
        {
            this.rootView = inflater.inflate(R.layout.dialog_comment, container, false);
        }
        else
        {
            this.rootView = inflater.inflate(R.layout.dialog_comment_no_emoji, container, false);
        }

        RelativeLayout footer = (RelativeLayout)this.rootView.findViewById(R.id.layout_footerDialogComment);
        footer.setBackgroundColor(barColor);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip)this.rootView.findViewById(R.id.tabs);
        this.pager = (ViewPager)this.rootView.findViewById(R.id.pager);
        this.pager.setBackgroundColor(backgroundColor);
        this.pager.requestLayout();
        // Only friend-page mode toggles the footer per tab, showing it on tab 0 and hiding it on
        // tab 1.
        if(this.chatHostFragment != null)
        {
            this.pager.addOnPageChangeListener(new PageFooterListener(this, footer));
        }

        // In publication-list mode no page listener exists, so a footer hidden here stays hidden.
        if(!this.footerVisible)
        {
            footer.setVisibility(View.INVISIBLE);
        }

        RelativeLayout sendBackground = (RelativeLayout)this.rootView.findViewById(R.id.layout_sendBackground);
        this.pagerAdapter = new CommentPagerAdapter(this);
        View root = this.rootView.findViewById(R.id.root_view);
        ImageView emojiIcon = (ImageView)this.rootView.findViewById(R.id.img_emoji);
        final ImageView sendIcon = (ImageView)this.rootView.findViewById(R.id.img_send);
        // Both icons are tinted with the bar color. ThemeDismissListener and SmileyClickListener
        // get the same color so they can redraw the smiley.
        emojiIcon.setImageBitmap(AppUtils.loadTintedBitmap(this.context, R.drawable.smiley, barColor));
        sendIcon.setImageBitmap(AppUtils.loadTintedBitmap(this.context, R.drawable.ic_send, barColor));
        root.setBackgroundColor(backgroundColor);
        if(!this.noEmoji)
        {
            this.emojiEditText = (EmojiconEditText)this.rootView.findViewById(R.id.edit_comment);
        }
        else
        {
            RelativeLayout previewLayout = (RelativeLayout)this.rootView.findViewById(R.id.layout_comment_preview);
            previewLayout.setBackgroundColor(previewColor);
            TextView previewText = (TextView)this.rootView.findViewById(R.id.txt_comment_preview);
            previewText.setTextColor(previewTextColor);
            this.plainEditText = (EditText)this.rootView.findViewById(R.id.edit_comment);
            this.plainEditText.addTextChangedListener(new PreviewTextWatcher(this, previewLayout, previewText));
        }

        // getInputField is usable from here on, because the edit field for the current mode was
        // bound just above.
        Main.limitTextLength(this.context, this.getInputField());
        // The context must be an Activity, since it is cast for EmojiPopupHelper.
        this.emojiPopup = new EmojiPopupHelper((Activity)this.context, root, this.getInputField(), new ThemeDismissListener(this, emojiIcon, barColor));
        emojiIcon.setOnClickListener(new SmileyClickListener(this, emojiIcon, barColor));
        this.getDialog().setOnKeyListener(new CommentDialogKeyListener(this));
        this.getDialog().setOnDismissListener(new CommentDialogDismissListener(this));
        this.pager.setAdapter(this.pagerAdapter);
        tabStrip.setIndicatorColor(accentColor);
        tabStrip.setViewPager(this.pager);
        // initialTarget preselects a tab only when there is more than one. 'all' jumps to position
        // 1, and any other value to the first tab with that id. No match keeps position 0.
        if(this.initialTarget != null && this.tabs.size() > 1)
        {
            if(!this.initialTarget.equals("all"))
            {
                for(int i = 0; i < this.tabs.size(); ++i)
                {
                    if(((PageInfo)this.tabs.get(i)).id.equals(this.initialTarget))
                    {
                        this.pager.setCurrentItem(i);
                        break;
                    }
                }
            }
            else
            {
                this.pager.setCurrentItem(1);
            }
        }

        // Tapping the send background goes through CommentSendClickListener, which receives the
        // icon that sendComment animates.
        sendBackground.setOnClickListener(new CommentSendClickListener(this, sendIcon));
        return this.rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface)
    {
        super.onDismiss(dialogInterface);
        FragmentActivity activity = this.getActivity();
        // A host activity that itself listens for dismissals is notified as well.
        if(activity instanceof DialogInterface.OnDismissListener)
        {
            ((DialogInterface.OnDismissListener)activity).onDismiss(dialogInterface);
        }

        // The host's counters and list are refreshed at most once per dialog, and only if
        // commentPosted was set while it was open.
        if(commentPosted)
        {
            if(this.publicationAdapter3 != null)
            {
                this.publicationAdapter3.activity.refreshCounters();
                this.publicationAdapter3.notifyDataSetChanged();
            }
            else
            {
                if(this.chatHostFragment != null)
                {
                    this.chatHostFragment.friendPage.updateCounters();
                    this.chatHostFragment.notifyDataSetChanged();
                }
            }

            commentPosted = false;
        }

        active = false;
        // The receiver is unregistered on the same activity it was registered on in the
        // constructor, and that host's viewController or sessionState field is set to null.
        if(this.publicationAdapter3 != null)
        {
            this.publicationAdapter3.activity.unregisterReceiver(this.smsReceiver);
            this.publicationAdapter3.activity.viewController = null;
        }
        else
        {
            if(this.chatHostFragment != null)
            {
                this.chatHostFragment.friendPage.unregisterReceiver(this.smsReceiver);
                this.chatHostFragment.friendPage.sessionState = null;
            }
        }

    }

    @Override
    public final void onResume()
    {
        // The size is recomputed on each resume so the half-screen split follows the current
        // orientation.
        this.updateSize();
        super.onResume();
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        if(this.getDialog() != null)
        {
            int width = this.getDialog().getWindow().getAttributes().width;
            int screenWidth;
            // Display.getSize exists from API 13, and older versions fall back to getWidth.
            if(Build.VERSION.SDK_INT >= 13)
            {
                Display display = this.getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                screenWidth = size.x;
            }
            else
            {
                screenWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
            }

            // Width is the screen width minus 24dp, with the height kept. For example, 1080 px at
            // density 3 gives 1080 - 72 = 1008.
            int dialogWidth = screenWidth - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0F, this.getResources().getDisplayMetrics());
            this.getDialog().getWindow().setLayout(dialogWidth, this.getDialog().getWindow().getAttributes().height);
        }

    }
}
