/*
 * Builds an app-themed dialog around a shared header layout. Each constructor picks the light or
 * dark dialog style, inflates custom_dialog, sets the header background for night mode, colours
 * the title and divider, and adds the body. The body is either a layout id inflated into the base
 * layout or a ready view appended to it. Constructors that take an icon also show that icon and
 * clear its bitmap on dismiss.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sms.social.weezy.R;

/**
 * InflateParams is suppressed because the base layout is inflated with a null root; it gets a
 * parent only through setContentView.
 */
@SuppressLint("InflateParams")
public final class ThemedCustomDialog
extends AppCompatDialog
{
    /**
     * Body from a layout id, with an icon.
     */
    public ThemedCustomDialog(final Context context,
                              final int layoutId,
                              final int icon,
                              final String titleText,
                              final int color) {
        // The theme has to be known in the super call, which must come first, so it comes from the
        // static getDialogTheme.
        super(context, getDialogTheme(context));
        final LayoutInflater li =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the base layout and then inflate our actual layout
        // into it (by passing the base layout as the root).
        final View rootView = li.inflate(R.layout.custom_dialog, null, false);
        // Inflating with attachToRoot appends the body as the last child of the base view, after
        // its header views.
        li.inflate(layoutId, (ViewGroup)rootView, true);

        final RelativeLayout backGround = (RelativeLayout) rootView.findViewById(R.id.bg_title);
        // Night mode picks the dark diagonal background for the title strip.
        if (AppDataStore.isNightMode(context))
            backGround.setBackgroundResource(R.drawable.background_tabs_diagonal_dark);
        else
            backGround.setBackgroundResource(R.drawable.background_tabs_diagonal);

        final ImageView imageView = (ImageView) rootView.findViewById(R.id.icon);
        imageView.setVisibility(View.VISIBLE);
        // The launcher icon keeps its own colours; any other drawable is recoloured with the same
        // colour as the title and divider.
        if (icon != R.drawable.ic_launcher)
            imageView.setImageBitmap(AppUtils.loadTintedBitmap(context, icon, color));
        else
            imageView.setImageResource(icon);
        final TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setTextColor(color);
        title.setText(titleText);
        final View divider = rootView.findViewById(R.id.divider);
        divider.setBackgroundColor(color);

        // On dismiss the icon's bitmap is cleared, while the icon view itself stays visible.
        setOnDismissListener(new ClearBadgeOnDismissListener(this, imageView));


        setContentView(rootView);
    }
    /**
     * Body from a layout id, without an icon: the icon view is left as the base layout defines it,
     * and no dismiss listener is set.
     */
    public ThemedCustomDialog(final Context context,
                              final int layoutId,
                              final String titleText,
                              final int color) {
        super(context, getDialogTheme(context));
        final LayoutInflater li =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the base layout and then inflate our actual layout
        // into it (by passing the base layout as the root).
        final View rootView = li.inflate(R.layout.custom_dialog, null, false);
        li.inflate(layoutId, (ViewGroup)rootView, true);

        final RelativeLayout backGround = (RelativeLayout) rootView.findViewById(R.id.bg_title);
        if (AppDataStore.isNightMode(context))
            backGround.setBackgroundResource(R.drawable.background_tabs_diagonal_dark);
        else
            backGround.setBackgroundResource(R.drawable.background_tabs_diagonal);

        final TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setTextColor(color);
        title.setText(titleText);
        final View divider = rootView.findViewById(R.id.divider);
        divider.setBackgroundColor(color);

        setContentView(rootView);
    }
    /**
     * Ready-made body view, with an icon; addView rejects a view that already has a parent, so the
     * view passed in must be detached.
     */
    public ThemedCustomDialog(final Context context,
                              final View dialogContents,
                              final int icon,
                              final String titleText,
                              final int color) {
        super(context, getDialogTheme(context));
        final LayoutInflater li =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the base layout; the given contents are added to it below.
        final ViewGroup rootView = (ViewGroup) li.inflate(R.layout.custom_dialog, null, false);

        final RelativeLayout backGround = (RelativeLayout) rootView.findViewById(R.id.bg_title);
        if (AppDataStore.isNightMode(context))
            backGround.setBackgroundResource(R.drawable.background_tabs_diagonal_dark);
        else
            backGround.setBackgroundResource(R.drawable.background_tabs_diagonal);

        final ImageView imageView = (ImageView) rootView.findViewById(R.id.icon);
        imageView.setVisibility(View.VISIBLE);
        if (icon != R.drawable.ic_launcher)
            imageView.setImageBitmap(AppUtils.loadTintedBitmap(context, icon, color));
        else
            imageView.setImageResource(icon);
        final TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setTextColor(color);
        title.setText(titleText);
        final View divider = rootView.findViewById(R.id.divider);
        divider.setBackgroundColor(color);

        setOnDismissListener(new ClearIconOnDismissListener(this, imageView));

        // Added after the header is filled in, so it becomes the last child of the base layout.
        rootView.addView(dialogContents);

        setContentView(rootView);
    }
    /**
     * Ready-made body view, without an icon or a dismiss listener.
     */
    public ThemedCustomDialog(final Context context,
                              final View dialogContents,
                              final String titleText,
                              final int color) {
        super(context, getDialogTheme(context));
        final LayoutInflater li =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the base layout; the given contents are added to it below.
        final ViewGroup rootView = (ViewGroup) li.inflate(R.layout.custom_dialog, null, false);

        final RelativeLayout backGround = (RelativeLayout) rootView.findViewById(R.id.bg_title);
        if (AppDataStore.isNightMode(context))
            backGround.setBackgroundResource(R.drawable.background_tabs_diagonal_dark);
        else
            backGround.setBackgroundResource(R.drawable.background_tabs_diagonal);

        final TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setTextColor(color);
        title.setText(titleText);
        final View divider = rootView.findViewById(R.id.divider);
        divider.setBackgroundColor(color);

        rootView.addView(dialogContents);

        setContentView(rootView);
    }
    /**
     * Night mode selects customDialogDark, otherwise customDialog; every constructor passes the
     * result to super.
     */
    public static int getDialogTheme(final Context context) {
        return (AppDataStore.isNightMode(context))
               ? R.style.customDialogDark
               : R.style.customDialog;
    }
}
