/*
 * Binds a list of Comment objects to list_comment rows inside a CommentDialog, and each row leads
 * into deletion through its long-click listener. The constructor picks three colors from the
 * stored theme_comm choice and from whether ownerId is null: null uses XmlStore's profile, set
 * uses FriendStore.profile. It then cancels the notification tagged with each comment's date.
 * getView recycles rows through CommentHolder tags and reads the comments list that
 * CommentRemoveListener later shrinks in place, so that list is shared state.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.util.ArrayList;

public final class CommentAdapter extends BaseAdapter {

    /**
     * Indexed by getView, getCount and both listeners; CommentRemoveListener removes entries from
     * it and then calls notifyDataSetChanged.
     */
    ArrayList comments;
    private int colorBottom;
    private int colorTop;
    private LayoutInflater inflater;
    CommentDialog owner;
    /**
     * Null selects the local-profile branches here and in the listeners; non-null selects the
     * FriendStore.profile branches and is passed to FriendStore when a comment is deleted.
     */
    String ownerId;
    private int textColor;
    private String userName;
    /**
     * Only holds the holder of the row currently being bound; every getView call reassigns it
     * before use.
     */
    private CommentHolder holder;

    public CommentAdapter(CommentDialog owner, ArrayList comments, String userName, String ownerId) {
        this.owner = owner;
        this.comments = comments;
        this.userName = userName;
        this.ownerId = ownerId;
        // All three colors come from indices 2, 3 and 4 of a profile array. For example, with
        // ownerId null and no stored theme_comm, the default themePage matches the first test and
        // ids[2..4] are used; with ownerId set, themePage reads FriendStore.profile.counts[2..4]
        // instead. A stored value that matches no branch leaves all three colors at 0.
        if (this.ownerId == null) {
            if (AppDataStore.getString("theme_comm", "themePage").equals("themePage") || AppDataStore.getString("theme_comm", "themePage").equals("myTheme")) {
                this.colorTop = XmlStore.loadProfileData().ids[2];
                this.colorBottom = XmlStore.loadProfileData().ids[3];
                this.textColor = XmlStore.loadProfileData().ids[4];
            } else if (AppDataStore.getString("theme_comm", "themePage").equals("defaultTheme")) {
                this.colorTop = Main.surfaceLight;
                this.colorBottom = Main.dividerLight;
                this.textColor = Main.textMuted;
            }
        } else if (AppDataStore.getString("theme_comm", "themePage").equals("themePage")) {
            this.colorTop = FriendStore.profile.counts[2];
            this.colorBottom = FriendStore.profile.counts[3];
            this.textColor = FriendStore.profile.counts[4];
        } else if (AppDataStore.getString("theme_comm", "themePage").equals("myTheme")) {
            this.colorTop = XmlStore.loadProfileData().ids[2];
            this.colorBottom = XmlStore.loadProfileData().ids[3];
            this.textColor = XmlStore.loadProfileData().ids[4];
        } else if (AppDataStore.getString("theme_comm", "themePage").equals("defaultTheme")) {
            this.colorTop = Main.surfaceLight;
            this.colorBottom = Main.dividerLight;
            this.textColor = Main.textMuted;
        }
        // Each comment's date doubles as its notification tag, so building the adapter cancels one
        // notification per comment; the second argument differs between the two branches.
        int i;
        if (this.ownerId == null) {
            for (i = 0; i < comments.size(); i++) {
                WeezyService.cancelTaggedNotification(owner.context, ((Comment) comments.get(i)).date, -8);
            }
        } else {
            for (i = 0; i < comments.size(); i++) {
                WeezyService.cancelTaggedNotification(owner.context, ((Comment) comments.get(i)).date, -11);
            }
        }
        this.inflater = (LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return this.comments.size();
    }

    /**
     * Returns the position itself, not the Comment, so callers index comments themselves.
     */
    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Typeface and text colors are the same for every row, so they are applied only when a row
        // is first inflated and recycled rows keep them.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_comment, parent, false);
            this.holder = new CommentHolder();
            this.holder.text = (TextView) convertView.findViewById(R.id.txt_comment);
            this.holder.date = (TextView) convertView.findViewById(R.id.txt_date);
            // The typeface source depends on ownerId; if the chosen helper is null, the layout's
            // own typeface stays.
            if (this.ownerId == null && this.owner.publicationAdapter3.activity.friendAdapter != null) {
                this.holder.text.setTypeface(this.owner.publicationAdapter3.activity.friendAdapter.typeface, this.owner.publicationAdapter3.activity.friendAdapter.style);
                this.holder.date.setTypeface(this.owner.publicationAdapter3.activity.friendAdapter.typeface, this.owner.publicationAdapter3.activity.friendAdapter.style);
            } else if (this.ownerId != null && this.owner.chatHostFragment.friendPage.viewHelper != null) {
                this.holder.text.setTypeface(this.owner.chatHostFragment.friendPage.viewHelper.typeface, this.owner.chatHostFragment.friendPage.viewHelper.style);
                this.holder.date.setTypeface(this.owner.chatHostFragment.friendPage.viewHelper.typeface, this.owner.chatHostFragment.friendPage.viewHelper.style);
            }
            this.holder.text.setTextColor(this.textColor);
            this.holder.text.setLinkTextColor(this.textColor);
            this.holder.date.setTextColor(this.textColor);
            convertView.setTag(this.holder);
        } else {
            this.holder = (CommentHolder) convertView.getTag();
        }
        RelativeLayout commentLayout = (RelativeLayout) convertView.findViewById(R.id.layout_comment);
        RelativeLayout footerLayout = (RelativeLayout) convertView.findViewById(R.id.layout_footerComment);
        // Comments with an empty userId get colorTop above and colorBottom in the footer, prefixed
        // in bold with the XmlStore profile label; all others swap the two colors and use userName
        // followed by ': '.
        if (((Comment) this.comments.get(position)).userId.equals("")) {
            commentLayout.setBackgroundColor(this.colorTop);
            footerLayout.setBackgroundColor(this.colorBottom);
            this.holder.text.setText(AppUtils.buildBoldPrefixText(XmlStore.loadProfileData().label, ": " + AppDataStore.replaceEmoticons(((Comment) this.comments.get(position)).text)));
        } else {
            commentLayout.setBackgroundColor(this.colorBottom);
            footerLayout.setBackgroundColor(this.colorTop);
            this.holder.text.setText(AppUtils.buildBoldPrefixText(new StringBuilder(String.valueOf(this.userName)).append(": ").toString(), AppDataStore.replaceEmoticons(((Comment) this.comments.get(position)).text)));
        }
        // The date string must parse as a long, otherwise parseLong throws and the row fails to
        // bind.
        this.holder.date.setText(AppUtils.formatDateTime(Long.parseLong(((Comment) this.comments.get(position)).date), true));
        convertView.setLongClickable(true);
        // A new listener is attached on every bind, so a recycled row always carries its current
        // position.
        convertView.setOnLongClickListener(new CommentLongClickListener(this, position));
        return convertView;
    }
}
