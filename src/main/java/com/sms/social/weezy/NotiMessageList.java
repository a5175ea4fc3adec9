/*
 * Lets the user compose messages and store them as NotiMessage entries, and lists the stored
 * entries. It also removes entries from that list, one at a time or all together. Contacts picked
 * in onActivityResult become recipient buttons and [number, buttonId] pairs in recipients. Picked
 * media become [path, mime] pairs in attachments, with thumbnails in photoGrid, and the gif, video
 * and audio sizes are taken from the maxAttachmentBytes budget. sendMessage builds MMS parts, or
 * hands them to MmsBuilder, and storeAndSend serializes the parts to a file named by the id
 * AppDataStore returns, shows the entry and resets the composer. onCreate must run before any
 * other method, because it creates the lists, adapters and views that the rest read, and onStop
 * saves the draft text that onCreate restores.
 */
package com.sms.social.weezy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import github.ankushsachdeva.emojicon.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AdManager;
import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.AttachmentRemoveListener;
import unnamed.ClearAllDialogListener;
import unnamed.ClickListener;
import unnamed.ChatBackgroundClickListener;
import unnamed.Contact;
import unnamed.CustomDialogBuilder;
import unnamed.DeleteItemDialogListener;
import unnamed.EditBackgroundClickListener;
import unnamed.EmojiPopupHelper;
import unnamed.EmojiToggleListener;
import unnamed.InputFocusClickListener3;
import unnamed.InputTextWatcher;
import unnamed.LayoutChangeListener;
import unnamed.LocaleFocusListener;
import unnamed.MmsBuilder;
import unnamed.MmsPart;
import unnamed.NotiItemClickListener;
import unnamed.NotiMessage;
import unnamed.NotiRefreshRunnable;
import unnamed.NotificationAdapter;
import unnamed.PhotoGridAdapter;
import unnamed.PreviewTextWatcher2;
import unnamed.PreviewUpdater;
import unnamed.RecipientAddClickListener;
import unnamed.RecipientFocusListener2;
import unnamed.RecipientPickListener;
import unnamed.SendMessageClickListener;
import unnamed.SendShortcutClickListener;
import unnamed.SmileyClickListener3;
import unnamed.SubjectTextWatcher;

/**
 * Serves as the click listener for every recipient button it creates, and as the item listener for
 * the message list.
 */
