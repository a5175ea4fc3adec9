/*
 * Shows a grid of images, one for each entry of the public items list. That list starts empty and
 * must be filled by the caller. Each entry is cast to String and handed to Universal Image Loader
 * as the image URI. Cells are inflated from grid_photo and recycled through a PhotoViewHolder in
 * the view tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sms.social.weezy.R;

import java.util.ArrayList;
import java.util.List;

public final class PhotoGridAdapter extends BaseAdapter {
    public PhotoViewHolder holder;
    public List items;
    private Context context;
    private DisplayImageOptions imageOptions;
    private LayoutInflater inflater;

    public PhotoGridAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
        // RGB_565 takes 2 bytes per pixel instead of the 4 used by ARGB_8888. EXACTLY scales the
        // decoded image down to the target view size.
        this.imageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // getItem and getItemId return the position, not the entry.
        return position;
    }

    @Override
    public final long getItemId(int id) {
        return id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = this.inflater.inflate(R.layout.grid_photo, parent, false);
            this.holder = new PhotoViewHolder();
            this.holder.image = (ImageView) view.findViewById(R.id.img_photo);
            view.setTag(this.holder);
        } else {
            this.holder = (PhotoViewHolder) view.getTag();
        }

        ImageLoader.getInstance().displayImage((String) this.items.get(position), this.holder.image, this.imageOptions);
        return view;
    }
}
