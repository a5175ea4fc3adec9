// Stand-in for github.ankushsachdeva.emojicon.EmojiconGridView (emojicon library fork, not served by
// any registry): the grid of emoji shown by EmojiconsPopup; a tap hands the emoji to the listener.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

public class EmojiconGridView extends GridView {
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    private final List<Emojicon> emojicons = new ArrayList<Emojicon>();
    private OnEmojiconClickedListener listener;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return emojicons.size();
        }

        @Override
        public Object getItem(int position) {
            return emojicons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = convertView instanceof TextView ? (TextView) convertView : newCell(parent.getContext());
            cell.setText(emojicons.get(position).getEmoji());
            return cell;
        }
    };

    public EmojiconGridView(Context context) {
        super(context);
        int cellSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, context.getResources().getDisplayMetrics());
        this.setColumnWidth(cellSize);
        this.setNumColumns(AUTO_FIT);
        this.setStretchMode(STRETCH_COLUMN_WIDTH);
        this.setGravity(Gravity.CENTER);
        this.setAdapter(this.adapter);
        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.onEmojiconClicked(emojicons.get(position));
            }
        });
    }

    void setEmojicons(List<Emojicon> list) {
        this.emojicons.clear();
        this.emojicons.addAll(list);
        this.adapter.notifyDataSetChanged();
    }

    void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        this.listener = listener;
    }

    private static TextView newCell(Context context) {
        TextView cell = new TextView(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, context.getResources().getDisplayMetrics());
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        return cell;
    }
}
