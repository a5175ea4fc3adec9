/*
 * Runs the screen where a user restyles one conversation's chat on a live preview list: wallpaper,
 * bubble and text colors, text and emoji sizes, and font. The caller passes the color and size
 * array as the "theme" extra and the conversation id as "thread_id", and may place font settings
 * in the static pendingSettings before starting it; onCreate takes that value and clears the slot.
 * Row clicks in onItemClick open dialogs whose listener classes are handed this activity, and the
 * activity keeps shared state for them in themeColors, selectedItem, selectedFontIndex and
 * themeChanged. The current wallpaper is copied to a temp file in onCreate, and onDestroy deletes
 * it. Once themeChanged is set, leaving the screen through back or cancel opens a confirmation
 * dialog instead of closing at once.
 */
package com.sms.social.weezy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import unnamed.AdManager;
import unnamed.AppDataStore;
import unnamed.CustomDialogBuilder;
import unnamed.ThemedCustomDialog;
import unnamed.CreateThemeClickListener;
import unnamed.CustomizeChatItemListener;
import unnamed.ColorPickerDialogListener;
import unnamed.ResetColorItemListener;
import unnamed.ConfirmTrueClickListener;
import unnamed.ConfirmFalseClickListener;
import unnamed.RelativeLayoutColorListener;
import unnamed.TextColorListener;
import unnamed.ChatWallpaperSaveListener;
import unnamed.BubbleColorListener;
import unnamed.TextColorListener2;
import unnamed.ChatColorConfirmListener;
import unnamed.DismissDialogListener;
import unnamed.ItemSizeSeekBarListener;
import unnamed.TextSizeSeekBarListener;
import unnamed.ChatSeekBarConfirmListener;
import unnamed.FontSourceCheckedListener;
import unnamed.FontSelectListener;
import unnamed.FontDeleteListener;
import unnamed.ChatWallpaperAllSaveListener;
import unnamed.FontStyleRadioListener2;
import unnamed.FontOptionChangeListener;
import unnamed.FontOptionChangeListener2;
import unnamed.FontStyleConfirmListener;
import unnamed.CancelCustomizeListener;
import unnamed.DeleteFontFileListener;
import unnamed.CustomizeChatCloseListener;
import unnamed.FontSetting;
import unnamed.SideMenuHelper;
import unnamed.AppUtils;
import unnamed.ChatPreviewAdapter;

/**
 * Handles both kinds of click itself: onClick covers the three bottom buttons, and onItemClick
 * covers the rows of the preview list.
 */
