/*
 * Holds references to one banner row's views: a time label, emoji preview and title text views, a
 * checkbox, an image slider, the row layout and an image.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public final class BannerViewHolder
{
    TextView timeView;
    EmojiconTextView previewView;
    EmojiconTextView titleView;
    CheckBox checkBox;
    public SliderLayout slider;
    LinearLayout rowLayout;
    public ImageView imageView;
}
