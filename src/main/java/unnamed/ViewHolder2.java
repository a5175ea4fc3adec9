/*
 * Caches the views of one preview publication row, so PublicationAdapter2 looks them up once per
 * inflated view and reuses them through the view tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ViewHolder2 {
    RelativeLayout layoutBackground, layoutInner;
    LinearLayout layoutItem, layoutBtnLike;
    public ImageView overflow;
    public ImageView imgBtnComment;
    public ImageView imgBtnLike;
    TextView date;
    TextView txtContent;
    TextView txtName;
    TextView txtBtnComment;
    TextView txtBtnLike;
    TextView separator1;
    TextView separator2;
}
