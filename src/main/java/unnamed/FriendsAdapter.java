/*
 * Lists the user's contacts with an avatar, a name and a status line. The constructor takes a list
 * from FriendStore.getFriendsWithStatus and sorts it by Friend's natural order. getView then binds
 * the entry at each position into a PublicationViewHolder kept as the view tag. Avatars come from
 * a per-friend file in the social directory when one exists, otherwise from a shared placeholder
 * bitmap. The second line of text depends on the friend's status string.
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

public final class FriendsAdapter extends BaseAdapter {
    
    private Context context;
    private DisplayImageOptions displayOptions;
    private LayoutInflater inflater;
    /**
     * Decoded from R.drawable.overlay the first time a friend lacks an avatar file, then reused.
     * createCircleAvatar still runs on it for every such row.
     */
    public Bitmap overlayBitmap;
    /**
     * Sorted once in the constructor. getCount and getView read whatever the list holds when they
     * are called.
     */
    public List<Friend> friends;
    public PublicationViewHolder holder;
    
    public FriendsAdapter(Context c) {
        context = c;
        friends = FriendStore.getFriendsWithStatus();
        // Collections.sort needs Friend to be Comparable and reorders the returned list in place.
        Collections.sort(friends);
        
        // EXACTLY makes the loader scale each avatar down exactly to the target view's size.
        this.displayOptions = new DisplayImageOptions.Builder().
                imageScaleType(ImageScaleType.EXACTLY).build();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return friends.size();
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
            view = inflater.inflate(R.layout.list_friends, parent, false);
            holder = new PublicationViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.txt_friendName);
            holder.dateView = (TextView) view.findViewById(R.id.txt_friendInfo);
            holder.imageView = (ImageView) view.findViewById(R.id.img_overlay);
            view.setTag(holder);
        }

        else {
            holder = (PublicationViewHolder) view.getTag();
        }
        
        // The avatar path is socialDir/<id>/avatar.png. When that file exists, ImageLoader loads
        // and shows it asynchronously.
        if (new File(WeezyService.getSocialDir() + "/" + ((Friend) friends.get(position)).id + 
                "/avatar.png").exists()) {
            ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/" + 
                    ((Friend) friends.get(position)).id + "/avatar.png", 
                    holder.imageView, displayOptions);
        }
        
        else {
            if (overlayBitmap == null)
                overlayBitmap = BitmapFactory.decodeResource(context.getResources(), 
                        R.drawable.overlay);
            
            holder.imageView.setImageBitmap(
                    AppUtils.createCircleAvatar(overlayBitmap, 150, 5, false, 0));
        }
        
        holder.titleView.setText(((Friend) friends.get(position)).name);
        
        // For "friend", the line shows the formatted number, plus a waiting note until
        // socialDir/<id>/profile.xml exists. "invite" and "pending" get fixed messages. Any other
        // status clears the line, so a recycled row never shows an earlier friend's text.
        if (((Friend) friends.get(position)).status.equals("friend")) {
            if (new File(WeezyService.getSocialDir() + "/" + ((Friend) friends.get(position)).id 
                    + "/profile.xml").exists()) {
                holder.dateView.setText(AppUtils.formatPhoneNumber(((Friend) friends.get(position)).numero));
            }
            
            else {
                holder.dateView.setText(
                        AppUtils.formatPhoneNumber(((Friend) friends.get(position)).numero) + " " + 
                        context.getString(R.string.waiting_info_2));
            }
        }
        
        else if (((Friend) friends.get(position)).status.equals("invite")) {
            holder.dateView.setText(context.getString(R.string.wants_to_add_you_2));
        }
        
        else if (((Friend) friends.get(position)).status.equals("pending")) {
            holder.dateView.setText(context.getString(R.string.waiting));
        }
        
        else {
            holder.dateView.setText("");
        }
        
        return view;
    }
    
}
