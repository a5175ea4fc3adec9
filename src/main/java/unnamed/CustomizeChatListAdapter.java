/*
 * Supplies the six rows of the chat list customization screen, each a label plus an image preview
 * built from the activity's themeColors array. getView reuses rows through a
 * CustomizeChatListHolder kept as the view tag, then switches on the position. Row 1 previews the
 * wallpaper, rows 2 and 3 draw a text color over that same wallpaper, rows 4 and 5 show no image,
 * and row 0 shows a plain color swatch. The wallpaper is read from disk synchronously on each bind
 * of rows 1 to 3.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sms.social.weezy.CustomizeChatList;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CustomizeChatListAdapter extends BaseAdapter {
    
    private CustomizeChatList activity;
    private LayoutInflater inflater;
    private List labels;
    public Bitmap wallpaperBitmap;
    /**
     * Set in the constructor when themeColors[1] equals 1. Only then is the temporary wallpaper
     * file considered.
     */
    public boolean hasCustomWallpaper;
    public CustomizeChatListHolder holder;
    
    public CustomizeChatListAdapter(CustomizeChatList customizeChatList) {
        activity = customizeChatList;
        // getView's cases follow this order, so adding or moving a label changes which case
        // handles it.
        labels = new ArrayList();
        labels.add(activity.getString(R.string.action_bar));
        labels.add(activity.getString(R.string.wallpaper));
        labels.add(activity.getString(R.string.text_contact));
        labels.add(activity.getString(R.string.text_msg));
        labels.add(activity.getString(R.string.txt_emoji_size));
        labels.add(activity.getString(R.string.font));
        
        if (activity.themeColors[1] == 1)
            hasCustomWallpaper = true;
        
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            holder = new CustomizeChatListHolder();
            holder.label = (TextView) view.findViewById(R.id.txt_customize);
            holder.image = (ImageView) view.findViewById(R.id.img_customize);
            view.setTag(holder);
        }

        else {
            holder = (CustomizeChatListHolder) view.getTag();
        }
        
        holder.label.setText((CharSequence) labels.get(position));
        
        switch (position) {
        case 1:
            // Uses the saved file when the flag is set and the file exists. Otherwise it uses a 75
            // by 75 swatch of themeColors[1].
            if (hasCustomWallpaper && new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg").exists()) {
                wallpaperBitmap = ImageLoader.getInstance().loadImageSync(
                        "file://" + WeezyService.getMessagingDir() + "/temp_wallpaper.jpg",
                        new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.ARGB_8888).build());
            }
            
            else {
                wallpaperBitmap = Bitmap.createBitmap(75, 75, Bitmap.Config.RGB_565);
                wallpaperBitmap.eraseColor(activity.themeColors[position]);
            }
            
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageBitmap(
                    AppUtils.createCircleAvatar(wallpaperBitmap, 75, 3, false, 0));
            
            break;
        case 2:
        case 3:
            // Rows 2 and 3 start from the same background as row 1, so their previews show the
            // chosen color against the current wallpaper.
            if (hasCustomWallpaper && new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg").exists()) {
                wallpaperBitmap = ImageLoader.getInstance().loadImageSync(
                        "file://" + WeezyService.getMessagingDir() + "/temp_wallpaper.jpg",
                        new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.ARGB_8888).build());
            }
            
            else {
                wallpaperBitmap = Bitmap.createBitmap(75, 75, Bitmap.Config.RGB_565);
                wallpaperBitmap.eraseColor(activity.themeColors[1]);
            }
            
            holder.image.setVisibility(View.VISIBLE);
            
            // The contact row shows the name color in [3] and the message row the message color in
            // [2], the slots that CustomizeChatList.showColorDialog edits for them
            int colorIndex = 2;
            if (position == 2)
                colorIndex = 3;
            
            else if (position == 3)
                colorIndex = 2;
            
            // Passes true with the chosen theme color, where row 1 passes false and 0.
            holder.image.setImageBitmap(
                    AppUtils.createCircleAvatar(wallpaperBitmap, 75, 3, true, 
                            activity.themeColors[colorIndex]));
            break;
        case 4:
        case 5:
            // INVISIBLE keeps the image's space so these labels align with the others. Clearing
            // the bitmap drops any image a recycled view carried.
            holder.image.setVisibility(View.INVISIBLE);
            holder.image.setImageBitmap(null);
            
            break;
        // Only position 0 reaches here; it shows a swatch of themeColors[0].
        default:
            wallpaperBitmap = Bitmap.createBitmap(75, 75, Bitmap.Config.RGB_565);
            wallpaperBitmap.eraseColor(activity.themeColors[position]);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageBitmap(
                    AppUtils.createCircleAvatar(wallpaperBitmap, 75, 3, false, 0));
        }
        
        return view;
    }

}
