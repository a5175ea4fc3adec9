/*
 * Lists scheduled messages, loaded from the data store once at construction. Each row shows when
 * the message is due and its address, with an "MMS - " prefix for multimedia messages. Below that
 * it shows the body, with emoticons replaced for display. Views are cached in a MessageViewHolder
 * kept as each recycled row's tag.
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

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public final class MessageListAdapter extends BaseAdapter {
    /**
     * Filled once in the constructor. getView reads each element as an AlarmItem.
     */
    public List messages;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holder of the row bound last. It is reused across getView calls rather than kept per row.
     */
    private MessageViewHolder holder;

    public MessageListAdapter(Context context) {
        this.context = context;
        messages = AppDataStore.loadScheduledMessages(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int getCount() {
        return messages.size();
    }

    public final Object getItem(int position) {
        return position;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; otherwise the holder stored as
        // its tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_notimessage, parent, false);
            holder = new MessageViewHolder();
            holder.addressView = (TextView) convertView.findViewById(R.id.txt_notimessage_address);
            holder.bodyView = (EmojiconTextView) convertView.findViewById(R.id.txt_notimessage_body);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        // Any failure while filling the row, such as an element that is not an AlarmItem, is
        // printed, and the row is returned still holding whatever text it had before.
        try {
            String day;
            // Example: a message due later today reads today + at + short time + " - " + address;
            // one due tomorrow uses the localized date instead of the today string.
            if (DateUtils.isSameDay(new Date(System.currentTimeMillis()), new Date(((AlarmItem) messages.get(position)).time))) {
                day = context.getString(R.string.today);
            } else {
                day = AppUtils.formatDateLocalized(((AlarmItem) messages.get(position)).time);
            }

            // MMS rows get the same text behind an "MMS - " prefix.
            if (!((AlarmItem) messages.get(position)).isMms) {
                holder.addressView.setText(day + context.getString(R.string.at) + AppUtils.formatShortTime(((AlarmItem) messages.get(position)).time) + " - " + ((AlarmItem) messages.get(position)).address);
            } else {
                holder.addressView.setText("MMS - " + day + context.getString(R.string.at) + AppUtils.formatShortTime(((AlarmItem) messages.get(position)).time) + " - " + ((AlarmItem) messages.get(position)).address);
            }

            holder.bodyView.setText(AppDataStore.replaceEmoticons(((AlarmItem) messages.get(position)).body));
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return convertView;
    }
}
