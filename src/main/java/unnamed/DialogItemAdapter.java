/*
 * Feeds the labels from CustomDialogBuilder.setListItems to its ListView, one list_custom_item row
 * per entry. Rows are recycled through an ItemViewHolder stored as the view's tag, so only new
 * rows are inflated and looked up.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sms.social.weezy.R;

public final class DialogItemAdapter extends BaseAdapter {
    private CustomDialogBuilder dialog;
    private ItemViewHolder holder;
    private CharSequence[] items;
    private LayoutInflater mInflater;

    public DialogItemAdapter(CustomDialogBuilder dialog, Context context, CharSequence[] items) {
        this.dialog = dialog;
        this.items = items;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return this.items.length;
    }

    @Override
    public final Object getItem(int position) {
        // The item is its own position, e.g. 3 for the fourth row; the text stays in items.
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.list_custom_item, parent, false);
            this.holder = new ItemViewHolder(this);
            this.holder.label = (TextView) convertView.findViewById(R.id.txt_item);
            // The night-mode color is set only when a row is first inflated; recycled rows keep
            // it.
            if (AppDataStore.isNightMode(this.dialog.context)) {
                this.holder.label.setTextColor(CustomDialogBuilder.LIGHT_GREY);
            }
            convertView.setTag(this.holder);
        } else {
            // The holder field is overwritten on each call and used only within it.
            this.holder = (ItemViewHolder) convertView.getTag();
        }
        this.holder.label.setText(this.items[position]);
        return convertView;
    }
}
