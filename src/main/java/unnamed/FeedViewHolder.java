/*
 * Keeps references to the child views of one feed post row, so a recycled row can be refilled
 * without looking its views up again. It has the same fields as PostViewHolder.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public final class FeedViewHolder {
    TextView nameText;
    TextView countText;
    TextView dateText;
    TextView likeCountText;
    TextView commentCountText;
    TextView linkText;
    public ImageView avatar;
    public SliderLayout slider;
    public ImageView likeIcon;
    public ImageView commentIcon;
    public ImageView optionsIcon;
    EmojiconTextView content;
    LinearLayout topBar;
    LinearLayout bottomBar;
}
