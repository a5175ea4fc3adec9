/*
 * Spinner adapter over a list of strings. The closed spinner shows a plain text view built in
 * code. The open drop-down inflates the spinner layout for each row. Both are recoloured when
 * night mode is on.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sms.social.weezy.R;

import java.util.List;

public final class SpinnerTextAdapter extends ArrayAdapter {
    private List items;
    private Context context;

    public SpinnerTextAdapter(Context context, int resource, List items) {
        super(context, R.layout.spinner, items);
        this.context = context;
        this.items = items;
    }

    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call instead of reusing convertView, so night colours
        // never carry over from a recycled row.
        convertView = layoutInflater.inflate(R.layout.spinner, parent, false);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout_spinner);
        TextView textView = (TextView) convertView.findViewById(R.id.txt_spinner);
        // Items are cast to CharSequence, so the list must hold text values.
        textView.setText((CharSequence) items.get(position));
        // Only night mode recolours the row; otherwise the layout's own colours apply.
        if (AppDataStore.isNightMode(context)) {
            layout.setBackgroundColor(CustomDialogBuilder.DARK_GREY);
            textView.setTextColor(CustomDialogBuilder.LIGHT_GREY);
        }

        return convertView;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // -2 is WRAP_CONTENT for both width and height. The margin sets the text 5 pixels from the
        // left edge.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.setMargins(5, 0, 0, 0);
        TextView textView = new TextView(context);
        textView.setText((CharSequence) items.get(position));
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(15.0F);
        textView.setLayoutParams(params);
        layout.addView(textView);
        // In night mode the black set above is replaced by the light grey.
        if (AppDataStore.isNightMode(context)) {
            textView.setTextColor(CustomDialogBuilder.LIGHT_GREY);
        }

        return layout;
    }
}
