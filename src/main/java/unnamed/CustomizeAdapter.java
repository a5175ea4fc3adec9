/*
 * Shows one row per color, with a label and a round 75x75 swatch built from that color. Labels and
 * colors are read at the same position and colors sets the count, so labels needs at least as many
 * entries as colors.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sms.social.weezy.R;

import java.util.List;

public final class CustomizeAdapter extends BaseAdapter {

    private Context context;
    public CustomizeHolder holder;
    private List colors;
    private List labels;
    private LayoutInflater inflater;
    public Bitmap swatch;

    public CustomizeAdapter(Context context, List labels, List colors) {
        this.context = context;
        this.labels = labels;
        this.colors = colors;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return this.colors.size();
    }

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
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_customize, parent, false);
            this.holder = new CustomizeHolder();
            this.holder.label = (TextView) convertView.findViewById(R.id.txt_customize);
            this.holder.icon = (ImageView) convertView.findViewById(R.id.img_customize);
            convertView.setTag(this.holder);
        } else {
            this.holder = (CustomizeHolder) convertView.getTag();
        }
        this.holder.label.setText((CharSequence) this.labels.get(position));
        // Row 4 is drawn differently: its fill is the color at index 2, and its own color goes to
        // createCircleAvatar as the last argument with the flag true. For example, with colors [a,
        // b, c, d, e], row 4 is filled with c and passes e, while row 1 is filled with b and
        // passes false and 0.
        if (position == 4) {
            // A new bitmap is created on every bind; the swatch field keeps only the latest one.
            this.swatch = Bitmap.createBitmap(75, 75, Bitmap.Config.RGB_565);
            this.swatch.eraseColor(((Integer) this.colors.get(2)).intValue());
            this.holder.icon.setImageBitmap(AppUtils.createCircleAvatar(this.swatch, 75, 3, true, ((Integer) this.colors.get(position)).intValue()));
        } else {
            this.swatch = Bitmap.createBitmap(75, 75, Bitmap.Config.RGB_565);
            this.swatch.eraseColor(((Integer) this.colors.get(position)).intValue());
            this.holder.icon.setImageBitmap(AppUtils.createCircleAvatar(this.swatch, 75, 3, false, 0));
        }
        return convertView;
    }
}
