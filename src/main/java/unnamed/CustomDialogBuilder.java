/*
 * Extends AlertDialog.Builder to show dialogs with a custom inflated layout: a title bar whose
 * background follows night mode, a title, a divider and an optional icon tinted with one color,
 * and an optional scrolling message. Content is appended to rootLayout through setRadioItems,
 * setListItems or addView. showDialog creates the AlertDialog, keeps it in the dialog field and
 * registers a show listener that tints the buttons. The dialog and color fields are read by the
 * helper listeners in this package, and dismiss does nothing until showDialog has stored a dialog.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sms.social.weezy.R;

import github.ankushsachdeva.emojicon.EmojiconTextView;

@SuppressLint("InflateParams")
public final class CustomDialogBuilder extends AlertDialog.Builder {
    public static final int DARK_GREY = Color.rgb(64, 64, 64);
    /**
     * Text color for messages, radio items and list items in night mode.
     */
    public static final int LIGHT_GREY = Color.rgb(184, 192, 184);
    /**
     * When true, the radio item whose text equals the R.string.custom string is drawn bold.
     */
    public boolean boldCustom = true;
    public Context context;
    /**
     * Tint for title, divider, icon, radio buttons and list dividers, and through
     * ButtonColorShowListener for the dialog buttons.
     */
    int color;
    /**
     * Null until showDialog runs; ButtonColorShowListener and dismiss read it.
     */
    AlertDialog dialog;
    /**
     * Container inside the inflated layout; radio groups, lists and added views are appended to it
     * in call order.
     */
    public LinearLayout rootLayout;

    /**
     * Variant with no icon. A null messageText leaves the message view untouched; otherwise it
     * becomes visible and scrollable, with LIGHT_GREY text in night mode.
     */
    public CustomDialogBuilder(Context context, String title, String messageText, int color) {
        super(context, ThemedCustomDialog.getDialogTheme(context));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.custom_dialog, null, false);
        this.context = context;
        this.color = color;
        this.rootLayout = (LinearLayout) dialogView.findViewById(R.id.root);
        RelativeLayout titleBg = (RelativeLayout) dialogView.findViewById(R.id.bg_title);
        if (AppDataStore.isNightMode(context)) {
            titleBg.setBackgroundResource(R.drawable.background_tabs_diagonal_dark);
        } else {
            titleBg.setBackgroundResource(R.drawable.background_tabs_diagonal);
        }
        TextView titleView = (TextView) dialogView.findViewById(R.id.title);
        titleView.setTextColor(color);
        titleView.setText(title);
        TextView messageView = (TextView) dialogView.findViewById(R.id.message);
        if (messageText != null) {
            messageView.setMovementMethod(new ScrollingMovementMethod());
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(messageText);
            if (AppDataStore.isNightMode(context)) {
                messageView.setTextColor(LIGHT_GREY);
            }
        }
        dialogView.findViewById(R.id.divider).setBackgroundColor(color);
        setView(dialogView);
    }

    /**
     * Variant that also shows an icon in the same layout. Any drawable other than
     * R.drawable.ic_launcher is loaded as a bitmap tinted with color; the launcher icon is shown
     * as is.
     */
    public CustomDialogBuilder(Context context, int imageId, String title, String messageText, int color, byte b) {
        super(context, ThemedCustomDialog.getDialogTheme(context));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.custom_dialog, null, false);
        this.context = context;
        this.color = color;
        this.rootLayout = (LinearLayout) dialogView.findViewById(R.id.root);
        RelativeLayout titleBg = (RelativeLayout) dialogView.findViewById(R.id.bg_title);
        if (AppDataStore.isNightMode(context)) {
            titleBg.setBackgroundResource(R.drawable.background_tabs_diagonal_dark);
        } else {
            titleBg.setBackgroundResource(R.drawable.background_tabs_diagonal);
        }
        ImageView iconView = (ImageView) dialogView.findViewById(R.id.icon);
        iconView.setVisibility(View.VISIBLE);
        if (imageId != R.drawable.ic_launcher) {
            iconView.setImageBitmap(AppUtils.loadTintedBitmap(context, imageId, color));
        } else {
            iconView.setImageResource(imageId);
        }
        TextView titleView = (TextView) dialogView.findViewById(R.id.title);
        titleView.setTextColor(color);
        titleView.setText(title);
        TextView messageView = (TextView) dialogView.findViewById(R.id.message);
        if (messageText != null) {
            messageView.setMovementMethod(new ScrollingMovementMethod());
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(messageText);
            if (AppDataStore.isNightMode(context)) {
                messageView.setTextColor(LIGHT_GREY);
            }
        }
        dialogView.findViewById(R.id.divider).setBackgroundColor(color);
        // Clears the icon's bitmap when the dialog is dismissed, dropping the reference to the
        // tinted bitmap.
        setOnDismissListener(new CustomDialogImageDismissListener(this, iconView));
        setView(dialogView);
    }

    /**
     * Variant using the emoji-capable layout, whose message view is an EmojiconTextView; the icon
     * is always R.drawable.ic_friends tinted with color.
     */
    public CustomDialogBuilder(Context context, int imageId, String title, String messageText, int color) {
        super(context, ThemedCustomDialog.getDialogTheme(context));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.custom_dialog_emoji, null, false);
        this.context = context;
        this.color = color;
        this.rootLayout = (LinearLayout) dialogView.findViewById(R.id.root);
        RelativeLayout titleBg = (RelativeLayout) dialogView.findViewById(R.id.bg_title);
        if (AppDataStore.isNightMode(context)) {
            titleBg.setBackgroundResource(R.drawable.background_tabs_diagonal_dark);
        } else {
            titleBg.setBackgroundResource(R.drawable.background_tabs_diagonal);
        }
        ImageView iconView = (ImageView) dialogView.findViewById(R.id.icon);
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageBitmap(AppUtils.loadTintedBitmap(context, R.drawable.ic_friends, color));
        TextView titleView = (TextView) dialogView.findViewById(R.id.title);
        titleView.setTextColor(color);
        titleView.setText(title);
        EmojiconTextView messageView = (EmojiconTextView) dialogView.findViewById(R.id.message);
        if (messageText != null) {
            messageView.setMovementMethod(new ScrollingMovementMethod());
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(messageText);
            if (AppDataStore.isNightMode(context)) {
                messageView.setTextColor(LIGHT_GREY);
            }
        }
        dialogView.findViewById(R.id.divider).setBackgroundColor(color);
        setOnDismissListener(new DialogImageDismissListener(this, iconView));
        setView(dialogView);
    }

    /**
     * Builds a vertical RadioGroup inside a ScrollView and appends it to rootLayout. Each button's
     * id is its index, so the listener's checkedId is the chosen item's position; e.g. the third
     * item reports 2. A checkedItem outside 0 to items.length - 1, such as -1, leaves no button
     * checked.
     */
    private void addRadioGroup(CharSequence[] items, int checkedItem, RadioGroup.OnCheckedChangeListener listener) {
        AppCompatRadioButton[] buttons = new AppCompatRadioButton[items.length];
        RadioGroup radioGroup = new RadioGroup(this.context);
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        // Text is LIGHT_GREY in night mode and a dark grey otherwise.
        int i = AppDataStore.isNightMode(this.context) ? LIGHT_GREY : Color.parseColor("#484848");
        for (int i2 = 0; i2 < items.length; i2++) {
            buttons[i2] = new AppCompatRadioButton(this.context);
            buttons[i2].setSupportButtonTintList(ColorStateList.valueOf(this.color));
            buttons[i2].setTextColor(i);
            buttons[i2].setTextSize(16.0f);
            buttons[i2].setText(items[i2]);
            buttons[i2].setId(i2);
            if (items[i2].equals(this.context.getString(R.string.custom)) && this.boldCustom) {
                // Style 1 is Typeface.BOLD.
                buttons[i2].setTypeface(buttons[i2].getTypeface(), 1);
            }
            if (i2 == checkedItem) {
                buttons[i2].setChecked(true);
            }
            radioGroup.addView(buttons[i2]);
        }
        radioGroup.setOnCheckedChangeListener(listener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The weight of 10 gives the scroll view a share of rootLayout's spare space along its
        // orientation.
        layoutParams.weight = 10.0f;
        ScrollView scrollView = new ScrollView(this.context);
        scrollView.addView(radioGroup);
        // Pads 10 dp on the left and top only, converted to pixels for this screen.
        scrollView.setPadding((int) AppUtils.dipToPixels(this.context, 10.0f), (int) AppUtils.dipToPixels(this.context, 10.0f), 0, 0);
        scrollView.setLayoutParams(layoutParams);
        this.rootLayout.addView(scrollView);
    }

    /**
     * Appends any caller view to rootLayout after whatever was added before.
     */
    public final void addView(View view) {
        this.rootLayout.addView(view);
    }

    /**
     * Before showDialog the dialog field is null, so this does nothing.
     */
    public final void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * Adds a radio list of items with checkedItem preselected. On API 21 and 22 it builds the
     * group inline with the same layout as addRadioGroup; on other levels it delegates to
     * addRadioGroup.
     */
    public final void setRadioItems(CharSequence[] items, int checkedItem, RadioGroup.OnCheckedChangeListener listener) {
        // On API 21/22 the platform tint is applied directly; other versions use the support tint
        if (Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 21) {
            RadioButton[] buttons = new RadioButton[items.length];
            RadioGroup radioGroup = new RadioGroup(this.context);
            radioGroup.setOrientation(RadioGroup.VERTICAL);
            int i = AppDataStore.isNightMode(this.context) ? LIGHT_GREY : Color.parseColor("#484848");
            for (int i2 = 0; i2 < items.length; i2++) {
                // The buttons are AppCompatRadioButton instances held in a RadioButton array and
                // tinted through the platform setter.
                buttons[i2] = new AppCompatRadioButton(this.context);
                buttons[i2].setButtonTintList(ColorStateList.valueOf(this.color));
                buttons[i2].setTextColor(i);
                buttons[i2].setTextSize(16.0f);
                buttons[i2].setText(items[i2]);
                buttons[i2].setId(i2);
                if (items[i2].equals(this.context.getString(R.string.custom)) && this.boldCustom) {
                    buttons[i2].setTypeface(buttons[i2].getTypeface(), Typeface.BOLD);
                }
                if (i2 == checkedItem) {
                    buttons[i2].setChecked(true);
                }
                radioGroup.addView(buttons[i2]);
            }
            radioGroup.setOnCheckedChangeListener(listener);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 10.0f;
            ScrollView scrollView = new ScrollView(this.context);
            scrollView.addView(radioGroup);
            scrollView.setPadding((int) AppUtils.dipToPixels(this.context, 10.0f), (int) AppUtils.dipToPixels(this.context, 10.0f), 0, 0);
            scrollView.setLayoutParams(layoutParams);
            this.rootLayout.addView(scrollView);
            // Returns so that addRadioGroup does not add a second group.
            return;
        }
        addRadioGroup(items, checkedItem, listener);
    }

    /**
     * Adds a ListView of items to rootLayout. A click runs the caller's listener first and then
     * dismisses the dialog.
     */
    public final void setListItems(CharSequence[] items, AdapterView.OnItemClickListener listener) {
        ListView list = new ListView(this.context);
        list.setAdapter(new DialogItemAdapter(this, this.context, items));
        // The divider is color at alpha 64 of 255, about 25% opacity; e.g. pure red 255,0,0
        // becomes argb(64, 255, 0, 0).
        list.setDivider(new ColorDrawable(Color.argb(64, Color.red(this.color), Color.green(this.color), Color.blue(this.color))));
        list.setDividerHeight(1);
        list.setOnItemClickListener(new ChainedItemClickListener(this, listener, new DismissOnItemClickListener(this)));
        this.rootLayout.addView(list);
    }

    /**
     * The show listener is set before show() so the button tint runs on the first display. Calling
     * this again builds a new AlertDialog and replaces the stored one.
     */
    public final void showDialog() {
        this.dialog = create();
        this.dialog.setOnShowListener(new ButtonColorShowListener(this));
        this.dialog.show();
    }
}
