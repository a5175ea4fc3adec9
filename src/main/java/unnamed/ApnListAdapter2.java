/*
 * List adapter that shows a list of names, each row with a name, its section letter and one shared
 * circular colour bitmap. Rows come from apns, or from filtered when useAlternate is set, and
 * getCount and getView read whichever list is selected at call time. Callers must call
 * notifyDataSetChanged after flipping useAlternate or changing either list, or the count and rows
 * disagree. Row views are recycled through an ApnViewHolder stored as the view tag.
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

import java.util.ArrayList;
import java.util.List;

public final class ApnListAdapter2 extends BaseAdapter
{

    public List<String> apns;
    public List<String> filtered;
    public Bitmap       overlay;
    public boolean      useAlternate;
    private LayoutInflater inflater;
    private ApnViewHolder holder;

    public ApnListAdapter2(Context context, int i)
    {
        apns = new ArrayList<String>();
        filtered = new ArrayList<String>();
        // Builds the overlay once per adapter: a 55x55 bitmap filled with the colour passed in,
        // then turned into a circular avatar, so every row shares one bitmap.
        overlay = Bitmap.createBitmap(55, 55,  Bitmap.Config.RGB_565);
        overlay.eraseColor(i);
        overlay = AppUtils.createCircleAvatar(overlay, 110, 0, false, 0);
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

    /**
     * Picks the backing list from useAlternate: false gives apns, true gives filtered.
     */
    private List currentList()
    {
        if (!useAlternate)
        {
            return apns;
        } else
        {
            return filtered;
        }
    }

    @Override
    public final int getCount()
    {
        return currentList().size();
    }

    @Override
    public final Object getItem(int position)
    {
        // Returns the position itself, not the name; callers wanting the name must index the
        // current list.
        return position;
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // A null convertView means a fresh row whose child views are looked up once and cached in
        // the tag; recycled rows reuse that holder.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.list_apn_list, parent, false);
            holder = new ApnViewHolder();
            holder.name = (TextView)convertView.findViewById(R.id.txt_apnName);
            holder.letter = (TextView)convertView.findViewById(R.id.txt_letter);
            holder.overlayImage = (ImageView)convertView.findViewById(R.id.img_overlay);
            convertView.setTag(holder);
        } else
        {
            holder = (ApnViewHolder)convertView.getTag();
        }
        holder.overlayImage.setImageBitmap(overlay);
        // Both texts come from the same entry, so the letter always matches the name shown.
        holder.letter.setText(ChatListAdapter.getSectionLetter((String)currentList().get(position)));
        holder.name.setText((CharSequence)currentList().get(position));
        return convertView;
    }
}
