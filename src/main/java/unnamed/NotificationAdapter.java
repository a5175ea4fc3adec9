/*
 * Lists stored notification messages, loaded once in the constructor from
 * AppDataStore.loadNotiMessages, as rows inflated from list_notimessage. Each row shows the sender
 * address, with "MMS - " in front for MMS messages, and the body with emoticons replaced for the
 * emoji text view. Rows are recycled through an EmojiTextHolder kept in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sms.social.weezy.R;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.List;

public final class NotificationAdapter extends BaseAdapter {
    public List<NotiMessage> notifications;
    private LayoutInflater inflater;
    private EmojiTextHolder holder;

    @Override
    public final int getCount() {
        return this.notifications.size();
    }

    @Override
    public final Object getItem(int position) {
        // getItem and getItemId return the position, not the message.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public NotificationAdapter(Context context) {
        this.notifications = AppDataStore.loadNotiMessages(context);
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = this.inflater.inflate(R.layout.list_notimessage, parent, false);
            this.holder = new EmojiTextHolder();
            this.holder.label = (TextView) view.findViewById(R.id.txt_notimessage_address);
            this.holder.emojiText = (EmojiconTextView) view.findViewById(R.id.txt_notimessage_body);
            view.setTag(this.holder);
        } else {
            this.holder = (EmojiTextHolder) view.getTag();
        }

        // Any exception while filling the row is printed and swallowed, so the row is still
        // returned with whatever it already held.
        try {
            if (!((NotiMessage) notifications.get(position)).isMms) {
                this.holder.label.setText(((NotiMessage) this.notifications.get(position)).address);
            } else {
                this.holder.label.setText("MMS - " + ((NotiMessage) this.notifications.get(position)).address);
            }

            this.holder.emojiText.setText(AppDataStore.replaceEmoticons(((NotiMessage) this.notifications.get(position)).body));
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return view;
    }
}
