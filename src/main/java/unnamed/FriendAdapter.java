/*
 * Lists the stored friends in their natural sort order, with name, formatted phone number and a
 * round avatar. If avatar.png exists in the friend's folder under the social directory, getView
 * loads it through the universal image loader. Otherwise it shows a circled copy of the bundled
 * overlay drawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.util.Collections;
import java.util.List;

public final class FriendAdapter extends BaseAdapter {

    public Bitmap overlayBitmap;
    public FriendHolder holder;
    public List friends;
    private Context context;
    private LayoutInflater inflater;

    public FriendAdapter(Context context) {
        this.context = context;
        this.friends = FriendStore.getFriendsList(false);
        // Sorting uses Friend's natural ordering, so the elements must be Comparable; the order is
        // fixed here and is not redone if friends changes later.
        Collections.sort(this.friends);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return this.friends.size();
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
            convertView = this.inflater.inflate(R.layout.list_friends, parent, false);
            this.holder = new FriendHolder();
            this.holder.name = (TextView) convertView.findViewById(R.id.txt_friendName);
            this.holder.info = (TextView) convertView.findViewById(R.id.txt_friendInfo);
            this.holder.overlay = (ImageView) convertView.findViewById(R.id.img_overlay);
            convertView.setTag(this.holder);
        } else {
            this.holder = (FriendHolder) convertView.getTag();
        }
        if (new File(WeezyService.getSocialDir() + "/" + ((Friend) this.friends.get(position)).id + "/" + "avatar.png").exists()) {
            ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/" + ((Friend) this.friends.get(position)).id + "/" + "avatar.png", this.holder.overlay, new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).build());
        } else {
            // The overlay drawable is decoded once and cached, but createCircleAvatar still runs
            // on every bind for rows without an avatar file.
            if (this.overlayBitmap == null) {
                this.overlayBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.overlay);
            }
            this.holder.overlay.setImageBitmap(AppUtils.createCircleAvatar(this.overlayBitmap, 150, 5, false, 0));
        }
        this.holder.name.setText(((Friend) this.friends.get(position)).name);
        // The stored numero is shown through AppUtils.formatPhoneNumber rather than as raw text.
        this.holder.info.setText(AppUtils.formatPhoneNumber(((Friend) this.friends.get(position)).numero));
        return convertView;
    }
}
