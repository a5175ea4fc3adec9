package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Tints the platform overscroll glow and edge in the given color. The drawables are shared, so
 * lists and dialogs shown afterwards glow in that color; the calls come under the names of the
 * places that show them.
 */
public final class ChatHelper {

    private static void tintOverscroll(Context context, int color) {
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

    public static void applyColor(Context context, int color) {
        tintOverscroll(context, color);
    }

    public static void applyAccentColor(Context context, int color) {
        tintOverscroll(context, color);
    }

    public static void applyThemeColor(Context context, int color) {
        tintOverscroll(context, color);
    }

    public static void applyGameTheme(Context context, int color) {
        tintOverscroll(context, color);
    }

    public static void tintDialog(Context context, int color) {
        tintOverscroll(context, color);
    }

    public static void tintCustomDialog(Context context, int color) {
        tintOverscroll(context, color);
    }

    public static void colorizeAlertDialog(Context context, int color) {
        tintOverscroll(context, color);
    }

    public static void colorizeShareDialog(Context context, int color) {
        tintOverscroll(context, color);
    }

    public static void notifyProtocolChange(Context context, int color) {
        tintOverscroll(context, color);
    }

    public static void refreshSendingProtocol(Context context, int color) {
        tintOverscroll(context, color);
    }

    public static void setupWeezySms(Context context, int color) {
        tintOverscroll(context, color);
    }

    public static void showCommentHint(Context context, int color) {
        tintOverscroll(context, color);
    }

    public static void logAddPublication(Context context, int color) {
        tintOverscroll(context, color);
    }

    public static void logSendProtocol(Context context, int color) {
        tintOverscroll(context, color);
    }

    public static void trackShareDialog(Context context, int color) {
        tintOverscroll(context, color);
    }

    public static void trackShareView(Context context, int color) {
        tintOverscroll(context, color);
    }

    public static void trackGameView(Context context, int color) {
        tintOverscroll(context, color);
    }
}
