/*
 * Binds the static ChatList.conversations list to chat list rows, one row per conversation. The
 * constructor reads the theme and the "assorted_colors" setting and builds a round default avatar
 * in the theme color. When colorful avatars are on, it also loads color groups, which
 * getGroupBitmap turns into cached avatars. getView reuses rows through ChatRowViewHolder and
 * shows checkboxes according to selectionMode, with CheckedChangeListener writing their state into
 * checkedStates. It also blinks the image of outgoing items and fills the avatar either through an
 * async AvatarLoadTask or from a group bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.R;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ChatListAdapter extends BaseAdapter
{
    /**
     * Checked state per list position. While it is null, checkboxes are neither restored nor
     * recorded. Positions beyond its length are skipped on bind through the caught exception in
     * getView.
     */
    public boolean[] checkedStates;

    public Bitmap defaultBitmap;

    public Bitmap placeholderBitmap;

    public ThemeColors theme;

    /**
     * One entry per distinct group id, holding the group names that map to it. It is only built
     * when colorfulAvatars is on, and getGroupBitmap only reads it then.
     */
    public List<ChatGroupItem> groups;

    public ChatList chatList;

    /**
     * Read on every bind, so a change shows once rows are rebound.
     */
    public boolean selectionMode = false;
    public boolean colorfulAvatars;
    /**
     * Holder of the row bound most recently; every getView call replaces it.
     */
    public ChatRowViewHolder holder;
    private AlphaAnimation blinkAnimation;
    private LayoutInflater inflater;

    public ChatListAdapter(final ChatList chatList) {
        this.chatList = chatList;
        this.colorfulAvatars = AppDataStore.getBoolean("assorted_colors", false);
        this.theme = chatList.currentTheme();
        // Publishes the theme's red value as the static accent color of ChatList.
        ChatList.accentColor = this.theme.red;
        // The theme's green value picks the avatar fill. TRANSPARENT gives the red color at alpha
        // 128, 1 gives alpha 192, and any other value gives an opaque RGB_565 fill.
        if (this.theme.green == ThemeColors.TRANSPARENT) {
            this.defaultBitmap = Bitmap.createBitmap(55, 55, Bitmap.Config.ARGB_8888);
            this.defaultBitmap.eraseColor(Color.argb(128, Color.red(this.theme.red), Color.green(this.theme.red), Color.blue(this.theme.red)));
        }
        else if (this.theme.green == 1) {
            this.defaultBitmap = Bitmap.createBitmap(55, 55, Bitmap.Config.ARGB_8888);
            this.defaultBitmap.eraseColor(Color.argb(192, Color.red(this.theme.red), Color.green(this.theme.red), Color.blue(this.theme.red)));
        }
        else {
            this.defaultBitmap = Bitmap.createBitmap(55, 55, Bitmap.Config.RGB_565);
            this.defaultBitmap.eraseColor(this.theme.red);
        }
        this.defaultBitmap = AppUtils.createCircleAvatar(this.defaultBitmap, 110, 0, false, 0);
        if (this.colorfulAvatars) {
            this.loadGroups();
        }
        chatList.screenLayout.setBackgroundTint(this.theme.red);
        (this.blinkAnimation = new AlphaAnimation(1.0f, 0.5f)).setStartOffset(0L);
        this.blinkAnimation.setDuration(500L);
        this.blinkAnimation.setRepeatMode(2);
        this.blinkAnimation.setRepeatCount(-1);
        this.inflater = (LayoutInflater)chatList.getSystemService("layout_inflater");
    }

    /**
     * Returns the first character upper-cased in the default locale when AppUtils.containsLetter
     * accepts it, and "#" otherwise. An empty string also gives "#". If upper-casing throws, the
     * character is kept as it was.
     */
    public static String getSectionLetter(final String s) {
        String s2;
        if (s.length() > 0) {
            s2 = s.substring(0, 1);
            if (AppUtils.containsLetter(s2)) {
                try {
                    s2 = s2.toUpperCase(Locale.getDefault());
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else {
                s2 = "#";
            }
        }
        else {
            s2 = "#";
        }
        return s2;
    }

    /**
     * Rebuilds groups from Chat.loadActionBarColors, grouping the loaded entries by groupId. Any
     * exception is printed and leaves groups holding whatever was added before it.
     */
    private void loadGroups() {
        try {
            // Calls recycleBitmap on every old item before the list is replaced, so the old
            // avatars are released first.
            if (this.groups != null) {
                final Iterator<ChatGroupItem> iterator = this.groups.iterator();
                while (iterator.hasNext()) {
                    iterator.next().recycleBitmap();
                }
                this.groups = new ArrayList();
            }
            else {
                this.groups = new ArrayList();
            }
            final List<ChatGroupItem> loadThreadColors = Chat.loadActionBarColors(this.chatList);
            final ArrayList groupIds = new ArrayList();
            final Iterator<ChatGroupItem> iterator2 = loadThreadColors.iterator();
            while (iterator2.hasNext()) {
                groupIds.add(iterator2.next().groupId);
            }
            // Keeps each group id once
            final HashSet<Integer> set = new HashSet<Integer>();
            set.addAll(groupIds);
            groupIds.clear();
            // The ids now follow HashSet iteration order, not load order, so the order of groups
            // is not the order of loading.
            groupIds.addAll(set);
            final Iterator<Integer> iterator3 = groupIds.iterator();
            while (iterator3.hasNext()) {
                final ChatGroupItem chatGroupItem = new ChatGroupItem(iterator3.next());
                // Collects each loaded entry's groupName under its id. For example, entries
                // (5,"x"), (5,"y") and (7,"z") give group 5 with [x, y] and group 7 with [z].
                for (int i = 0; i < loadThreadColors.size(); ++i) {
                    if (chatGroupItem.groupId == loadThreadColors.get(i).groupId) {
                        chatGroupItem.items.add(loadThreadColors.get(i).groupName);
                    }
                }
                this.groups.add(chatGroupItem);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the avatar of the first group whose names contain s. The avatar is built on first
     * use, with the group id itself used as the fill color. Theme green TRANSPARENT gives alpha
     * 128, 1 or -1 gives alpha 192, and any other value gives an opaque fill. If colorful avatars
     * are off or no group matches, it returns defaultBitmap.
     */
    private Bitmap getGroupBitmap(final String s) {
        if (this.colorfulAvatars) {
            for (int i = 0; i < this.groups.size(); ++i) {
                final Iterator<String> iterator = ((ChatGroupItem) this.groups.get(i)).items.iterator();
                while (iterator.hasNext()) {
                    if (s.equals(iterator.next())) {
                        final ChatGroupItem chatGroupItem = (ChatGroupItem) this.groups.get(i);
                        final int green = this.theme.green;
                        if (chatGroupItem.bitmap == null) {
                            if (green == ThemeColors.TRANSPARENT) {
                                chatGroupItem.bitmap = Bitmap.createBitmap(55, 55, Bitmap.Config.ARGB_8888);
                                chatGroupItem.bitmap.eraseColor(Color.argb(128, Color.red(chatGroupItem.groupId), Color.green(chatGroupItem.groupId), Color.blue(chatGroupItem.groupId)));
                            }
                            else if (green == 1 || green == -1) {
                                chatGroupItem.bitmap = Bitmap.createBitmap(55, 55, Bitmap.Config.ARGB_8888);
                                chatGroupItem.bitmap.eraseColor(Color.argb(192, Color.red(chatGroupItem.groupId), Color.green(chatGroupItem.groupId), Color.blue(chatGroupItem.groupId)));
                            }
                            else {
                                chatGroupItem.bitmap = Bitmap.createBitmap(55, 55, Bitmap.Config.RGB_565);
                                chatGroupItem.bitmap.eraseColor(chatGroupItem.groupId);
                            }
                            // The round bitmap is stored on the group, so later calls for the same
                            // name skip creating it.
                            chatGroupItem.bitmap = AppUtils.createCircleAvatar(chatGroupItem.bitmap, 110, 0, false, 0);
                        }
                        return chatGroupItem.bitmap;
                    }
                }
            }
        }
        return this.defaultBitmap;
    }

    /**
     * Counts the shared static conversation list and gives 0 while it is null.
     */
    public final int getCount() {
        return (ChatList.conversations != null) ? ChatList.conversations.size() : 0;
    }

    /**
     * Returns the position itself; callers read the conversation from ChatList.conversations.
     */
    public final Object getItem(final int n) {
        return n;
    }

    public final long getItemId(final int n) {
        return n;
    }

    /**
     * Only a newly inflated row gets its views looked up and its theme typeface, text sizes and
     * colors applied. A recycled row keeps these and only has its content rebound.
     */
    public final View getView(final int n, final View view, final ViewGroup viewGroup) {
        View itemView;
        if (view == null) {
            itemView = this.inflater.inflate(R.layout.list_chat_list, viewGroup, false);
            this.holder = new ChatRowViewHolder();
            this.holder.titleView = (TextView)itemView.findViewById(R.id.txt_friendName);
            this.holder.messageView = (EmojiconTextView)itemView.findViewById(R.id.txt_msg);
            this.holder.letterView = (TextView)itemView.findViewById(R.id.txt_letter);
            this.holder.overlayImage = (ImageView)itemView.findViewById(R.id.img_overlay);
            this.holder.checkBox = (CheckBox)itemView.findViewById(R.id.checkBox_chat_list);
            if (this.theme.palette != null) {
                this.holder.titleView.setTypeface(this.theme.palette.typeface, this.theme.palette.style);
                this.holder.messageView.setTypeface(this.theme.palette.typeface, this.theme.palette.style);
            }
            // Message text is two units smaller than the title; for example, bright 16 gives 16
            // for the title and 14 for the message.
            this.holder.titleView.setTextSize((float)this.theme.bright);
            this.holder.messageView.setTextSize((float)(this.theme.bright - 2));
            this.holder.messageView.setEmojiconSize(AppUtils.spToPixels((Context)this.chatList, this.theme.contrast));
            this.holder.titleView.setTextColor(this.theme.alpha);
            this.holder.messageView.setTextColor(this.theme.blue);
            itemView.setTag(this.holder);
        }
        else {
            this.holder = (ChatRowViewHolder)view.getTag();
            itemView = view;
        }
        // Visibility is set on every bind because a recycled row may come from the other mode.
        if (!this.selectionMode) {
            this.holder.checkBox.setVisibility(View.GONE);
        }
        else {
            this.holder.checkBox.setVisibility(View.VISIBLE);
        }
        // A new listener for this position is attached before setChecked. Because setChecked fires
        // the listener, the restored value is written back to this position's slot and not to the
        // slot of the row's previous position.
        this.holder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, n));
        if (itemView.findViewById(R.id.layout_img) != null) {
            // Outgoing items blink. An incoming item clears any blink left over from the row's
            // earlier use.
            if (itemView.findViewById(R.id.layout_img).getAnimation() != null && ((SmsItem) ChatList.conversations.get(n)).isIncoming) {
                itemView.findViewById(R.id.layout_img).clearAnimation();
            }
            else if (!((SmsItem) ChatList.conversations.get(n)).isIncoming) {
                itemView.findViewById(R.id.layout_img).startAnimation(this.blinkAnimation);
            }
        }
        if (this.checkedStates != null) {
            try {
                this.holder.checkBox.setChecked(this.checkedStates[n]);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        this.holder.titleView.setText(((SmsItem) ChatList.conversations.get(n)).name);
        this.holder.messageView.setText(AppDataStore.replaceEmoticons(((SmsItem) ChatList.conversations.get(n)).type));
        // With a contact name, the avatar loads asynchronously. The exception is a colorful-avatar
        // "group" conversation, which gets its group bitmap with the friends icon overlaid; the
        // letter is cleared in both cases.
        if (!((SmsItem) ChatList.conversations.get(n)).contactName.equals("")) {
            if (!this.colorfulAvatars) {
                new AvatarLoadTask(this, this.holder.overlayImage).execute(new String[] { ((SmsItem) ChatList.conversations.get(n)).contactName });
            }
            else if (!((SmsItem) ChatList.conversations.get(n)).contactName.equals("group")) {
                new AvatarLoadTask(this, this.holder.overlayImage).execute(new String[] { ((SmsItem) ChatList.conversations.get(n)).contactName });
            }
            else {
                this.holder.overlayImage.setImageBitmap(AppUtils.overlayCenteredBitmap(this.getGroupBitmap(((SmsItem) ChatList.conversations.get(n)).text), BitmapFactory.decodeResource(this.chatList.getResources(), R.drawable.ic_friends), true, false));
            }
            this.holder.letterView.setText((CharSequence)"");
        }
        else {
            // Without a contact name, the row shows the group or default bitmap for the text, plus
            // the section letter of the name.
            this.holder.overlayImage.setImageBitmap(this.getGroupBitmap(((SmsItem) ChatList.conversations.get(n)).text));
            this.holder.letterView.setText(getSectionLetter(((SmsItem) ChatList.conversations.get(n)).name));
        }
        return itemView;
    }
}
