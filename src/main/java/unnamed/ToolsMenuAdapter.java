/*
 * Feeds a fixed three-row tools list. Each row is a title and a description taken from two
 * parallel arrays indexed by position. Rows use the platform two-line layout, reuse views through
 * a ViewHolder kept in the row tag, and show the title in bold when its text is small.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sms.social.weezy.R;
import com.sms.social.weezy.Tools;

public final class ToolsMenuAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ViewHolder holder;
    private Tools tools;
    private String[] titles;
    private String[] descriptions;

    public ToolsMenuAdapter(Tools tools, Context context) {
        this.tools = tools;
        // Both arrays must keep the same length and order. getCount uses the titles alone, so a
        // shorter descriptions array would fail in getView.
        this.titles = new String[]{"NotiMessage", tools.getString(R.string.activity_ScheduledMessageList), tools.getString(R.string.activity_Blocker)};
        this.descriptions = new String[]{tools.getString(R.string.desc_notimessage), tools.getString(R.string.desc_scheduled_msg), tools.getString(R.string.desc_blocker)};
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

    public final int getCount() {
        return this.titles.length;
    }

    public final Object getItem(int position) {
        // The item is just its position; the adapter exposes no row data through it.
        return Integer.valueOf(position);
    }

    public final long getItemId(int position) {
        return (long)position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = this.inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            this.holder = new ViewHolder(this);
            this.holder.title = (TextView)convertView.findViewById(android.R.id.text1);
            this.holder.description = (TextView)convertView.findViewById(android.R.id.text2);
            // The title becomes bold (style 1) when AppUtils.pxToDip of its text size is 16 or
            // less. Larger titles keep their current style.
            if(AppUtils.pxToDip(this.tools, (int)this.holder.title.getTextSize()) <= 16) {
                this.holder.title.setTypeface(this.holder.title.getTypeface(), 1);
            }

            convertView.setTag(this.holder);
        } else {
            this.holder = (ViewHolder)convertView.getTag();
        }

        this.holder.title.setText(this.titles[position]);
        this.holder.description.setText(this.descriptions[position]);
        return convertView;
    }
}
