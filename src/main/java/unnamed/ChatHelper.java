package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Tints the platform overscroll glow and edge in the given color. The drawables are shared, so
 * lists and dialogs shown afterwards glow in that color.
 */
public final class ChatHelper {

    public static void tintOverscroll(Context context, int color) {
        if (context == null) {
            return;
        }
        String[] names = new String[] {"overscroll_glow", "overscroll_edge"};
        for (String name : names) {
            int id = context.getResources().getIdentifier(name, "drawable", "android");
            if (id != 0) {
                try {
                    Drawable drawable = context.getResources().getDrawable(id);
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
