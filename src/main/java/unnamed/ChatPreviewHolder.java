/*
 * Caches the views of one chat customization row. ChatPreviewAdapter looks them up once at
 * inflation and reuses them through the view tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public final class ChatPreviewHolder {
    
    RelativeLayout layoutBubble, layoutBubble2, layoutArrow, layoutArrow2;
    LinearLayout layoutPreviewBubble, layoutPreviewBubble2;
    EmojiconTextView txtMsg, txtMsg2;
    TextView txtCustomize;
    public ImageView imgCustomize, imgCustomizeBg;
    
}
