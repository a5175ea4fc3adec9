/*
 * Backs a three-row settings list labelled wallpaper, stars color and stars direction. The colors
 * array holds the current values by row, with defaults of black, white and 1. getView draws rows 0
 * and 1 as color swatches from that array, except that row 0 shows a saved header image while
 * hasCustomWallpaper is true. Views are recycled through a StarsCustomizeHolder kept as the view
 * tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.util.ArrayList;
import java.util.List;

public final class StarsCustomizeAdapter extends BaseAdapter {
    
    private Context context;
    private LayoutInflater inflater;
    private List labels;
    public Bitmap wallpaperBitmap;
    /**
     * Index 0 backs the wallpaper row and index 1 the stars color row. Index 2 starts at 1 and is
     * not read by getView.
     */
    public int[] colors;
    /**
     * False until a caller sets it. While true, row 0 loads temp_header.jpg from the social
     * directory's Profile folder instead of drawing colors[0].
     */
    public boolean hasCustomWallpaper;
    public StarsCustomizeHolder holder;
    
    public StarsCustomizeAdapter(Context c) {
        context = c;
        labels = new ArrayList();
        labels.add(context.getString(R.string.wallpaper));
        labels.add(context.getString(R.string.stars_color));
        labels.add(context.getString(R.string.stars_direction));
        
        colors = new int[3];
        colors[0] = Color.BLACK;
        colors[1] = Color.WHITE;
        colors[2] = 1;
        
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return labels.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        
        if(view == null) {
            view = inflater.inflate(R.layout.list_customize, parent, false);
            holder = new StarsCustomizeHolder();
            holder.label = (TextView) view.findViewById(R.id.txt_customize);
            holder.image = (ImageView) view.findViewById(R.id.img_customize);
            view.setTag(holder);
        }

        else {
            holder = (StarsCustomizeHolder) view.getTag();
        }
        
        holder.label.setText((CharSequence) labels.get(position));
        
        // There is no default case; getCount limits positions to 0 through 2.
        switch (position) {
        case 0:
            if (hasCustomWallpaper) {
                // Loaded synchronously on the calling thread with the ARGB_8888 config.
                wallpaperBitmap = ImageLoader.getInstance().loadImageSync(
                        "file://" + WeezyService.getSocialDir() + "/Profile/temp_header.jpg",
                        new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.ARGB_8888).build());
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageBitmap(
                        AppUtils.createCircleAvatar(wallpaperBitmap, 75, 3, false, 0));
            }
            
            else {
                wallpaperBitmap = Bitmap.createBitmap(75, 75, Bitmap.Config.RGB_565);
                wallpaperBitmap.eraseColor(colors[position]);
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageBitmap(
                        AppUtils.createCircleAvatar(wallpaperBitmap, 75, 3, false, 0));
            }
            
            break;
        case 1:
            wallpaperBitmap = Bitmap.createBitmap(75, 75, Bitmap.Config.RGB_565);
            wallpaperBitmap.eraseColor(colors[position]);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageBitmap(
                    AppUtils.createCircleAvatar(wallpaperBitmap, 75, 3, false, 0));
            
            break;
        case 2:
            // The direction row has no preview. A blank bitmap replaces any recycled image, and
            // INVISIBLE keeps the slot so the label lines up with rows 0 and 1.
            wallpaperBitmap = Bitmap.createBitmap(75, 75, Bitmap.Config.ALPHA_8);
            holder.image.setVisibility(View.INVISIBLE);
            holder.image.setImageBitmap(wallpaperBitmap);
        }
        
        return view;
    }

}