public class NotiMessageList extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Counts the buttons in currentButtonRow and cycles through 0, 1 and 2. At 0 a new row is
     * started, and after a third button the count is set back to 0, so each row holds at most
     * three buttons.
     */
    public int buttonRowCount;
    public boolean flagQ;
    public int flagY;
    /**
     * Remaining byte budget for attachments, read from the size_mms setting. Each gif, video or
     * audio attachment lowers it by its file size, while jpeg pictures and camera photos leave it
     * unchanged. storeAndSend resets it after each stored message.
     */
    public int maxAttachmentBytes;
    /**
     * Text length above which switching back to SMS triggers a part count, set in onCreate to
     * smsLimit * 63.
     */
    public int maxTextLength;
    /**
     * Base file name for the camera photo that case 2 of onActivityResult reads back as <messaging
     * dir>/MMS/<prefix>.jpg.
     */
    public String mmsFilePrefix;
    /**
     * Next view id for a recipient button. Ids start at 1 and only grow, so the recipient hint
     * loop can walk every id from nextButtonId - 1 down to 1.
     */
    public int nextButtonId = 1;
    /**
     * Holds the thumbnail URIs in items and is created on first use by showAttachmentDialog. Its
     * item count is what limits a message to five attachments.
     */
    public PhotoGridAdapter photoAdapter;
    public RelativeLayout chatPreviewLayout;
    public EmojiPopupHelper emojiPopup;
    public EmojiconEditText chatEmojiInput;
    public EditText subjectInput;
    /**
     * The row that receives the next recipient button while buttonRowCount is 1 or 2.
     */
    public LinearLayout currentButtonRow;
    /**
     * Its notifications list backs the message list, and storeAndSend inserts new entries at index
     * 0.
     */
    public NotificationAdapter messageAdapter;
    /**
     * Chooses which menu onPrepareOptionsMenu inflates, and whether the MMS footer is shown.
     */
    public boolean mmsMode;
    public TextView subjectPreview;
    /**
     * Both layouts use R.id.edit_chat, but only the field matching the layout chosen in onCreate
     * is assigned, so all text access goes through this method.
     */
    private EditText getActiveEditText() {
        return !noEmojiLayout ? chatEmojiInput : chatInput;
    }
    private boolean noEmojiLayout = false;
    public EditText chatInput;
    /**
     * Each element is a String[] of {file path, mime type}, and its order matches the thumbnails
     * in photoAdapter.items.
     */
    public List attachments;
    public LinearLayout buttonContainer;
    public GridView photoGrid;
    public RelativeLayout mmsFooter;
    public AutoCompleteTextView recipientInput;
    /**
     * Each element is a String[] of {phone number, button id as a decimal string}. The id is
     * parsed back to find and hide the recipient's button.
     */
    public List recipients;
    /**
     * Part limit read from the sms_limit setting (default 20). Above 100 the SMS part check in
     * onOptionsItemSelected is skipped.
     */
    public int smsLimit;
    public AdManager themeHelper;
    public int themeColor;
    public boolean resumed;
    /**
     * Set to true in sendMessage as soon as the app is the default SMS app, whether or not
     * anything is then stored.
     */
    public boolean sendRequested;
    /**
     * Passed to themeHelper on every configuration change, and also enables hideOnRotate.
     */
    public boolean themed;

    /**
     * Starts the camera prefix as an empty string rather than null, so the case-2 path never
     * contains the text "null".
     */
    public NotiMessageList() {
        mmsFilePrefix = "";
    }

    /**
     * Static and given the activity explicitly, so listener classes can call it. Creates and binds
     * the thumbnail adapter on the first call, then offers four attachment kinds as long as fewer
     * than five thumbnails are shown.
     */
    public static void showAttachmentDialog(NotiMessageList list) {
       com.sms.social.weezy.NotiMessageList _this = (com.sms.social.weezy.NotiMessageList) list;
        if (_this.photoAdapter == null) {
            _this.photoGrid.setAdapter(_this.photoAdapter = new PhotoGridAdapter(_this));
        }
        // Example: with four thumbnails the dialog opens, but with five only the maximum-reached
        // toast appears. The order of the four labels is the index order that
        // NotiItemClickListener receives.
        if (_this.photoAdapter.items.size() < 5) {
            String items[] = {_this.getString(R.string.add_picture), _this.getString(R.string.take_photo), _this.getString(R.string.add_video), _this.getString(R.string.add_audio)};
            CustomDialogBuilder builder = new CustomDialogBuilder(list, R.drawable.ic_attachment, _this.getString(R.string.add_attachment), null, _this.themeColor, (byte) 0);
            builder.setListItems(items, new NotiItemClickListener(_this));
            builder.show();
            return;
        }
        Toast.makeText(_this, _this.getString(R.string.maximum_reached), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Does nothing unless AppUtils.ensureDefaultSmsApp returns true. With an MMSC address stored,
     * text with no attachments is sent as a single part and attachments go through MmsBuilder.
     * Empty text with no attachments stores nothing. Without an MMSC address, the user is sent to
     * the APN preferences instead.
     */
    public static void sendMessage(NotiMessageList list, String address, String subject) {
        com.sms.social.weezy.NotiMessageList _this = (com.sms.social.weezy.NotiMessageList) list;
        if (AppUtils.ensureDefaultSmsApp(_this)) {
            File mmsDir = new File(new StringBuilder(String.valueOf(WeezyService.getMessagingDir()))
                    .append("/NotiMessage/").toString());
            if (!mmsDir.exists()) {
                // The NotiMessage folder must exist before storeAndSend writes the serialized
                // parts into it.
                mmsDir.mkdir();
            }
            _this.sendRequested = true;
            if (!AppDataStore.getString("apn_mmsc", "")
                    .equals("")) {
                if (_this.getActiveEditText().getText().toString().length() > 0
                        && _this.attachments.size() == 0) {
                    // A text-only message becomes one part named "MMS" of type text/plain that
                    // holds the UTF-8 bytes of the input. Java always supports UTF-8, so the catch
                    // does not run in practice.
                    MmsPart parts[] = {new MmsPart()};
                    parts[0].name = "MMS";
                    parts[0].contentType = "text/plain";
                    try {
                        parts[0].data = _this.getActiveEditText().getText().toString().getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    _this.storeAndSend(parts, address, subject);
                } else if (_this.attachments.size() > 0) {
                    // MmsBuilder gets the progress dialog, address and subject, and builds the
                    // parts from the attachments list.
                    ProgressDialog progressDialog = new ProgressDialog(list);
                    new MmsBuilder(_this, progressDialog, address, subject).start();
                }
            } else if (AppDataStore.getString("apn_mmsc", "")
                    .equals("")) {
                Toast.makeText(_this, _this.getString(R.string.apn_unconfigured), Toast.LENGTH_LONG)
                        .show();
                // Opens PrefActivity with prefPage 4 and the apn_settings flag, so the user lands
                // on the APN settings.
                Intent preferencesIntent = new Intent(list, PrefActivity.class);
                preferencesIntent.putExtra("prefPage", 4);
                preferencesIntent.putExtra("apn_settings", true);
                _this.startActivity(preferencesIntent);
            }
        }
    }

    /**
     * Static entry point for code outside the activity that already holds encoded parts. It does
     * exactly what storeAndSend does.
     */
    public static void sendEncodedParts(NotiMessageList list, MmsPart[] parts, String address, String subject) {
        com.sms.social.weezy.NotiMessageList _this = (com.sms.social.weezy.NotiMessageList) list;
        _this.storeAndSend(parts, address, subject);
    }

    /**
     * The order matters: the parts are serialized first, then AppDataStore registers the entry and
     * returns the id, and the file is named by that id. If writing fails, the entry is removed
     * again so the store never points at a missing file. On success the message is shown,
     * prepended to the list, and the whole composer is reset.
     */
    private void storeAndSend(MmsPart[] parts, String address, String subject) {
        byte mmsBuffer[] = null;

        try {
            // If serialization throws, mmsBuffer stays null and only the error toast is shown, so
            // nothing is registered or written.
            mmsBuffer = AppUtils.serialize(parts);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mmsBuffer != null) {
            int threadId = AppDataStore.addNotiMessage(this, address, subject, getActiveEditText().getText().toString(), true);
            File mmsFile = new File(WeezyService.getMessagingDir() + "/NotiMessage/" + threadId);

            try {
                mmsFile.createNewFile();
                // The finally block closes the stream even when write throws. That IOException
                // then reaches the outer catch, which undoes the registration.
                FileOutputStream fileOutputStream = new FileOutputStream(mmsFile);
                try {
                    fileOutputStream.write(mmsBuffer);
                } finally {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                AppDataStore.removeNotiMessage(this, threadId);
                Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            NotiMessage localMessage = new NotiMessage(threadId, address, subject, getActiveEditText().getText().toString(), true);
            WeezyService.showNotiMessage(this, localMessage);
            // Inserting at index 0 keeps the newest entry at the top of the list.
            messageAdapter.notifications.add(0, localMessage);
            messageAdapter.notifyDataSetChanged();

            // The buttons are hidden, not removed, so their ids stay used. nextButtonId keeps
            // growing, and the hint loop skips these buttons because it reads visible ones only.
            for (int i = 0; i < recipients.size(); ++i) {

                ((Button) this.findViewById(Integer.parseInt(((String[]) recipients.get(i))[1]))).setVisibility(View.GONE);
            }
            recipients.clear();
            if (photoAdapter != null) {
                photoAdapter.items.clear();
                photoAdapter.notifyDataSetChanged();
            }
            attachments.clear();
            // Restores the full attachment budget from size_mms, since the attachment list is now
            // empty.
            maxAttachmentBytes = Integer.parseInt(AppDataStore
                    .getString("size_mms", "614400"));
            this.photoGrid.setVisibility(View.GONE);
            recipientInput.setHint(getString(R.string.to));
            recipientInput.getText().clear();
            getActiveEditText().getText().clear();
            subjectInput.getText().clear();
        } else {
            Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Static accessor that lets listener classes reach whichever text field is active.
     */
    public static EditText getEditTextOf(NotiMessageList list) {
        return list.getActiveEditText();
    }


    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // The name and numero arrays are parallel, so nameArray[i] labels the button
                    // for phoneArray[i].
                    String[] nameArray = intent.getStringArrayExtra("name");
                    String[] phoneArray = intent.getStringArrayExtra("numero");

                    for (int i = 0; i < phoneArray.length; ++i) {

                        // A number already in recipients is skipped entirely, so it gets no button
                        // and no id.
                        if (!Chat.isDuplicateRecipient(this, phoneArray[i], recipients)) {
                            // Example with four new contacts: the first starts row A (count 1),
                            // the second joins A (count 2), the third joins A and resets the count
                            // to 0, and the fourth starts row B.
                            if (buttonRowCount == 0) {
                                currentButtonRow = new LinearLayout(this);
                                currentButtonRow.setLayoutParams(new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.FILL_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));

                                Button button = new Button(this);
                                button.setLayoutParams(new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                                button.setText(nameArray[i]);
                                button.setId(nextButtonId);
                                currentButtonRow.addView(button);
                                buttonContainer.addView(currentButtonRow);
                                // findViewById finds the new button here because its row has just
                                // been attached to buttonContainer.
                                this.findViewById(nextButtonId).setOnClickListener(this);
                                String[] contactInfo = new String[]{phoneArray[i], String.valueOf(nextButtonId)};
                                this.recipients.add(contactInfo);
                                ++buttonRowCount;
                                ++nextButtonId;
                            } else if (buttonRowCount > 0 && buttonRowCount < 2) {
                                Button button = new Button(this);
                                button.setLayoutParams(new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                                button.setText(nameArray[i]);
                                button.setId(nextButtonId);
                                currentButtonRow.addView(button);
                                // Removing the row and adding it again places it last in
                                // buttonContainer.
                                buttonContainer.removeView(currentButtonRow);
                                buttonContainer.addView(currentButtonRow);
                                this.findViewById(nextButtonId).setOnClickListener(this);
                                String[] contactInfo = new String[]{phoneArray[i], String.valueOf(nextButtonId)};
                                this.recipients.add(contactInfo);
                                ++buttonRowCount;
                                ++nextButtonId;
                            } else {
                                Button button = new Button(this);
                                button.setLayoutParams(new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                                button.setText(nameArray[i]);
                                button.setId(nextButtonId);
                                currentButtonRow.addView(button);
                                buttonContainer.removeView(currentButtonRow);
                                buttonContainer.addView(currentButtonRow);
                                this.findViewById(nextButtonId).setOnClickListener(this);
                                String[] contactInfo = new String[]{phoneArray[i], String.valueOf(nextButtonId)};
                                this.recipients.add(contactInfo);
                                // The row is full with three buttons, so the next contact starts a
                                // new row.
                                buttonRowCount = 0;
                                ++nextButtonId;
                            }
                            // Builds the hint from the visible buttons, newest id first. Example:
                            // ids 1, 2 and 3 labelled A, B and C, with B hidden, give the hint
                            // text of to followed by "C, A". Every id from 1 to nextButtonId - 1
                            // must resolve to a Button for the cast to hold.
                            String to = "";
                            for (int j = nextButtonId - 1; j > 0; --j) {
                                if (((Button) this.findViewById(j)).getVisibility() == View.VISIBLE) {
                                    to = to.equals("") ? ((Button) this.findViewById(j)).getText().toString()
                                            : new StringBuilder(String.valueOf(to)).append(", ")
                                            .append(((Button) this.findViewById(j)).getText().toString()).toString();
                                }
                            }
                            recipientInput.setHint(new StringBuilder(String.valueOf(getString(R.string.to))).append(to)
                                    .toString());
                        }
                    }
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    // The extension is the text after the last dot in the file name, compared
                    // case-sensitively with "gif". Only gifs are checked against the budget and
                    // subtract from it. Example: with the default budget of 614400, a 200000-byte
                    // gif leaves 414400. Other pictures are added as image/jpeg with no size
                    // check.
                    String filePath = AppUtils.getFilePathFromUri(this, intent.getData());
                    String[] split = filePath.split("/");
                    String[] split2 = split[split.length - 1].split("\\.");
                    if (split2[split2.length - 1].equals("gif")) {
                        if (new File(filePath).length() < maxAttachmentBytes) {
                            photoAdapter.items.add("file://" + filePath);
                            String[] attachment = {filePath, "image/gif"};
                            attachments.add(attachment);
                            photoGrid.setVisibility(View.VISIBLE);
                            photoAdapter.notifyDataSetChanged();
                            maxAttachmentBytes -= (int) new File(filePath).length();
                        } else {
                            Toast.makeText(this, getString(R.string.gif_too_heavy), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        photoAdapter.items.add("file://" + filePath);
                        String[] attachment2 = {filePath, "image/jpeg"};
                        attachments.add(attachment2);
                        photoGrid.setVisibility(View.VISIBLE);
                        photoAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // The same camera file serves as both the thumbnail and the attachment, always
                    // as image/jpeg.
                    photoAdapter.items.add("file://" + WeezyService.getMessagingDir()
                            + "/MMS/" + mmsFilePrefix + ".jpg");
                    String[] attachment3 = {new StringBuilder(String.valueOf(WeezyService.getMessagingDir()))
                            .append("/MMS/").append(mmsFilePrefix).append(".jpg").toString(), "image/jpeg"};
                    attachments.add(attachment3);
                    photoGrid.setVisibility(View.VISIBLE);
                    photoAdapter.notifyDataSetChanged();
                    break;
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    String videoPath = AppUtils.getFilePathFromUri(this, intent.getData());
                    // The current time in milliseconds names the thumbnail file, so each video
                    // gets its own .jpg in the MMS folder.
                    String prefix = String.valueOf(System.currentTimeMillis());
                    File mmsDir = new File(WeezyService.getMessagingDir() + "/MMS/");
                    if (!mmsDir.exists()) {
                        mmsDir.mkdir();
                    }
                    // Only logs the file size next to the size_mms setting. The check below uses
                    // the remaining budget, not the setting.
                    String videoSizeStats = new StringBuilder(String.valueOf(new File(videoPath).length()))
                            .append(" - ").append(AppDataStore.getString("size_mms", "614400")).toString();
                    AppUtils.logMessage(videoSizeStats);
                    if (new File(videoPath).length() < maxAttachmentBytes) {
                        // When a frame can be taken it is saved as a JPEG at quality 50. Otherwise
                        // the video_blank drawable is saved at quality 80. Either way the bitmap
                        // is recycled once written.
                        Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                        if (videoThumbnail != null) {
                            ByteArrayOutputStream videoOutput = new ByteArrayOutputStream();
                            videoThumbnail.compress(Bitmap.CompressFormat.JPEG, 50, videoOutput);
                            File videoThumb = new File(WeezyService.getMessagingDir() +
                                        "/MMS/", new StringBuilder(String.valueOf(prefix)).append(".jpg").toString());
                            AppUtils.writeStreamToFile(videoOutput, videoThumb);
                            videoThumbnail.recycle();
                        } else {
                            ByteArrayOutputStream placeholderOutput = new ByteArrayOutputStream();
                            videoThumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.video_blank);
                            videoThumbnail.compress(Bitmap.CompressFormat.JPEG, 80, placeholderOutput);
                            File placeholderThumb = new File(WeezyService.getMessagingDir()
                                        + "/MMS/", new StringBuilder(String.valueOf(prefix)).append(".jpg").toString());
                            AppUtils.writeStreamToFile(placeholderOutput, placeholderThumb);
                            videoThumbnail.recycle();
                        }
                        // The grid shows the generated thumbnail, but the attachment keeps the
                        // original video path with its type from Chat.getVideoMimeType.
                        photoAdapter.items.add("file://" + WeezyService.getMessagingDir() + "/MMS/" + prefix + ".jpg");
                        String videoMimeType = Chat.getVideoMimeType(videoPath);
                        String[] attachment4 = {videoPath, videoMimeType};
                        attachments.add(attachment4);
                        photoGrid.setVisibility(View.VISIBLE);
                        photoAdapter.notifyDataSetChanged();
                        maxAttachmentBytes -= (int) new File(videoPath).length();
                    } else {
                        Toast.makeText(this, getString(R.string.video_too_heavy), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    String audioPath = AppUtils.getFilePathFromUri(this, intent.getData());
                    String audioName = String.valueOf(System.currentTimeMillis());
                    AppUtils.logMessage("Path: " + audioPath);
                    File mmsDirectory = new File(new StringBuilder(String.valueOf(WeezyService.getMessagingDir()))
                            .append("/MMS/").toString());
                    if (!mmsDirectory.exists()) {
                        mmsDirectory.mkdir();
                    }
                    String audioSize = new StringBuilder(String.valueOf(new File(audioPath).length()))
                            .append(" - ").append(AppDataStore.getString("size_mms", "614400")).toString();
                    AppUtils.logMessage(audioSize);
                    // Audio has no frame to show, so the music_blank drawable becomes its
                    // thumbnail. The budget check and subtraction work as they do for video.
                    if (new File(audioPath).length() < maxAttachmentBytes) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        Bitmap audioThumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.music_blank);
                        audioThumbnail.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                        File thumbnailFile = new File(WeezyService.getMessagingDir()
                                    + "/MMS/", new StringBuilder(String.valueOf(audioName)).append(".jpg").toString());
                        AppUtils.writeStreamToFile(baos, thumbnailFile);
                        audioThumbnail.recycle();
                        photoAdapter.items.add("file://" + WeezyService.getMessagingDir() + "/MMS/" + audioName + ".jpg");
                        String audioMimeType = Chat.getAudioMimeType(audioPath);
                        String[] audioAttachment = {audioPath, audioMimeType};
                        attachments.add(audioAttachment);
                        photoGrid.setVisibility(View.VISIBLE);
                        photoAdapter.notifyDataSetChanged();
                        maxAttachmentBytes -= (int) new File(audioPath).length();
                    } else {
                        Toast.makeText(this, getString(R.string.audio_too_heavy), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;
            case 99:
                // reopen returns the helper to keep, so the field is replaced. On KitKat a
                // NotiRefreshRunnable is also posted on the content root to run 100 ms later.
                emojiPopup = emojiPopup.reopen();
                if (EmojiPopupHelper.isKitKat()) {
                    ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
                    root.postDelayed(new NotiRefreshRunnable(this), 100);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (emojiPopup.popup.isShowing()) {
            emojiPopup.popup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Finds the recipient whose stored id matches the clicked button, hides that button and drops
     * its pair. Ids are unique, so the loop stops at the first match.
     */
    public void onClick( View view) {
        for (int i = 0; i < recipients.size(); ++i) {
            if (view.getId() == Integer.parseInt(((String[]) recipients.get(i))[1])) {
                ((Button) findViewById(view.getId())).setVisibility(View.GONE);
                recipients.remove(i);
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        themeHelper.hideOnOrientation(newConfig, themed);
        if (themed) {
            themeHelper.hideOnRotate(newConfig);
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        if (AppDataStore
                .isNightMode(this)) {
            setTheme(R.style.Theme_AppCompat);
        }
        super.onCreate(savedInstanceState);
        if (AppDataStore.getBoolean("conversation_emojis", true)) {
            setContentView(R.layout.notimessage);
        } else {
            setContentView(R.layout.notimessage_no_emoji);
            noEmojiLayout = true;
        }
        themeHelper = new AdManager(this, true);

        // An accent colour of 0 in ChatList means none is set, so Main.accentBlue is used instead.
        if (!(ChatList.accentColor == 0)) {
            themeColor = ChatList.accentColor;
        } else {
            themeColor = Main.accentBlue;
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(themeColor));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        AppUtils.setSystemBarsColor(this, themeColor);
        themeHelper.setBackgroundTint(themeColor);
        ClickListener clickListener = new ClickListener(this);
        LocaleFocusListener localeFocusListener = new LocaleFocusListener(this);
        Intent sourceIntent = getIntent();


        ListView notiMessageListView = (ListView) findViewById(R.id.list);
        notiMessageListView.setOnItemClickListener(this);
        messageAdapter = new NotificationAdapter(this);
        notiMessageListView.setAdapter(messageAdapter);
        recipients = new ArrayList();
        buttonContainer = (LinearLayout) findViewById(R.id.layout_headerBtnChat);
        mmsFooter = (RelativeLayout) findViewById(R.id.layout_footerMms);
        this.buttonContainer.setBackgroundColor(themeColor);
        this.findViewById(R.id.layout_headerChat).setBackgroundColor(themeColor);
        this.findViewById(R.id.layout_footer).setBackgroundColor(themeColor);
        ((ImageView) findViewById(R.id.img_contact))
                .setImageBitmap(AppUtils.loadTintedBitmap(this, R.drawable.ic_add_contact, themeColor));
        ((ImageView) findViewById(R.id.img_send))
                .setImageBitmap(AppUtils.loadTintedBitmap(this, R.drawable.ic_add_notimessage, themeColor));
        ((ImageView) findViewById(R.id.img_attachment))
                .setImageBitmap(AppUtils.loadTintedBitmap(this, R.drawable.ic_attachment, themeColor));
        this.attachments = new ArrayList();
        this.maxAttachmentBytes = Integer.parseInt(AppDataStore
                .getString("size_mms", "614400"));
        this.photoGrid = (GridView) findViewById(R.id.grid_photo);
        this.photoGrid.setOnItemClickListener(new AttachmentRemoveListener(this));
        ImageView smileyButton = (ImageView) findViewById(R.id.img_emoji);
        smileyButton.setImageBitmap(AppUtils.loadTintedBitmap(this, R.drawable.smiley, themeColor));
        this.recipientInput = (AutoCompleteTextView) this.findViewById(R.id.edit_recipient);
        this.recipientInput.setOnClickListener(clickListener);
        this.recipientInput.setOnItemClickListener(new RecipientPickListener(this));
        ArrayList itemData = new ArrayList();
        List contacts = AppDataStore.loadContacts(this);

        HashMap item;
        // Turns each contact into a map keyed Name, Phone and Type for the SimpleAdapter below.
        // Type codes "0", "1" and "2" become office, home and mobile, and any other code becomes
        // other.
        for (int z = 0; z < contacts.size(); ++z) {

            item = new HashMap();
            item.put("Name", ((Contact) contacts.get(z)).name);
            item.put("Phone", ((Contact) contacts.get(z)).number);
            String phoneType = ((Contact) contacts.get(z)).type;
            if (phoneType.equals("0")) {
                item.put("Type", this.getString(R.string.office));
            } else if (phoneType.equals("1")) {
                item.put("Type", this.getString(R.string.home));
            } else if (phoneType.equals("2")) {
                item.put("Type", this.getString(R.string.mobile));
            } else {
                item.put("Type", this.getString(R.string.other));
            }
            itemData.add(item);
        }
        // The key array must match the map keys above, in the same order as the target view ids.
        SimpleAdapter recipientAdapter = new SimpleAdapter(this, itemData, R.layout.list_recipients, new String[]{"Name", "Phone", "Type"}, new int[]{R.id.txt_recipient_name, R.id.txt_recipient_numero, R.id.txt_recipient_type});
        this.recipientInput.setAdapter(recipientAdapter);
        this.recipientInput.setOnFocusChangeListener(new RecipientFocusListener2(this));
        this.findViewById(R.id.layout_contactBackground).setOnClickListener(new RecipientAddClickListener(this));
        this.subjectInput = (EditText) this.findViewById(R.id.edit_subject);
        this.findViewById(R.id.layout_editBackgroundMms).setOnClickListener(new InputFocusClickListener3(this));
        this.subjectInput.setOnClickListener(clickListener);
        this.subjectInput.setOnFocusChangeListener(localeFocusListener);
        this.findViewById(R.id.layout_attachmentBackground).setOnClickListener(new SendShortcutClickListener(this));
        this.findViewById(R.id.layout_sendBackground).setOnClickListener(new SendMessageClickListener(this));
        // Only the plain-text layout has the message and subject previews, so their watchers are
        // wired only in this branch.
        if (noEmojiLayout) {
            chatInput = (EditText) findViewById(R.id.edit_chat);
            findViewById(R.id.layout_editBackground).setOnClickListener(new EditBackgroundClickListener(this));
            chatInput.setOnClickListener(clickListener);
            chatInput.setOnFocusChangeListener(localeFocusListener);
            chatPreviewLayout = (RelativeLayout) this.findViewById(R.id.layout_chat_preview);
            TextView messagePreview = (TextView) this.findViewById(R.id.txt_msg_preview);
            subjectPreview = (TextView) this.findViewById(R.id.txt_subject_preview);
            messagePreview.setMovementMethod(new ScrollingMovementMethod());
            Handler handler = new Handler();
            PreviewUpdater previewUpdater = new PreviewUpdater(this, messagePreview);
            chatInput.addTextChangedListener(new PreviewTextWatcher2(this, handler, previewUpdater));
            subjectInput.addTextChangedListener(new SubjectTextWatcher(this));
        } else {
            chatEmojiInput = (EmojiconEditText) findViewById(R.id.edit_chat);
            findViewById(R.id.layout_editBackground).setOnClickListener(new ChatBackgroundClickListener(this));
            chatEmojiInput.setOnClickListener(clickListener);
            chatEmojiInput.setOnFocusChangeListener(localeFocusListener);
        }
        this.smsLimit = AppDataStore.getInt("sms_limit", 20);
        // Example: the default limit of 20 gives 1260 characters.
        this.maxTextLength = this.smsLimit * 63;
        View rootView = this.findViewById(R.id.root_view);
        // The global layout listener is registered only when themeHelper reports that ads are
        // enabled.
        if (themeHelper.adsEnabled) {
            rootView.getViewTreeObserver().
                    addOnGlobalLayoutListener(new LayoutChangeListener(this, rootView));
        }
        // This must follow the layout branch above, because getActiveEditText returns a field that
        // is assigned only there.
        this.getActiveEditText().addTextChangedListener(new InputTextWatcher(this));
        emojiPopup = new EmojiPopupHelper(this, rootView, this.getActiveEditText(), new EmojiToggleListener(this, smileyButton));
        smileyButton.setOnClickListener(new SmileyClickListener3(this, smileyButton));
        // Restores the draft saved in onStop and moves the cursor to its end.
        this.getActiveEditText().setText(AppDataStore.getString("draft_notimessage", ""));
        this.getActiveEditText().setSelection(this.getActiveEditText().getText().length());
        // A "to" extra only fills the recipient field's text. It does not create a recipient
        // button or pair.
        if (sourceIntent.getStringExtra("to") != null) {
            recipientInput.setText(sourceIntent.getStringExtra("to"));
            recipientInput.requestFocus();
            getActiveEditText().requestFocus();
        }
        // Request code 5 is the one that onRequestPermissionsResult handles.
        AppUtils.hasPermission(this, 5);
    }

    @Override
    protected void onDestroy() {
        ((ImageView) this.findViewById(R.id.img_contact)).setImageBitmap(null);
        ((ImageView) this.findViewById(R.id.img_send)).setImageBitmap(null);
        ((ImageView) this.findViewById(R.id.img_attachment)).setImageBitmap(null);
        ((ImageView) this.findViewById(R.id.img_emoji)).setImageBitmap(null);
        AppUtils.deleteIfEmpty(new File(new StringBuilder(String.valueOf(WeezyService
                .getMessagingDir())).append("/NotiMessage/").toString()));
        super.onDestroy();
    }

    /**
     * Asks for confirmation before removing the tapped entry. The list position is passed to
     * DeleteItemDialogListener.
     */
    public void onItemClick( AdapterView adapterView, View view, int position, long l) {
        CustomDialogBuilder builder = new CustomDialogBuilder(this, android.R.drawable.ic_dialog_alert, this.getString(R.string.remove), this.getString(R.string.remove_notimessage), this.themeColor, (byte) 0);
        builder.setPositiveButton(this.getString(R.string.remove), new DeleteItemDialogListener(this, position)).setNegativeButton(this.getString(R.string.cancel), null);
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.sms_mms:
                String message;
                if (!this.mmsMode) {
                    this.mmsMode = true;
                    this.invalidateOptionsMenu();
                    this.mmsFooter.setVisibility(View.VISIBLE);
                    if (this.subjectPreview != null && this.subjectPreview.getText().length() > 0) {
                        this.subjectPreview.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Switching back to SMS is refused when the text would need too many parts
                    switchToSms:
                    {
                        message = this.getActiveEditText().getText().toString();
                        // The part count is checked only when smsLimit is at most 100 and the text
                        // is longer than maxTextLength. Example: with a limit of 20, a
                        // 1500-character text that divideMessage splits into 21 parts is refused
                        // and stays in MMS mode.
                        if (this.smsLimit <= 100 && message.length() > this.maxTextLength) {
                            if (SmsManager.getDefault().divideMessage(message).size() > this.smsLimit) {
                                Toast.makeText(this, this.getString(R.string.msg_too_large), Toast.LENGTH_SHORT)
                                        .show();
                                break switchToSms;
                            }
                        }
                        this.mmsMode = false;
                        this.invalidateOptionsMenu();
                        this.mmsFooter.setVisibility(View.GONE);
                    }
                    // After a refused switch mmsMode is still true, so the subject preview stays
                    // visible.
                    if (this.subjectPreview != null && !this.mmsMode) {
                        this.subjectPreview.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.notimessage_remove:
                CustomDialogBuilder builder = new CustomDialogBuilder(this, android.R.drawable.ic_dialog_alert, this.getString(R.string.remove), this.getString(R.string.remove_all_notimessage), this.themeColor, (byte) 0);
                builder.setPositiveButton(this.getString(R.string.remove), new ClearAllDialogListener(this)).setNegativeButton(this.getString(R.string.cancel), null);
                builder.show();
                break;
        }
        // Always returns the superclass result, even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        this.resumed = false;
        this.themeHelper.hideAd();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu) {
        menu.clear();
        if (!this.mmsMode) {
            this.getMenuInflater().inflate(R.menu.menu_notimessage_sms, menu);
        } else {
            this.getMenuInflater().inflate(R.menu.menu_notimessage_mms, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5:
                // A non-zero result means storage was denied, and the screen closes. An empty
                // result array is a cancelled request and does nothing.
                if (grantResults.length > 0) {
                    if (grantResults[0] != 0) {
                        Toast.makeText(this, this.getString(R.string.PERMISSION_REQUEST_STORAGE), Toast.LENGTH_LONG).show();
                        this.finish();
                        break;
                    }
                } else {
                    break;
                }
                // Once storage is granted, writes a default theme.xml if none exists and sets up
                // the no-media folder.
                File theme = new File(WeezyService.getMessagingDir(), "theme.xml");
                if (!theme.exists()) {
                    ChatList.writeDefaultTheme();
                }
                AppUtils.createNoMediaFolder();
        }
    }

    @Override
    protected void onResume() {
        this.resumed = true;
        this.themeHelper.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        AppDataStore.putString2("draft_notimessage", this.getActiveEditText().getText().toString());
        super.onStop();
    }
}
