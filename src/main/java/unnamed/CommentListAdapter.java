/*
 * Lists the messages of one conversation as text rows of the form "Name: text". They are loaded
 * once in the constructor from AppDataStore.loadTicTacToeMessages for the given user id. Each
 * element is a NamedCount: its count picks the speaker name and colour, and its label, passed
 * through AppDataStore.replaceEmoticons, is the text.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.List;

public final class CommentListAdapter extends BaseAdapter {
    public int ownColor;
    public int otherColor;
    public List comments;
    private String myName;
    private String userName;
    private CommentViewHolder holder;
    private Context context;

    @Override
    public final int getCount() {
        return this.comments.size();
    }

    @Override
    public final Object getItem(int position) {
        // getItem and getItemId both return the position itself, not the stored message.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public CommentListAdapter(Context context, String userId, String userName, int ownColor, int otherColor) {
        this.context = context;
        this.userName = userName;
        this.ownColor = ownColor;
        this.otherColor = otherColor;
        // Only the first word of the profile label is kept, so "Ann Lee" shows as "Ann".
        this.myName = XmlStore.loadProfileData().label.split(" ")[0];
        this.comments = AppDataStore.loadTicTacToeMessages(context, userId);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        EmojiconTextView emojiconTextView;
        View view = convertView;

        if (view == null) {
            // A fresh row is a bare EmojiconTextView tagged with its holder, and a recycled row
            // gets its holder back from the tag. The holder field is shared and overwritten on
            // every call.
            this.holder = new CommentViewHolder();
            this.holder.text = new EmojiconTextView(this.context);
            this.holder.text.setPadding(4, 0, 0, 0);
            emojiconTextView = this.holder.text;
            emojiconTextView.setTag(this.holder);
            view = emojiconTextView;
        } else {
            this.holder = (CommentViewHolder) view.getTag();
        }

        // Count 0 shows the own name in ownColor, and count 1 shows the other user's name in
        // otherColor. Count 2 shows the own name in -1, which is opaque white. Any other count
        // sets nothing, so a recycled row keeps its old text.
        switch (((NamedCount) this.comments.get(position)).count) {
            case 0:
                this.holder.text.setText(new StringBuilder(String.valueOf(this.myName)).append(": ").append(AppDataStore.replaceEmoticons(((NamedCount) this.comments.get(position)).label)).toString());
                this.holder.text.setTextColor(this.ownColor);
                break;
            case 1:
                this.holder.text.setText(new StringBuilder(String.valueOf(this.userName)).append(": ").append(AppDataStore.replaceEmoticons(((NamedCount) this.comments.get(position)).label)).toString());
                this.holder.text.setTextColor(this.otherColor);
                break;
            case 2:
                this.holder.text.setText(new StringBuilder(String.valueOf(this.myName)).append(": ").append(AppDataStore.replaceEmoticons(((NamedCount) this.comments.get(position)).label)).toString());
                this.holder.text.setTextColor(-1);
                break;
        }
        return view;
    }
}
