/*
 * Builds the eight rows of the chat customization list. Each row pairs a label with a preview
 * drawn from the activity's themeColors array, which getView reads by fixed index. Rows are
 * recycled through a ChatPreviewHolder stored as the view tag. The holder's views are looked up
 * and styled once, when the row is inflated; getView then switches on the position to choose which
 * previews show and what image they carry. Most rows turn a 75 by 75 bitmap, either a solid color
 * or the saved wallpaper, into the shown image through AppUtils.createCircleAvatar. The public
 * bitmap and holder fields are overwritten on each call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sms.social.weezy.Chat;
import com.sms.social.weezy.CustomizeChat;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ChatPreviewAdapter extends BaseAdapter {
    
    private CustomizeChat activity;
    private LayoutInflater inflater;
    private List labels;
    
    /**
     * Hold the bitmaps built most recently. After getView returns, wallpaperBitmap is the last
     * bitmap the bound row created. sendIconBitmap is the tinted icon from the last bind of row 5.
     */
    public Bitmap wallpaperBitmap, sendIconBitmap;
    /**
     * Decided once in the constructor from the theme colors. While true, row 1 shows the saved
     * temporary wallpaper file if that file exists.
     */
    public boolean hasCustomWallpaper;
    /**
     * Points at the holder of the row bound most recently, whether that row was new or recycled.
     */
    public ChatPreviewHolder holder;
    
    public ChatPreviewAdapter(CustomizeChat customizeChat) {
        activity = customizeChat;
        // The order of these adds fixes what each position means in getView's switch, which covers
        // exactly these eight entries.
        labels = new ArrayList();
        labels.add(activity.getString(R.string.action_bar));
        labels.add(activity.getString(R.string.wallpaper));
        labels.add(activity.getString(R.string.bubbles));
        labels.add(activity.getString(R.string.edit_text_background));
        labels.add(activity.getString(R.string.edit_text_txt));
        labels.add(activity.getString(R.string.icons));
        labels.add(activity.getString(R.string.txt_emoji_size));
        labels.add(activity.getString(R.string.font));
        
        if (Chat.isWallpaperTheme(activity.themeColors))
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
        // Returns the boxed position, not the label; callers read a row's meaning from its index.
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
        
        // Only a newly inflated row gets its text size, colors, typeface, sample text and bubble
        // tints. A recycled row keeps the values set when it was inflated, so later changes to
        // themeColors reach new rows only.
        if(view == null) {
            view = inflater.inflate(R.layout.list_customize_chat, parent, false);
            holder = new ChatPreviewHolder();
            holder.layoutPreviewBubble = (LinearLayout) view.findViewById(R.id.layout_preview_bubble);
            holder.layoutPreviewBubble2 = (LinearLayout) view.findViewById(R.id.layout_preview_bubble2);
            holder.layoutBubble = (RelativeLayout) view.findViewById(R.id.layout_bubble);
            holder.layoutBubble2 = (RelativeLayout) view.findViewById(R.id.layout_bubble2);
            holder.layoutArrow = (RelativeLayout) view.findViewById(R.id.layout_arrow);
            holder.layoutArrow2 = (RelativeLayout) view.findViewById(R.id.layout_arrow2);
            holder.txtMsg = (EmojiconTextView) view.findViewById(R.id.txt_msg);
            holder.txtMsg2 = (EmojiconTextView) view.findViewById(R.id.txt_msg2);
            holder.txtCustomize = (TextView) view.findViewById(R.id.txt_customize);
            holder.imgCustomize = (ImageView) view.findViewById(R.id.img_customize);
            holder.imgCustomizeBg = (ImageView) view.findViewById(R.id.img_customize_bg);
            
            // Index 9 of themeColors feeds the text size. Index 10 is converted from sp to pixels
            // for the emoji size.
            holder.txtMsg.setTextSize(activity.themeColors[9]);
            holder.txtMsg2.setTextSize(activity.themeColors[9]);
            
            holder.txtMsg.setEmojiconSize(AppUtils.spToPixels(activity, activity.themeColors[10]));
            holder.txtMsg2.setEmojiconSize(AppUtils.spToPixels(activity, activity.themeColors[10]));
            
            // Index 3 colors the first sample message and index 4 the second. The bubble and arrow
            // tints below pair index 6 with the first and index 7 with the second.
            holder.txtMsg.setTextColor(activity.themeColors[3]);
            holder.txtMsg2.setTextColor(activity.themeColors[4]);
            
            // Without incomingSettings, both text views keep the typeface from the layout.
            if (activity.incomingSettings != null) {
                holder.txtMsg.setTypeface(activity.incomingSettings.typeface, activity.incomingSettings.style);
                holder.txtMsg2.setTypeface(activity.incomingSettings.typeface, activity.incomingSettings.style);
            }
            
            // Each sample text ends with a character that AppUtils.urlDecode produces from a
            // percent-encoded string.
            holder.txtMsg.setText("Hey ! " + AppUtils.urlDecode("%F0%9F%98%84"));
            holder.txtMsg2.setText("Hi " + AppUtils.urlDecode("%F0%9F%98%83"));
            
            // The background is set from the resource, then fetched and cast. chat_rounded_corners
            // must therefore inflate to a GradientDrawable, or the cast fails.
            holder.layoutBubble.setBackgroundResource(R.drawable.chat_rounded_corners);
            GradientDrawable gd = (GradientDrawable) holder.layoutBubble.getBackground();
            gd.setColor(activity.themeColors[6]);
            
            holder.layoutBubble2.setBackgroundResource(R.drawable.chat_rounded_corners);
            gd = (GradientDrawable) holder.layoutBubble2.getBackground();
            gd.setColor(activity.themeColors[7]);
            
            // The arrow resources must be layer lists with an arrow_color layer that is a
            // RotateDrawable wrapping a GradientDrawable. That inner shape gets the same color as
            // its bubble, so each arrow matches the bubble beside it.
            holder.layoutArrow.setBackgroundResource(R.drawable.arrow2);
            LayerDrawable arrowLayers = (LayerDrawable) holder.layoutArrow.getBackground();
            RotateDrawable arrowDrawable = (RotateDrawable) arrowLayers.findDrawableByLayerId(R.id.arrow_color);
            gd = (GradientDrawable) arrowDrawable.getDrawable();
            gd.setColor(activity.themeColors[6]);
            
            holder.layoutArrow2.setBackgroundResource(R.drawable.arrow);
            arrowLayers = (LayerDrawable) holder.layoutArrow2.getBackground();
            arrowDrawable = (RotateDrawable) arrowLayers.findDrawableByLayerId(R.id.arrow_color);
            gd = (GradientDrawable) arrowDrawable.getDrawable();
            gd.setColor(activity.themeColors[7]);
            
            // Storing the holder as the tag lets the else branch skip the findViewById lookups on
            // recycled rows.
            view.setTag(holder);
        }

        else {
            holder = (ChatPreviewHolder) view.getTag();
        }
        
        holder.txtCustomize.setText((CharSequence) labels.get(position));
        
        // Every branch sets the visibility of the bubble previews and images. A recycled view may
        // arrive from any other position in a different state.
        switch (position) {
        case 1:
            holder.layoutPreviewBubble.setVisibility(View.GONE);
            holder.layoutPreviewBubble2.setVisibility(View.GONE);
            holder.imgCustomizeBg.setVisibility(View.GONE);
            
            // The file is read synchronously by loadImageSync on the calling thread. If the flag
            // is off or the file is missing, a plain 75 by 75 swatch of themeColors[1] stands in.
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
            
            holder.imgCustomize.setVisibility(View.VISIBLE);
            holder.imgCustomize.setImageBitmap(
                    AppUtils.createCircleAvatar(wallpaperBitmap, 75, 3, false, 0));
            
            break;
        case 2:
            // The bubbles are this row's preview. The image is made INVISIBLE, not GONE, so it
            // still takes its space and the label lines up with the other rows. A blank bitmap
            // replaces whatever image the recycled view held.
            holder.layoutPreviewBubble.setVisibility(View.VISIBLE);
            holder.layoutPreviewBubble2.setVisibility(View.VISIBLE);
            holder.imgCustomizeBg.setVisibility(View.GONE);
            wallpaperBitmap = Bitmap.createBitmap(75, 75, Bitmap.Config.ALPHA_8);
            holder.imgCustomize.setVisibility(View.INVISIBLE);
            holder.imgCustomize.setImageBitmap(wallpaperBitmap);
            
            break;
        case 3:
            holder.layoutPreviewBubble.setVisibility(View.GONE);
            holder.layoutPreviewBubble2.setVisibility(View.GONE);
            holder.imgCustomizeBg.setVisibility(View.GONE);
            wallpaperBitmap = Bitmap.createBitmap(75, 75, Bitmap.Config.RGB_565);
            wallpaperBitmap.eraseColor(activity.themeColors[2]);
            holder.imgCustomize.setVisibility(View.VISIBLE);
            holder.imgCustomize.setImageBitmap(
                    AppUtils.createCircleAvatar(wallpaperBitmap, 75, 3, false, 0));
            
            break;
        case 4:
            holder.layoutPreviewBubble.setVisibility(View.GONE);
            holder.layoutPreviewBubble2.setVisibility(View.GONE);
            // Two images are stacked. imgCustomize gets a translucent white circle (alpha 144 of
            // 255) built with the true flag and themeColors[5]. imgCustomizeBg behind it gets a
            // circle of themeColors[2]. wallpaperBitmap is reassigned, so it ends up holding the
            // index 2 swatch.
            holder.imgCustomizeBg.setVisibility(View.VISIBLE);
            
            wallpaperBitmap = Bitmap.createBitmap(75, 75, Bitmap.Config.ARGB_8888);
            wallpaperBitmap.eraseColor(Color.argb(144, 255, 255, 255));
            holder.imgCustomize.setVisibility(View.VISIBLE);
            holder.imgCustomize.setImageBitmap(
                    AppUtils.createCircleAvatar(wallpaperBitmap, 75, 3, true, activity.themeColors[5]));
            
            wallpaperBitmap = Bitmap.createBitmap(75, 75, Bitmap.Config.RGB_565);
            wallpaperBitmap.eraseColor(activity.themeColors[2]);
            holder.imgCustomizeBg.setImageBitmap(
                    AppUtils.createCircleAvatar(wallpaperBitmap, 75, 3, false, 0));
            
            break;
        case 5:
            holder.layoutPreviewBubble.setVisibility(View.GONE);
            holder.layoutPreviewBubble2.setVisibility(View.GONE);
            // The stacked layout matches row 4, but the front circle is built with the false flag
            // and the send icon is then painted onto it.
            holder.imgCustomizeBg.setVisibility(View.VISIBLE);
            
            wallpaperBitmap = Bitmap.createBitmap(75, 75, Bitmap.Config.ARGB_8888);
            wallpaperBitmap.eraseColor(Color.argb(144, 255, 255, 255));
            holder.imgCustomize.setVisibility(View.VISIBLE);
            Bitmap preview = AppUtils.createCircleAvatar(wallpaperBitmap, 75, 3, false, 0);
            holder.imgCustomize.setImageBitmap(preview);
            
            wallpaperBitmap = Bitmap.createBitmap(75, 75, Bitmap.Config.RGB_565);
            wallpaperBitmap.eraseColor(activity.themeColors[2]);
            holder.imgCustomizeBg.setImageBitmap(
                    AppUtils.createCircleAvatar(wallpaperBitmap, 75, 3, false, 0));
            
            Bitmap src = BitmapFactory.decodeResource(
                    activity.getResources(), R.drawable.ic_send);
            // The icon is scaled to 48 by 36 and copied into a mutable ARGB_8888 bitmap, because a
            // Canvas can only draw into a mutable bitmap. Both intermediate bitmaps are recycled
            // once the copy exists.
            Bitmap resized = Bitmap.createScaledBitmap(src, 48, 36, true);
            sendIconBitmap = resized.copy(Bitmap.Config.ARGB_8888, true);
            resized.recycle();
            src.recycle();
            
            Paint paint = new Paint(activity.themeColors[8]);
            // LightingColorFilter multiplies each channel of the icon by the matching channel of
            // themeColors[8], scaled to 0..1, and adds the second argument. A white icon therefore
            // takes on the theme color. Drawing the bitmap onto its own canvas applies the tint in
            // place.
            LightingColorFilter filter = new LightingColorFilter(
                    activity.themeColors[8], 1);
            paint.setColorFilter(filter);
            Canvas canvas = new Canvas(sendIconBitmap);
            canvas.drawBitmap(sendIconBitmap, new Matrix(), paint);

            canvas = new Canvas(preview);
            // The icon is placed slightly left of center. For a 75 by 75 preview, x = (75 - 48 -
            // 5) / 2 = 11 instead of 13, and y = (75 - 36) / 2 = 19.
            canvas.drawBitmap(sendIconBitmap, 
                    (preview.getWidth() - sendIconBitmap.getWidth() - 5) / 2, 
                    (preview.getHeight() - sendIconBitmap.getHeight()) / 2, null);
            holder.imgCustomize.setImageBitmap(preview);
            
            break;
        case 6:
        // The emoji size and font rows have no swatch. The empty, INVISIBLE image keeps their
        // layout aligned with the other rows.
        case 7:
            holder.layoutPreviewBubble.setVisibility(View.GONE);
            holder.layoutPreviewBubble2.setVisibility(View.GONE);
            holder.imgCustomizeBg.setVisibility(View.GONE);
            holder.imgCustomize.setVisibility(View.INVISIBLE);
            holder.imgCustomize.setImageBitmap(null);
            
            break;
        // Only position 0 reaches here, because positions 1 to 7 have their own cases; it shows a
        // swatch of themeColors[0]. Unlike the other cases, it uses a local bitmap and leaves
        // wallpaperBitmap unchanged.
        default:
            holder.layoutPreviewBubble.setVisibility(View.GONE);
            holder.layoutPreviewBubble2.setVisibility(View.GONE);
            holder.imgCustomizeBg.setVisibility(View.GONE);
            Bitmap swatch = Bitmap.createBitmap(75, 75, Bitmap.Config.RGB_565);
            swatch.eraseColor(activity.themeColors[position]);
            
            holder.imgCustomize.setVisibility(View.VISIBLE);
            holder.imgCustomize.setImageBitmap(
                    AppUtils.createCircleAvatar(swatch, 75, 3, false, 0));
        }
        
        return view;
    }

}