public class CustomizeChat extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static handoff slot that onCreate reads once into incomingSettings and then sets to null, so
     * a value placed here reaches only the next instance created.
     */
    public static FontSetting pendingSettings;
    /**
     * Adapter behind the preview list; onActivityResult sets its custom-wallpaper flag, and
     * onDestroy clears its image views and recycles its bitmaps.
     */
    public ChatPreviewAdapter previewAdapter;
    public ActionBar actionBar;
    /**
     * Side menu that onBackPressed closes before doing anything else; the menu key toggles it,
     * onRestart restores its icons and onStop clears them.
     */
    public SideMenuHelper slidingMenu;
    /** the listview */
    public ListView listView;
    /**
     * Font settings taken from pendingSettings at creation; when not null, showFontPicker uses its
     * type and path to choose which radio entry starts checked.
     */
    public FontSetting incomingSettings;
    /** holo color picker */
    public ColorPicker colorPicker;
    /**
     * Conversation id from the intent; onCreate builds the per-conversation wallpaper name from
     * it, wallpaper_chat_<threadId>.jpg.
     */
    public String threadId;
    /** selected setting index */
    public int selectedItem;
    /**
     * Radio index that starts checked in the font picker; it keeps its last value unless
     * incomingSettings is present, and starts at 0.
     */
    public int selectedFontIndex;
    /** the array of colors */
    public int[] themeColors;
    /** ad helper */
    public AdManager themeHelper;
    /** specify if theme was changed */
    public boolean themeChanged = false;

    /**
     * show dialog to choose bubble color
     **/
    private void showBubbleDialog() {

        // get dialog layout
        ThemedCustomDialog dialog = new ThemedCustomDialog(CustomizeChat.this,
                R.layout.dialog_select_bubble, getString(R.string.select_bubble), themeColors[0]);
        // A touch outside the dialog dismisses the bubble chooser without a choice.
        dialog.setCanceledOnTouchOutside(true);

        RelativeLayout bubble, arrow, bubble2, arrow2;
        TextView msg, msg2;

        // init views
        bubble = (RelativeLayout) dialog.findViewById(R.id.layout_bubble);
        // Both sample bubbles are drawn with the stored colors, so the user picks by appearance
        // before opening the color editor.
        bubble2 = (RelativeLayout) dialog.findViewById(R.id.layout_bubble2);
        arrow = (RelativeLayout) dialog.findViewById(R.id.layout_arrow);
        arrow2 = (RelativeLayout) dialog.findViewById(R.id.layout_arrow2);
        msg = (TextView) dialog.findViewById(R.id.txt_msg);
        msg2 = (TextView) dialog.findViewById(R.id.txt_msg2);

        // setup colors to bubbles, arrows and text
        bubble.setBackgroundResource(R.drawable.chat_rounded_corners);
        ((GradientDrawable) bubble.getBackground()).setColor(themeColors[6]);
        // The second sample uses slot 7 for its fill and arrow and slot 4 for its text, while the
        // first uses slots 6 and 3; showBubbleColorDialog seeds its pickers from the same pairs.
        bubble2.setBackgroundResource(R.drawable.chat_rounded_corners);
        ((GradientDrawable) bubble2.getBackground()).setColor(themeColors[7]);
        // The arrow background must be a layer list whose arrow_color layer is a rotated shape;
        // each cast in the chain below depends on that structure and throws ClassCastException
        // otherwise.
        arrow.setBackgroundResource(R.drawable.arrow2);
        ((GradientDrawable) ((RotateDrawable) ((LayerDrawable) arrow.getBackground()).findDrawableByLayerId(R.id.arrow_color)).getDrawable()).
                setColor(themeColors[6]);
        arrow2.setBackgroundResource(R.drawable.arrow);
        ((GradientDrawable) ((RotateDrawable) ((LayerDrawable) arrow2.getBackground()).findDrawableByLayerId(R.id.arrow_color)).getDrawable()).
                setColor(themeColors[7]);
        // Text colors come from slots 3 and 4, separate from the bubble fills.
        msg.setTextColor(themeColors[3]);
        msg2.setTextColor(themeColors[4]);

        // color for first bubble
        ((LinearLayout) dialog.findViewById(R.id.layout_preview_bubble)).
                setOnClickListener(new ConfirmTrueClickListener(CustomizeChat.this, dialog));

        // color for second bubble
        ((LinearLayout) dialog.findViewById(R.id.layout_preview_bubble2)).
                setOnClickListener(new ConfirmFalseClickListener(CustomizeChat.this, dialog));

        // Each sample's click listener receives this dialog along with the activity.
        dialog.show();
    }

    /**
     * show dialog to choose item color
     *
     * @param code the setting code
     */
    private void showColorDialog(int code) {

        // get dialog layout
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated against the root view so its views can be found below and the
        // whole view added to the builder.
        View layout = inflater.inflate(R.layout.dialog_rgb_holo, (ViewGroup) findViewById(R.id.root));

        // init holo color picker
        colorPicker = (ColorPicker) layout.findViewById(R.id.picker);
        // Hiding the old center color makes the picker show only the color being edited.
        colorPicker.setShowOldCenterColor(false);
        colorPicker.addSVBar((SVBar) layout.findViewById(R.id.svbar));
        // Maps the row code to the slot the picker starts from: 0→0, 1→1, 3→2, 4→5, 5→8. Code 2,
        // or any other value, leaves the picker at its own initial color; row 4, for example,
        // starts at themeColors[5].
        switch (code) {
            case 0:
                colorPicker.setColor(themeColors[0]);
                break;

            case 1:
                colorPicker.setColor(themeColors[1]);
                break;

            case 3:
                colorPicker.setColor(themeColors[2]);
                break;

            case 4:
                colorPicker.setColor(themeColors[5]);
                break;

            case 5:
                colorPicker.setColor(themeColors[8]);
                break;
        }

        // build dialog
        CustomDialogBuilder builder = new CustomDialogBuilder(
                CustomizeChat.this, getString(R.string.choose_color),
                null, themeColors[0]);
        // The picker is stored in the colorPicker field, and each call replaces it, so the field
        // always holds the most recently opened picker. Cancel has no listener, so nothing is
        // written back.
        builder.setPositiveButton(getString(R.string.ok), new ColorPickerDialogListener(CustomizeChat.this));
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.addView(layout);

        builder.showDialog();
    }

    /**
     * Dialog with message animation settings
     *
     * @param activity the calling class.
     */
    public static void showAnimationDialog(CustomizeChat activity) {

        // init settings
        String[] items = {activity.getString(R.string.space)};

        // make dialog
        CustomDialogBuilder builder = new CustomDialogBuilder(activity, activity.getString(R.string.select_animation), null, activity.themeColors[0]);
        // The list holds a single entry, and choosing it goes to ResetColorItemListener with this
        // activity.
        builder.setListItems(items, new ResetColorItemListener(activity));
        builder.showDialog();
    }

    /**
     * Open a color picker dialog.
     *
     * @param activity activity
     * @param code     dialog code
     */
    public static void openColorDialog(CustomizeChat activity, int code) {
        // Static entry point that lets callers holding only the activity reach the private
        // showColorDialog.
        activity.showColorDialog(code);
    }

    /**
     * show dialog to choose the font style
     *
     * @param activity activity
     * @param fontType the font type
     * @param fontPath the font, used when the font is read from a file
     */
    public static void showFontStyleDialog(CustomizeChat activity, int fontType, String fontPath) {
        // The whole build runs inside try: any failure, such as an unreadable font file in
        // createFromFile, shows a toast and reopens the font picker so another font can be chosen.
        try {
            // get dialog layout
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_font, (ViewGroup) activity.findViewById(R.id.root));

            // init views
            TextView preview = (TextView) layout.findViewById(R.id.txt_preview);
            RadioGroup group = (RadioGroup) layout.findViewById(R.id.radioGroup_font);
            RadioButton normal = (RadioButton) layout.findViewById(R.id.radio_normal);
            RadioButton serif = (RadioButton) layout.findViewById(R.id.radio_serif);
            RadioButton monospace = (RadioButton) layout.findViewById(R.id.radio_monospace);
            LinearLayout checkBoxes = (LinearLayout) layout.findViewById(R.id.layout_checkBox);
            CheckBox bold = (CheckBox) layout.findViewById(R.id.checkBox_bold);
            CheckBox italic = (CheckBox) layout.findViewById(R.id.checkBox_italic);

            // Type 1 previews the light sans-serif face, hides monospace and relabels the two
            // remaining radios Light and Condensed; type 2 loads the file. Any other type keeps
            // the layout's default controls and preview face.
            switch (fontType) {
                case 1:
                    preview.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    monospace.setVisibility(View.GONE);
                    normal.setText("Light");
                    serif.setText("Condensed");
                    break;

                case 2:
                    // font read from a file: only bold and italic can be chosen
                    preview.setTypeface(Typeface.createFromFile(new File(FontSetting.resolvePath(fontPath))));
                    // With the style radios hidden, the checkboxes are centered so they stand
                    // alone in the dialog.
                    group.setVisibility(View.GONE);
                    checkBoxes.setGravity(Gravity.CENTER_HORIZONTAL);
                    break;
            }
            // The preview uses the text size from slot 9, the same slot the text-size seek bar
            // edits in onItemClick.
            preview.setTextSize(activity.themeColors[9]);

            // The radio group and both checkboxes get listeners that share the same preview and
            // controls, so any change can restyle the preview with the full current combination.
            // Only the checkbox listeners also receive fontPath.
            group.setOnCheckedChangeListener(new FontStyleRadioListener2(activity, preview, fontType, bold, italic));
            bold.setOnCheckedChangeListener(new FontOptionChangeListener(activity, preview, fontType, group, italic, bold, fontPath));
            italic.setOnCheckedChangeListener(new FontOptionChangeListener2(activity, preview, fontType, group, italic, bold, fontPath));

            // build dialog
            CustomDialogBuilder builder = new CustomDialogBuilder(activity,
                    activity.getString(R.string.font), null, activity.themeColors[0]);
            // OK hands the type, controls and path to FontStyleConfirmListener, which reads the
            // final selection from the controls themselves.
            builder.setPositiveButton(activity.getString(R.string.ok),
                    new FontStyleConfirmListener(activity, fontType, group, bold, italic, fontPath));
            // Unlike most dialogs here, cancel has its own listener, CancelCustomizeListener,
            // instead of null.
            builder.setNegativeButton(activity.getString(R.string.cancel), new CancelCustomizeListener(activity));
            builder.addView(layout);
            builder.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.cant_open_font), Toast.LENGTH_SHORT).show();
            activity.showFontPicker();
        }
    }

    /**
     * show dialog to confirm removing a font
     *
     * @param activity activity
     * @param fontName the font name shown to the user
     * @param fontFile the font to remove
     */
    public static void showRemoveFontDialog(CustomizeChat activity, String fontName, String fontFile) {
        // The message appends the quoted name to the prompt text; a font named Roboto gives the
        // prompt followed by "Roboto" ?.
        CustomDialogBuilder builder = new CustomDialogBuilder(activity, android.R.drawable.ic_dialog_alert,
                activity.getString(R.string.remove_font),
                activity.getString(R.string.remove_the_font) + " \"" + fontName + "\" ?",
                activity.themeColors[0], (byte) 0);
        // Remove passes the file path, not the shown name, to DeleteFontFileListener.
        builder.setPositiveButton(activity.getString(R.string.remove), new DeleteFontFileListener(activity, fontFile));
        // Cancel goes to CustomizeChatCloseListener rather than just dismissing.
        builder.setNegativeButton(activity.getString(R.string.cancel), new CustomizeChatCloseListener(activity));
        builder.showDialog();
    }

    /**
     * show dialog to choose bubble and text colors
     *
     * @param activity    activity
     * @param firstBubble true for the first bubble, false for the second one
     */
    public static void showBubbleColorDialog(CustomizeChat activity, boolean firstBubble) {

        // get dialog layout
        ThemedCustomDialog dialog = new ThemedCustomDialog(activity, R.layout.dialog_rgb_holo_bubble,
                activity.getString(R.string.choose_colors), activity.themeColors[0]);

        // init holo color pickers
        ColorPicker bubblePicker = (ColorPicker) dialog.findViewById(R.id.picker);
        // Two independent pickers: the first edits the bubble fill, the second the message text,
        // and each gets its own SV bar.
        bubblePicker.setShowOldCenterColor(false);
        ColorPicker textPicker = (ColorPicker) dialog.findViewById(R.id.picker2);
        textPicker.setShowOldCenterColor(false);
        bubblePicker.addSVBar((SVBar) dialog.findViewById(R.id.svbar));
        textPicker.addSVBar((SVBar) dialog.findViewById(R.id.svbar2));

        LinearLayout preview;
        // The flag chooses which preview and slots are edited. True uses the arrow2 shape with
        // slots 6 (fill) and 3 (text); false uses the arrow shape with slots 7 and 4.
        if (firstBubble) {
            preview = (LinearLayout) dialog.findViewById(R.id.layout_preview_bubble);
            RelativeLayout bubble = (RelativeLayout) dialog.findViewById(R.id.layout_bubble);
            RelativeLayout arrow = (RelativeLayout) dialog.findViewById(R.id.layout_arrow);
            TextView msg = (TextView) dialog.findViewById(R.id.txt_msg);

            bubble.setBackgroundResource(R.drawable.chat_rounded_corners);
            ((GradientDrawable) bubble.getBackground()).setColor(activity.themeColors[6]);
            arrow.setBackgroundResource(R.drawable.arrow2);
            ((GradientDrawable) ((RotateDrawable) ((LayerDrawable) arrow.getBackground()).findDrawableByLayerId(R.id.arrow_color)).getDrawable()).
                    setColor(activity.themeColors[6]);
            msg.setTextColor(activity.themeColors[3]);

            // The pickers start from the stored colors, so confirming without a change keeps the
            // current values.
            bubblePicker.setColor(activity.themeColors[6]);
            textPicker.setColor(activity.themeColors[3]);
            // These listeners recolor the preview bubble, its arrow and its text as the pickers
            // move, before anything is confirmed.
            bubblePicker.setOnColorChangedListener(new RelativeLayoutColorListener(activity, bubble, arrow));
            textPicker.setOnColorChangedListener(new TextColorListener(activity, msg));
        } else {
            preview = (LinearLayout) dialog.findViewById(R.id.layout_preview_bubble2);
            RelativeLayout bubble = (RelativeLayout) dialog.findViewById(R.id.layout_bubble2);
            RelativeLayout arrow = (RelativeLayout) dialog.findViewById(R.id.layout_arrow2);
            TextView msg = (TextView) dialog.findViewById(R.id.txt_msg2);

            bubble.setBackgroundResource(R.drawable.chat_rounded_corners);
            ((GradientDrawable) bubble.getBackground()).setColor(activity.themeColors[7]);
            arrow.setBackgroundResource(R.drawable.arrow);
            ((GradientDrawable) ((RotateDrawable) ((LayerDrawable) arrow.getBackground()).findDrawableByLayerId(R.id.arrow_color)).getDrawable()).
                    setColor(activity.themeColors[7]);
            msg.setTextColor(activity.themeColors[4]);

            bubblePicker.setColor(activity.themeColors[7]);
            textPicker.setColor(activity.themeColors[4]);
            // The second bubble uses its own listener classes, separate from those of the first.
            bubblePicker.setOnColorChangedListener(new BubbleColorListener(activity, bubble, arrow));
            textPicker.setOnColorChangedListener(new TextColorListener2(activity, msg));
        }
        // Shows the preview of the bubble being edited; the other preview is left as the layout
        // defines it.
        preview.setVisibility(View.VISIBLE);

        ((Button) dialog.findViewById(R.id.btn_rgbValid)).setOnClickListener(
                new ChatColorConfirmListener(activity, firstBubble, bubblePicker, textPicker, dialog));
        ((Button) dialog.findViewById(R.id.btn_rgbCancel)).setOnClickListener(new DismissDialogListener(activity, dialog));
        // Confirm passes the flag and both pickers to ChatColorConfirmListener; cancel only
        // dismisses the dialog through DismissDialogListener.
        dialog.show();
    }

    /**
     * Open a font picker dialog.
     */
    private void showFontPicker() {
        // Any exception is only printed, and in that case no dialog appears.
        try {
            // get fonts
            final List<String> fonts = CustomizeChatList.listCustomFontFiles();
            // The names list is built before the index below is recomputed, using the current
            // selectedFontIndex.
            final String[] fonts_string = CustomizeChatList.buildFontNames(CustomizeChat.this, fonts, selectedFontIndex);

            // Without incoming settings, the picker reopens on whatever index was chosen last.
            if (incomingSettings != null) {

                switch (incomingSettings.type) {
                    case 0:
                        selectedFontIndex = 0;
                        break;
                    case 1:
                        selectedFontIndex = 1;
                        break;
                    case 2:
                        boolean found = false;

                        // find font file index
                        for (int i = 0; i < fonts.size(); i++) {
                            if (fonts.get(i).equals(incomingSettings.path)) {

                                if (Build.VERSION.SDK_INT < 16 /* Build.VERSION_CODES.JELLY_BEAN */) {
                                    selectedFontIndex = i + 1;
                                } else {
                                    selectedFontIndex = i + 2;
                                }
                                found = true;
                            }
                        }
                        // font not found, select the first entry
                        if (!found) {
                            selectedFontIndex = 0;
                        }
                        break;
                    default:
                        selectedFontIndex = 0;
                }
            }

            // build dialog
            CustomDialogBuilder builder = new CustomDialogBuilder(CustomizeChat.this,
                    getString(R.string.font), null, themeColors[0]);
            builder.boldCustom = false;
            // Radio checks go to FontSourceCheckedListener; OK receives the file list so it can
            // map the checked index back to a path.
            builder.setRadioItems(fonts_string, selectedFontIndex, new FontSourceCheckedListener(CustomizeChat.this));
            builder.setPositiveButton(getString(R.string.ok), new FontSelectListener(CustomizeChat.this, fonts));

            // Show the remove button only if there are fonts to remove
            if (fonts.size() == 0) {
                // cancel button
                builder.setNegativeButton(getString(R.string.cancel), null);
            } else
                builder.setNeutralButton(getString(R.string.remove), new FontDeleteListener(CustomizeChat.this, fonts_string, fonts));

            builder.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open a dialog to choose select bubble
     *
     * @param activity activity
     */
    public static void openBubbleDialog(CustomizeChat activity) {
        // Static wrappers like this one let code holding only the activity reach its private
        // dialog methods.
        activity.showBubbleDialog();
    }

    /**
     * show dialog with theme name
     */
    private void showThemeSaveDialog() {

        // get dialog layout
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_theme_save, (ViewGroup) findViewById(R.id.root));

        EditText txt_theme;

        // init views
        txt_theme = (EditText) layout.findViewById(R.id.edit_theme);

        // build dialog
        CustomDialogBuilder builder = new CustomDialogBuilder(CustomizeChat.this, R.drawable.ic_paint, getString(R.string.theme_name),
                null, themeColors[0], (byte) 0);
        // The dialog is built non-cancelable, so it closes through its buttons.
        builder.setCancelable(false);
        // The listener receives the EditText itself, not its text, so it can see whatever is typed
        // when OK is pressed.
        builder.setPositiveButton(getString(R.string.ok), new CreateThemeClickListener(CustomizeChat.this, txt_theme));
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.addView(layout);
        builder.showDialog();
    }

    /**
     * Open a font dialog.
     *
     * @param activity activity
     */
    public static void openFontPicker(CustomizeChat activity) {
        activity.showFontPicker();
    }

    /**
     * show dialog to name the theme
     *
     * @param activity activity
     */
    public static void openThemeSaveDialog(CustomizeChat activity) {
        activity.showThemeSaveDialog();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 returns a picked image, which is compressed and sent to Cropper; request 1
        // returns the crop result. Other codes, and results other than RESULT_OK, are ignored.
        switch (requestCode) {
            case 0:

                if (resultCode == RESULT_OK) {
                    // get bitmap from uri
                    byte[] array;
                    Bitmap bmp;
                    ImageLoader loader = ImageLoader.getInstance();
                    bmp = loader.loadImageSync(ImageDownloader.Scheme.FILE.wrap(
                            AppUtils.getFilePathFromUri(CustomizeChat.this, data.getData())));
                    // An image that fails to load ends the flow without opening the cropper.
                    if (bmp == null)
                        break;
                    // JPEG quality is 90 at or above xhigh density (320 dpi) and 85 below it; a
                    // 480 dpi screen gives 90, a 240 dpi screen 85.
                    int quality = getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH ? 90 : 85;
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                    // The bitmap is recycled right after compression, since only the JPEG bytes
                    // travel on.
                    bmp.recycle();
                    array = stream.toByteArray();

                    // show crop picker
                    Intent intent = new Intent(CustomizeChat.this, Cropper.class);
                    // The cropper receives the image as a byte-array extra and is told the crop is
                    // for a wallpaper.
                    intent.putExtra("bmp", array);
                    intent.putExtra("isForWallpaper", true);
                    // Request code 1 brings the cropper's result back to the case below.
                    startActivityForResult(intent, 1);
                }
                break;

            case 1 /* cropper */ :

                if (resultCode == RESULT_OK) {
                    // wallpaper changed
                    themeColors[1] = 1;
                    previewAdapter.hasCustomWallpaper = true;
                    previewAdapter.notifyDataSetChanged();
                    themeChanged = true;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An open side menu is closed first; only when it is closed does back check for unsaved
        // changes.
        if (slidingMenu.menu.isMenuShowing()) {
            // show the content view
            slidingMenu.menu.showContent();
        } else {
            // something changed
            if (themeChanged) {
                // take an action
                Customize.showCancelDialog(CustomizeChat.this, themeColors[0]);
            } else {
                // With no changes, back behaves as usual and closes the screen.
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // button clicked
        switch (v.getId()) {

            // The apply dialog maps its positive button to saving for this conversation only and
            // its negative button to saving for all conversations.
            case R.id.btn_valid:
                CustomDialogBuilder builder = new CustomDialogBuilder(CustomizeChat.this, R.drawable.ic_paint,
                        getString(R.string.custom_theme), getString(R.string.apply_theme_for), themeColors[0], (byte) 0);
                builder.setPositiveButton(getString(R.string.this_conversation),
                        new ChatWallpaperSaveListener(CustomizeChat.this));
                builder.setNegativeButton(getString(R.string.all_conversations), new ChatWallpaperAllSaveListener(CustomizeChat.this));
                builder.showDialog();
                break;

            case R.id.btn_cancel:
                // cancel changes
                if (!themeChanged)
                    finish();
                else
                    Customize.showCancelDialog(CustomizeChat.this, themeColors[0]);
                break;

            case R.id.btn_valid_save:
                // save theme
                showThemeSaveDialog();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rearranges the ad after a configuration change delivered to this activity.
        themeHelper.rearrangeAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The night theme is set before super.onCreate and setContentView so the views inflated
        // next use it.
        if (AppDataStore.isNightMode(this))
            setTheme(R.style.Theme_AppCompat); // NightMode
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customize_chat);

        // get action bar
        actionBar = getSupportActionBar();

        // show ads
        themeHelper = new AdManager(this, true);

        // The side menu is told whether ads are enabled.
        slidingMenu = new SideMenuHelper(this, themeHelper.adsEnabled);

        // When ads are enabled, the screen is locked to portrait.
        if (themeHelper.adsEnabled)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // init views
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        ((Button) findViewById(R.id.btn_valid_save)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_valid)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_cancel)).setOnClickListener(this);

        // get array of colors
        Intent intent = getIntent();
        // The "theme" extra must be present, because themeColors[0] is read a few lines below.
        // Slots used here: 0 is the theme color for bars and dialogs, 1 becomes 1 after a
        // wallpaper crop, 2/5/8 are the colors for rows 1/4/5, 3/4 are message text colors, 6/7
        // are bubble fills, 9 is text size and 10 is emoji size.
        themeColors = intent.getIntArrayExtra("theme");
        threadId = intent.getStringExtra("thread_id");
        // get incoming settings (if any)
        incomingSettings = pendingSettings;
        pendingSettings = null;

        actionBar.setBackgroundDrawable(new ColorDrawable(themeColors[0]));

        // update system bars colors
        AppUtils.setSystemBarsColor(CustomizeChat.this, themeColors[0]);

        // set ad background
        themeHelper.setBackgroundTint(themeColors[0]);

        // copy the conversation wallpaper (or the global one) to a temp wallpaper
        File currentWallpaper = new File(WeezyService.getMessagingDir(), "wallpaper_chat_" + threadId + ".jpg");

        // Without a per-conversation wallpaper, the shared wallpaper_chat_all.jpg is used as the
        // source.
        if (!currentWallpaper.exists())
            currentWallpaper = new File(WeezyService.getMessagingDir(), "wallpaper_chat_all.jpg");

        // A failed copy is only printed, and creation continues regardless.
        try {
            AppUtils.copyFile(currentWallpaper, new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The adapter is created after the temp copy is attempted.
        previewAdapter = new ChatPreviewAdapter(this);
        // set adapter for list
        listView.setAdapter(previewAdapter);

        // The menu is initialized last, after the content view and list are in place.
        slidingMenu.initMenu();
    }

    /**
     * Deleting the temp wallpaper on destroy discards any edits made to it.
     */
    @Override
    protected void onDestroy() {

        // delete temp file
        if (new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg").exists())
            new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg").delete();

        // free memory
        previewAdapter.holder.imgCustomize.setImageBitmap(null);
        // The holder's image views are cleared before the bitmaps are recycled, so no view is left
        // holding a recycled bitmap.
        previewAdapter.holder.imgCustomizeBg.setImageBitmap(null);

        if (previewAdapter.wallpaperBitmap != null)
            previewAdapter.wallpaperBitmap.recycle();

        if (previewAdapter.sendIconBitmap != null)
            previewAdapter.sendIconBitmap.recycle();
        // Requests a garbage collection after the bitmaps are released.
        Runtime.getRuntime().gc();

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The clicked row is stored before any dialog opens.
        selectedItem = position;

        // Rows 0, 3, 4 and 5 open the color picker; row 1 chooses the wallpaper source, row 2 the
        // bubbles, row 6 the sizes and row 7 the font. Any other position does nothing.
        switch (position) {
            case 0:
                // show color dialog
                showColorDialog(position);
                break;

            // set specific wallpaper
            case 1:
                // dialog items
                String[] items = new String[]{getString(R.string.color), getString(R.string.picture),
                        getString(R.string.animation)};

                CustomDialogBuilder builder = new CustomDialogBuilder(CustomizeChat.this, getString(R.string.use), null, themeColors[0]);
                // The source listener receives the row position along with the activity.
                builder.setListItems(items, new CustomizeChatItemListener(CustomizeChat.this, position));
                builder.showDialog();
                break;

            // message bubble
            case 2:
                // show dialog
                showBubbleDialog();
                break;

            case 3:
                // show color dialog
                showColorDialog(position);
                break;

            case 4:
                showColorDialog(position);
                break;

            case 5:
                showColorDialog(position);
                break;

            // edit text size
            case 6:
                // get dialog layout
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.dialog_edit_text_size, (ViewGroup) findViewById(R.id.root));

                RelativeLayout layout_txt_size, layout_emoji_size;
                TextView size, size2;
                SeekBar seek, seek2;

                // init views
                layout_txt_size = (RelativeLayout) layout.findViewById(R.id.layout_txt_size);
                layout_emoji_size = (RelativeLayout) layout.findViewById(R.id.layout_emoji_size);
                size = (TextView) layout.findViewById(R.id.txt_size);
                seek = (SeekBar) layout.findViewById(R.id.seekBar_txtSize);
                size2 = (TextView) layout.findViewById(R.id.emoji_size);
                seek2 = (SeekBar) layout.findViewById(R.id.seekBar_emojiSize);

                // set background for holders
                layout_txt_size.setBackgroundColor(Color.argb(64, Color.red(themeColors[0]),
                        Color.green(themeColors[0]), Color.blue(
                        themeColors[0])));

                // Each size row gets the theme color at alpha 64 of 255, about 25% opacity; a
                // theme of 0xFF2196F3 gives 0x402196F3.
                layout_emoji_size.setBackgroundColor(Color.argb(64, Color.red(themeColors[0]),
                        Color.green(themeColors[0]), Color.blue(
                        themeColors[0])));

                // init seek bar
                Customize.setSeekBarPercent(seek, size, themeColors[9], 16); // default value is 16sp
                // Each seek bar listener receives its own bar and label; the text bar starts from
                // slot 9 and the emoji bar from slot 10.
                seek.setOnSeekBarChangeListener(new ItemSizeSeekBarListener(CustomizeChat.this, seek, size));

                Customize.setSeekBarPercent(seek2, size2, themeColors[10], 24); // default value is 24sp
                seek2.setOnSeekBarChangeListener(new TextSizeSeekBarListener(CustomizeChat.this, seek2, size2));

                // build dialog
                CustomDialogBuilder b = new CustomDialogBuilder(CustomizeChat.this, getString(R.string.edit_text_size), null, themeColors[0]);
                // OK passes both bars to ChatSeekBarConfirmListener, which receives the final
                // positions.
                b.setPositiveButton(getString(R.string.ok), new ChatSeekBarConfirmListener(CustomizeChat.this, seek, seek2));
                b.setNegativeButton(getString(R.string.cancel), null);
                b.addView(layout);
                b.showDialog();
                break;

            case 7:
                // choose font
                showFontPicker();
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key is consumed, returning true after toggling the side menu; every other key
        // keeps the superclass result.
        boolean ignore = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                slidingMenu.toggleMenu();
                ignore = true;
                break;
            default:
                ignore = super.onKeyUp(keyCode, event);
                break;
        }
        return ignore;
    }

    @Override
    protected void onPause() {
        // The ad is hidden on pause, and onResume hands control back to the ad helper.
        themeHelper.hideAd();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // Icons cleared in onStop are restored here when the activity comes back.
        slidingMenu.setIcons();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        themeHelper.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        // clear icons
        slidingMenu.clearIcons();
        super.onStop();
    }
}
