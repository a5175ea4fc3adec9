/*
 * Lets the user write a message, pick recipients and a send date and time, and schedule it for
 * later delivery, while listing the messages already scheduled. onCreate builds the screen, sets a
 * default send time one hour ahead, loads contacts into the recipient autocomplete and restores
 * the saved draft. Picked contacts (request code 0) become header buttons whose ids are kept with
 * their numbers in scheduledRecipients. Picked media (codes 1 to 4) go into attachments and the
 * photo grid, and some kinds draw down maxAttachmentSize. sendScheduledMessage builds MMS parts,
 * and saveScheduledMessage serializes them and calls createScheduledAlarm, which stores a record,
 * sets the alarm and prepends the item before the parts file is written under the record id.
 */
package com.sms.social.weezy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import android.widget.CheckBox;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AdManager;
import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.AlarmItem;
import unnamed.Contact;
import unnamed.CustomDialogBuilder;
import unnamed.EmojiPopupHelper;
import unnamed.MessageListAdapter;
import unnamed.MmsBuildThread;
import unnamed.MmsPart;
import unnamed.PhotoGridAdapter;
import unnamed.AddAttachmentClickListener;
import unnamed.RemoveAttachmentClickListener;
import unnamed.AutoDataCheckedListener;
import unnamed.AttachmentRemoveListener2;
import unnamed.ContactPickListener2;
import unnamed.RecipientFocusListener3;
import unnamed.RecipientAddClickListener2;
import unnamed.ScheduledConfigClickListener;
import unnamed.ShowKeyboardClickListener;
import unnamed.ScheduledActionClickListener;
import unnamed.ScheduleSendClickListener;
import unnamed.ShowSubjectKeyboardClickListener;
import unnamed.TextPreviewRunnable;
import unnamed.SearchDelayWatcher;
import unnamed.CharCounterWatcher;
import unnamed.InputFocusClickListener4;
import unnamed.KeyboardVisibilityListener3;
import unnamed.SmsMmsSwitchWatcher;
import unnamed.FocusConfigListener;
import unnamed.SmileyDismissListener;
import unnamed.SmileyToggleListener;
import unnamed.MenuHideRunnable;
import unnamed.ClearAllDialogListener2;
import unnamed.DeleteItemDialogListener2;
import unnamed.DateSetListener;
import unnamed.TimeSetListener;
import unnamed.AttachmentItemClickListener3;

public class ScheduledMessageList extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Set to true in onCreate when the conversation_emojis setting is off. It decides which of the
     * two chat fields activeEditText returns.
     */
    private boolean plainEditMode = false;
    /**
     * Each entry is a String[2] holding {phone number, button view id as a decimal string}. An
     * entry is dropped when its button is tapped, and every entry is dropped after a schedule is
     * created.
     */
    public List scheduledRecipients;
    /**
     * Counts the buttons in the current header row and cycles 0, 1, 2, then back to 0 after the
     * third, so each row holds three recipients; five recipients give rows of 3 and 2.
     */
    public int buttonsInRow;
    public LinearLayout headerButtonLayout;
    public LinearLayout buttonRow;
    /**
     * The view id given to the next recipient button. It only grows, so ids 1 to nextButtonId - 1
     * all belong to buttons made here, which the hint rebuild in onActivityResult relies on.
     */
    public int nextButtonId = 1;
    public MessageListAdapter messageAdapter;
    public int smsLimit;
    /**
     * Set in onCreate to smsLimit * 63; with the default limit of 20 that is 1260 characters. The
     * SMS/MMS toggle compares the text length against it.
     */
    public int maxTextLength;
    public int spareCount;
    public String dateText;
    public String timeText;
    private CheckBox autoDataCheckBox;
    /**
     * These five fields hold the send moment that createScheduledAlarm turns into a Calendar. The
     * month is 0-based as in Calendar, and onCreate overwrites all five with the default time.
     */
    public int year = 2016;
    public int month = 0;
    public int dayOfMonth = 1;
    public int hourOfDay = 0;
    public int minuteOfHour = 0;
    /**
     * Static, so it is shared by every instance; markReady sets it and isReady reads it.
     */
    private static boolean ready = false;
    public boolean resumed;
    public int themeColor;
    /**
     * Each entry is a String[2] holding {file path, MIME type}. Entries are kept in step with
     * attachmentAdapter.items, which holds the thumbnail URIs shown in the grid.
     */
    public List attachments;
    public RelativeLayout chatPreviewLayout;
    public TextView subjectPreview;
    public boolean mmsMode;
    public PhotoGridAdapter attachmentAdapter;
    public GridView photoGrid;
    /**
     * Name, without extension, of the camera photo expected at MMS/<name>.jpg when request code 2
     * returns.
     */
    public String pendingPhotoName = "";
    public AutoCompleteTextView recipientEdit;
    public TextView scheduleText;
    /**
     * Remaining attachment byte budget, read from the size_mms setting with a default of 614400
     * (600 × 1024). GIF, video and audio picks are checked against it and subtract their size;
     * JPEG pictures and camera photos are neither checked nor subtracted.
     */
    public int maxAttachmentSize;
    public EditText subjectEditText;
    public RelativeLayout footerMmsLayout;
    public EmojiPopupHelper emojiPopup;
    public EditText plainChatEditText;
    public EmojiconEditText emojiChatEditText;
    public boolean sending;
    public boolean adaptiveTheme;
    public boolean pendingFlag;
    public AdManager keyboardHelper;

    /**
     * Static entry point for code outside the class. It delegates to createScheduledAlarm with the
     * attachment flag false, so the record and the alarm are made as text-only.
     */
    public static int scheduleAlarm(ScheduledMessageList activity, String to, String name, boolean attachment)
    {
        return activity.createScheduledAlarm(to, name, false);
    }

    /**
     * Creates one schedule from the current chat text and the date/time fields, then returns the
     * id of the stored record. It must run before the chat field is cleared, because the body is
     * read from it three times. Callers depend on the new item sitting at index 0 of the list
     * afterwards.
     */
    private int createScheduledAlarm(String to, String name, boolean attachment)
    {
        AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmScheduleReceiver.class);
        intent.putExtra("address", to);
        // The body travels in the broadcast extras and is also saved in the stored record.
        intent.putExtra("body", activeEditText().getText().toString());
        if(attachment)
            intent.putExtra("mms", true);
        // getInstance starts from the current moment, and every field down to the millisecond is
        // then overwritten, so the alarm fires at the start of the chosen minute. For example,
        // year 2016, month 0, day 1, hour 0 and minute 0 give 1 January 2016 at 00:00:00.000 local
        // time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minuteOfHour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long time = calendar.getTimeInMillis();
        // The returned id is used three ways: as the alarm request code, as the "id" extra and, in
        // saveScheduledMessage, as the name of the parts file.
        int scheduleId = AppDataStore.addScheduledMessage(this, time, name, to, activeEditText().getText().toString(), attachment);
        intent.putExtra("id", scheduleId);

        // Using the record id as the request code gives each schedule its own PendingIntent.
        // FLAG_CANCEL_CURRENT replaces any earlier one with the same id and extras.
        PendingIntent sender = PendingIntent.getBroadcast(this, scheduleId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC does not wake the device; an alarm whose time is already past is delivered at once
        // by AlarmManager.
        mgr.set(AlarmManager.RTC, time, sender);

        // Inserted at index 0 so it appears first. The failure path in saveScheduledMessage undoes
        // it by removing index 0.
        messageAdapter.messages.add(0, new AlarmItem(scheduleId, time, name, to, activeEditText().getText().toString(), attachment));
        messageAdapter.notifyDataSetChanged();

        // The loop walks backwards so removing by index does not shift entries not yet visited.
        // Buttons are hidden rather than removed, so their ids stay taken and nextButtonId keeps
        // counting up.
        for(int number = scheduledRecipients.size() - 1; number >= 0; number--)
        {
            String[] recipient = (String[]) scheduledRecipients.get(number);
            Button button = (Button) findViewById(Integer.parseInt(recipient[1]));
            button.setVisibility(View.GONE);
            scheduledRecipients.remove(number);
        }
        return scheduleId;
    }

    public static void showDatePicker(ScheduledMessageList activity)
    {
        // The dialog opens on the currently chosen date; DateSetListener receives the user's pick.
        DatePickerDialog dialog = new DatePickerDialog(activity, new DateSetListener(activity), activity.year, activity.month, activity.dayOfMonth);
        dialog.setTitle(activity.getString(R.string.sending_date));
        dialog.show();
    }

    /**
     * Returns without doing anything unless AppUtils.ensureDefaultSmsApp succeeds. Both sending
     * paths go through MMS, so a non-empty apn_mmsc setting is required. With text and no
     * attachments, one text/plain part is saved at once. With attachments, the work is handed to
     * an MmsBuildThread with a progress dialog. If there is neither text nor attachments, nothing
     * is scheduled.
     */
    public static void sendScheduledMessage(ScheduledMessageList activity, String name, String to)
    {
        if(!AppUtils.ensureDefaultSmsApp(activity))
            return;
        // mkdir creates only the last folder, so the messaging directory itself must already
        // exist.
        File dir = new File(WeezyService.getMessagingDir() + "/Scheduled Message/");
        if(!dir.exists())
            dir.mkdir();
        activity.sending = true;
        if(!AppDataStore.getString("apn_mmsc", "").equals("")) {
            if (activity.activeEditText().getText().toString().length() > 0 && activity.attachments.size() == 0) {// MMS Text
                MmsPart[] sendPart = new MmsPart[1];
                sendPart[0] = new MmsPart();
                sendPart[0].name = "MMS";
                sendPart[0].contentType = "text/plain";
                try {
                    // UTF-8 is always available on the platform, so the catch is not expected to
                    // run.
                    sendPart[0].data = activity.activeEditText().getText().toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                activity.saveScheduledMessage(sendPart, name, to);
            } else if (activity.attachments.size() > 0) // Send MMS
            {
                ProgressDialog progressDialog = new ProgressDialog(activity);
                new MmsBuildThread(activity, progressDialog, name, to).start();
            }
        }
        else
        {
            if(AppDataStore.getString("apn_mmsc", "").equals(""))
            {
                // With no MMSC setting nothing is scheduled. The user is sent to PrefActivity on
                // page 4 with the apn_settings flag instead.
                Toast.makeText(activity, activity.getString(R.string.apn_unconfigured), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(activity, PrefActivity.class);
                intent.putExtra("prefPage", 4);
                intent.putExtra("apn_settings", true);
                activity.startActivity(intent);
            }
        }
    }

    public static void saveScheduledMms(ScheduledMessageList activity, MmsPart[] parts, String name, String to)
    {
        // Static bridge that gives code outside the class access to the private save path.
        activity.saveScheduledMessage(parts, name, to);
    }

    public static void markReady(boolean v)
    {
        // Sets the shared static flag to true.
        ready = true;
    }

    /**
     * Serializes the parts and schedules them. On a serialization or write failure nothing stays
     * scheduled and a toast is shown.
     */
    private void saveScheduledMessage(MmsPart[] parts, String name, String to)
    {
        // Stays null if AppUtils.serialize throws. The else branch then shows the error toast
        // without creating an alarm or a record.
        byte[] data = null;
        try {
            data = AppUtils.serialize(parts);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(data != null) {
            // The alarm, the stored record and the list item are created first because their id
            // names the parts file. That is why a write failure has to undo all three.
            int id = createScheduledAlarm(to, name, true);
            // The file is named by the decimal id, so record 7 is stored as "Scheduled Message/7"
            // under the messaging directory.
            File file = new File(WeezyService.getMessagingDir() + "/Scheduled Message/" + String.valueOf(id));
            try {
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(data);
                } finally {
                    // Closing in finally releases the stream even when write throws; the
                    // IOException still reaches the rollback below.
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Rollback in reverse order: cancel the alarm, delete the stored record, then drop
                // list index 0, which is the item createScheduledAlarm just prepended.
                AlarmScheduleReceiver.cancelAlarm(this, id);
                AppDataStore.removeScheduledMessage(this, id);
                messageAdapter.messages.remove(0);
                messageAdapter.notifyDataSetChanged();
                Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                return;
            }
            // The adapter is only created when the attachment menu is first opened, so it can
            // still be null here.
            if(attachmentAdapter != null)
            {
                attachmentAdapter.items.clear();
                attachmentAdapter.notifyDataSetChanged();
            }
            attachments.clear();
            // The byte budget goes back to the full setting value, since all attachments were just
            // cleared.
            maxAttachmentSize = Integer.parseInt(AppDataStore.getString("size_mms", "614400"));
            photoGrid.setVisibility(View.GONE);
            recipientEdit.setHint(this.getString(R.string.to));
            recipientEdit.getText().clear();
            // Safe to clear only now, because createScheduledAlarm has already read the body from
            // this field.
            activeEditText().getText().clear();
            subjectEditText.getText().clear();
        }
        else
        {
            Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isReady()
    {
        return ready;
    }

    /**
     * onCreate assigns only one of the two chat fields, the one matching plainEditMode, so the
     * other stays null. Every access should go through this method.
     */
    private EditText activeEditText()
    {
        if(!plainEditMode)
            return emojiChatEditText;
        else
            return plainChatEditText;
    }

    public static void showTimePicker(ScheduledMessageList activity)
    {
        TimePickerDialog dialog;
        // US or any English-language locale gets a 12-hour picker; every other locale gets
        // 24-hour. For example, en_GB has language "en" and so shows 12-hour.
        if(Locale.getDefault().equals(Locale.US) || Locale.getDefault().getLanguage().equals("en"))
            dialog = new TimePickerDialog(activity, new TimeSetListener(activity), activity.hourOfDay, activity.minuteOfHour, false);
        else
            dialog = new TimePickerDialog(activity, new TimeSetListener(activity), activity.hourOfDay, activity.minuteOfHour, true);
        dialog.setTitle(activity.getString(R.string.sending_time));
        dialog.show();
    }

    public static void showAttachmentMenu(ScheduledMessageList activity)
    {
        // The grid adapter is created lazily on first use and bound to photoGrid. onActivityResult
        // codes 1 to 4 use attachmentAdapter and expect it to exist by then.
        if(activity.attachmentAdapter == null)
            activity.photoGrid.setAdapter(activity.attachmentAdapter = new PhotoGridAdapter(activity));
        // Up to five grid items are allowed. With 0 to 4 the picker menu opens; at 5 only the
        // "maximum reached" toast appears.
        if(activity.attachmentAdapter.items.size() < 5) {
            String[] attachmentItems = new String[]{
                    activity.getString(R.string.add_picture),
                    activity.getString(R.string.take_photo),
                    activity.getString(R.string.add_video),
                    activity.getString(R.string.add_audio)
            };
            CustomDialogBuilder attachmentMenu = new CustomDialogBuilder(activity, R.drawable.ic_attachment,
                    activity.getString(R.string.add_attachment), null, activity.themeColor, (byte) 0);
            // The listed choices are picture, photo, video and audio; onActivityResult handles
            // their results as codes 1 to 4 in that order.
            attachmentMenu.setListItems(attachmentItems, new AttachmentItemClickListener3(activity));
            attachmentMenu.show();
        }
        else
            Toast.makeText(activity, activity.getString(R.string.maximum_reached), Toast.LENGTH_SHORT).show();
    }

    public static EditText getActiveEditText(ScheduledMessageList activity)
    {
        return activity.activeEditText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0 is contacts, 1 a picture, 2 a camera photo, 3 a video, 4 audio, and 99
        // the emoji popup returning. Any other code is ignored.
        switch(requestCode)
        {
            case 0:
                if(resultCode == Activity.RESULT_OK)
                {
                    String[] nameArray;
                    String[] numberArray;

                    // The picker returns two parallel arrays, indexed together, so nameArray must
                    // be at least as long as numberArray.
                    nameArray = data.getStringArrayExtra("name");
                    numberArray = data.getStringArrayExtra("numero");

                    for(int number2 = 0; number2 < numberArray.length; number2++)
                    {
                        // Numbers that Chat.isDuplicateRecipient reports as already present in
                        // scheduledRecipients are skipped, so they get no second button.
                        if(!Chat.isDuplicateRecipient(this, numberArray[number2], scheduledRecipients))
                        {
                            // The first recipient of a row creates a new horizontal LinearLayout.
                            // It is appended to headerButtonLayout with its button inside.
                            if(buttonsInRow == 0)
                            {
                                buttonRow = new LinearLayout(this);
                                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                buttonRow.setLayoutParams(layoutParams);
                                Button headerButton = new Button(this);
                                ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                headerButton.setLayoutParams(buttonParams);
                                headerButton.setText(nameArray[number2]);
                                headerButton.setId(nextButtonId);
                                buttonRow.addView(headerButton);
                                headerButtonLayout.addView(buttonRow);
                                ((Button) findViewById(nextButtonId)).setOnClickListener(this);
                                // The id is stored as text; onClick and createScheduledAlarm parse
                                // it back with Integer.parseInt to find the button.
                                String[] recipient = new String[]{
                                        numberArray[number2],
                                        String.valueOf(nextButtonId)
                                };
                                scheduledRecipients.add(recipient);
                                buttonsInRow++;
                                nextButtonId++;

                            } else if(buttonsInRow > 0 && buttonsInRow < 2)
                            {
                                ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                Button recipientButton = new Button(this);
                                recipientButton.setLayoutParams(buttonParams);
                                recipientButton.setText(nameArray[number2]);
                                recipientButton.setId(nextButtonId);
                                buttonRow.addView(recipientButton);
                                // Removing and re-adding the row places it last in
                                // headerButtonLayout after the new button is added.
                                headerButtonLayout.removeView(buttonRow);
                                headerButtonLayout.addView(buttonRow);
                                ((Button) findViewById(nextButtonId)).setOnClickListener(this);
                                String[] recipient = new String[]{
                                        numberArray[number2],
                                        String.valueOf(nextButtonId)
                                };
                                scheduledRecipients.add(recipient);
                                buttonsInRow++;
                                nextButtonId++;
                            }
                            else
                            {
                                ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                Button recipientButton = new Button(this);
                                recipientButton.setLayoutParams(buttonParams);
                                recipientButton.setText(nameArray[number2]);
                                recipientButton.setId(nextButtonId);
                                buttonRow.addView(recipientButton);
                                headerButtonLayout.removeView(buttonRow);
                                headerButtonLayout.addView(buttonRow);
                                ((Button) findViewById(nextButtonId)).setOnClickListener(this);
                                String[] recipient = new String[]{
                                        numberArray[number2],
                                        String.valueOf(nextButtonId)
                                };
                                scheduledRecipients.add(recipient);
                                // The third button fills the row, and resetting the counter makes
                                // the next recipient start a new row.
                                buttonsInRow = 0;
                                nextButtonId++;
                            }
                            // Rebuild the "to" hint from the recipient buttons still visible
                            String recipients = "";
                            // Walks the ids from newest down to 1, so the hint lists names newest
                            // first and skips hidden buttons. For example, visible buttons 1 "Ann"
                            // and 2 "Bob" give the to string followed by "Bob, Ann".
                            for(int buttonId = nextButtonId - 1; buttonId > 0; buttonId--)
                            {
                                if(((Button)findViewById(buttonId)).getVisibility() == View.VISIBLE)
                                {
                                    if(recipients.equals(""))
                                    {
                                        recipients = ((Button)findViewById(buttonId)).getText().toString();
                                    }
                                    else
                                    {
                                        recipients += ", " + ((Button)findViewById(buttonId)).getText().toString();
                                    }
                                }
                            }
                            // The names are appended directly after the to string, with no
                            // separator added here.
                            recipientEdit.setHint(getString(R.string.to) + recipients);
                        }
                    }
                }
                break;
            case 1:
                if(resultCode == Activity.RESULT_OK)
                {
                    String filePath = AppUtils.getFilePathFromUri(this, data.getData());
                    // The extension is whatever follows the last dot of the last path segment;
                    // "/x/anim.gif" gives "gif". The comparison is case-sensitive.
                    String[] tmpString = filePath.split("/");
                    String[] extension = tmpString[tmpString.length - 1].split("\\.");
                    if(extension[extension.length - 1].equals("gif"))
                    {
                        // GIFs must be strictly smaller than the remaining budget. An accepted GIF
                        // subtracts its size below, so with a 614400-byte budget a 200000-byte GIF
                        // leaves 414400.
                        if(new File(filePath).length() < maxAttachmentSize) {
                            attachmentAdapter.items.add("file://" + filePath);
                            String[] fileString = {
                                    filePath,
                                    "image/gif"
                            };
                            attachments.add(fileString);
                            photoGrid.setVisibility(View.VISIBLE);
                            attachmentAdapter.notifyDataSetChanged();
                            maxAttachmentSize -= (int) new File(filePath).length();
                        }
                        else
                            Toast.makeText(this, getString(R.string.gif_too_heavy), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Every other picture is labelled image/jpeg and added with no size check
                        // and no change to the budget.
                        attachmentAdapter.items.add("file://" + filePath);
                        String[] fileString = {
                                filePath,
                                "image/jpeg"
                        };
                        attachments.add(fileString);
                        photoGrid.setVisibility(View.VISIBLE);
                        attachmentAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 2:
                if(resultCode == Activity.RESULT_OK)
                {
                    // The grid entry and the attachment both point at the photo saved as
                    // MMS/<pendingPhotoName>.jpg. That name must have been set before the camera
                    // was launched.
                    attachmentAdapter.items.add("file://" + WeezyService.getMessagingDir() + "/MMS/" + pendingPhotoName + ".jpg");
                    String[] fileString = {
                            WeezyService.getMessagingDir() + "/MMS/" + pendingPhotoName + ".jpg",
                            "image/jpeg"
                    };
                    attachments.add(fileString);
                    photoGrid.setVisibility(View.VISIBLE);
                    attachmentAdapter.notifyDataSetChanged();
                }
                break;
            case 3:
                if(resultCode == Activity.RESULT_OK)
                {
                    String filePath = AppUtils.getFilePathFromUri(this, data.getData());
                    Bitmap thumbBmp;
                    // The current time in milliseconds names the thumbnail file, so each pick
                    // writes a separate JPEG in the MMS folder.
                    String preference = String.valueOf(System.currentTimeMillis());
                    File folder = new File(WeezyService.getMessagingDir() + "/MMS/");
                    if (!folder.exists())
                        folder.mkdir();

                    AppUtils.logMessage(new File(filePath).length() + " - " + AppDataStore.getString("size_mms", "614400"));
                    if(new File(filePath).length() < maxAttachmentSize)
                    {
                        // The grid shows a JPEG thumbnail at quality 50. When no frame can be
                        // extracted, the video placeholder drawable is saved instead at quality
                        // 80.
                        thumbBmp = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
                        if(thumbBmp != null)
                        {
                            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                            thumbBmp.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
                            File outFile = new File(WeezyService.getMessagingDir() + "/MMS/", preference + ".jpg");
                            AppUtils.writeStreamToFile(outStream, outFile);
                            thumbBmp.recycle();
                        }
                        else
                        {
                            Bitmap bmp;
                            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.video_blank);
                            bmp.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
                            File outFile = new File(WeezyService.getMessagingDir() + "/MMS/", preference + ".jpg");
                            AppUtils.writeStreamToFile(outStream, outFile);
                            bmp.recycle();
                        }
                        attachmentAdapter.items.add("file://" + WeezyService.getMessagingDir() + "/MMS/" + preference + ".jpg");
                        // The attachment keeps the original video path and the MIME type from
                        // Chat.getVideoMimeType; the thumbnail is only used for display.
                        String[] fileString = {
                                filePath,
                                Chat.getVideoMimeType(filePath)
                        };
                        attachments.add(fileString);
                        photoGrid.setVisibility(View.VISIBLE);
                        attachmentAdapter.notifyDataSetChanged();
                        maxAttachmentSize -= (int) new File(filePath).length();
                    }
                    else
                        Toast.makeText(this, getString(R.string.video_too_heavy), Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                if(resultCode == Activity.RESULT_OK)
                {
                    String filePath = AppUtils.getFilePathFromUri(this, data.getData());
                    String preference = String.valueOf(System.currentTimeMillis());
                    AppUtils.logMessage("Path: " + filePath);
                    File folder = new File(WeezyService.getMessagingDir() + "/MMS/");
                    if (!folder.exists())
                        folder.mkdir();

                    AppUtils.logMessage(new File(filePath).length() + " - " + AppDataStore.getString("size_mms", "614400"));
                    if(new File(filePath).length() < maxAttachmentSize)
                    {
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        // Audio has no frame to show, so each pick writes a copy of the music
                        // placeholder drawable as its grid image. The attachment itself keeps the
                        // audio path and the type from Chat.getAudioMimeType.
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.music_blank);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 80, outStream);

                        File outFile = new File(WeezyService.getMessagingDir() + "/MMS/", preference + ".jpg");
                        AppUtils.writeStreamToFile(outStream, outFile);
                        bmp.recycle();
                        attachmentAdapter.items.add("file://" + WeezyService.getMessagingDir() + "/MMS/" + preference + ".jpg");
                        String[] fileString = {
                                filePath,
                                Chat.getAudioMimeType(filePath)
                        };
                        attachments.add(fileString);
                        photoGrid.setVisibility(View.VISIBLE);
                        attachmentAdapter.notifyDataSetChanged();
                        maxAttachmentSize -= (int) new File(filePath).length();
                    }
                    else
                        Toast.makeText(this, getString(R.string.audio_too_heavy), Toast.LENGTH_SHORT).show();
                }
                break;
            case 99:
                // The popup object is replaced by what reopen returns. When
                // EmojiPopupHelper.isKitKat() is true, a MenuHideRunnable is posted to the content
                // root after 100 ms.
                emojiPopup = emojiPopup.reopen();
                if (EmojiPopupHelper.isKitKat()) {
                    ViewGroup root;
                    root = (ViewGroup) findViewById(android.R.id.content);
                    root.postDelayed(new MenuHideRunnable(this), 100);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // A back press first closes an open emoji popup; only a back press with the popup closed
        // leaves the activity.
        if(emojiPopup.popup.isShowing())
            emojiPopup.popup.dismiss();
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        // Only recipient buttons are registered with this listener. A tap hides the matching
        // button and drops its entry; ids are unique, so the loop stops at the first match.
        for(int number = 0; number < scheduledRecipients.size(); number++)
        {
            String[] recipient = (String[]) scheduledRecipients.get(number);
            if(v.getId() == Integer.parseInt(recipient[1]))
            {
                Button button = (Button) findViewById(v.getId());
                button.setVisibility(View.GONE);
                scheduledRecipients.remove(number);
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
        // Both calls pass the new configuration to keyboardHelper; the second one runs only in
        // adaptive-theme mode.
        keyboardHelper.hideOnOrientation(config, adaptiveTheme);
        if(adaptiveTheme)
            keyboardHelper.hideOnRotate(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // setTheme must come before super.onCreate and setContentView, or the night theme would
        // not apply to the inflated views.
        if (AppDataStore.isNightMode(this))
            setTheme(R.style.Theme_AppCompat);
        super.onCreate(savedInstanceState);
        // The conversation_emojis setting, default true, picks the layout. The no-emoji layout
        // also switches activeEditText to the plain field.
        if(AppDataStore.getBoolean("conversation_emojis", true)) {
            setContentView(R.layout.scheduled_message);
        } else {
            setContentView(R.layout.scheduled_message_no_emoji);
            plainEditMode = true;
        }
        keyboardHelper = new AdManager(this, true);
        // Uses ChatList's accent colour when it has been set (non-zero), otherwise
        // Main.accentBlue. This colour tints the bars, headers, icons and dialogs.
        if(ChatList.accentColor != 0)
            themeColor = ChatList.accentColor;
        else
            themeColor = Main.accentBlue;
        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(themeColor));
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);
        AppUtils.setSystemBarsColor(this, themeColor);
        keyboardHelper.setBackgroundTint(themeColor);

        // One click listener and one focus listener are shared by the recipient, subject and chat
        // fields.
        ScheduledConfigClickListener recipientClick = new ScheduledConfigClickListener(this);
        FocusConfigListener recipientFocus = new FocusConfigListener(this);

        Intent activityIntent = getIntent();
        ListView listMessage = (ListView) findViewById(R.id.list);
        listMessage.setOnItemClickListener(this);
        listMessage.setAdapter(messageAdapter = new MessageListAdapter(this));
        scheduledRecipients = new ArrayList();

        headerButtonLayout = (LinearLayout) findViewById(R.id.layout_headerBtnChat);
        footerMmsLayout = (RelativeLayout) findViewById(R.id.layout_footerMms);
        headerButtonLayout.setBackgroundColor(themeColor);
        ((RelativeLayout) findViewById(R.id.layout_schedule)).setBackgroundColor(Color.argb(128, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)));
        ((RelativeLayout) findViewById(R.id.layout_headerChat)).setBackgroundColor(themeColor);
        ((RelativeLayout) findViewById(R.id.layout_footer)).setBackgroundColor(themeColor);
        ((ImageView) findViewById(R.id.img_contact)).setImageBitmap(AppUtils.loadTintedBitmap(this, R.drawable.ic_add_contact, themeColor));
        ((ImageView) findViewById(R.id.img_send)).setImageBitmap(AppUtils.loadTintedBitmap(this, R.drawable.ic_add_schedule, themeColor));
        ((ImageView) findViewById(R.id.img_attachment)).setImageBitmap(AppUtils.loadTintedBitmap(this, R.drawable.ic_attachment, themeColor));

        scheduleText = (TextView) findViewById(R.id.txt_schedule);
        Button datePicker = (Button) findViewById(R.id.btn_date);
        Button timePicker = (Button) findViewById(R.id.btn_time);
        autoDataCheckBox = (CheckBox) findViewById(R.id.checkBox_auto_data);
        datePicker.setOnClickListener(new AddAttachmentClickListener(this));
        timePicker.setOnClickListener(new RemoveAttachmentClickListener(this));

        String time;
        try {
            // The default send time is one hour from now (3600000 ms). The date fields follow it,
            // so after 23:00 they hold the next day; the month is 0-based, as in Calendar.
            long timeValue = System.currentTimeMillis() + 3600000;
            Calendar sendDate = Calendar.getInstance();
            sendDate.setTimeInMillis(timeValue);
            year = sendDate.get(Calendar.YEAR);
            month = sendDate.get(Calendar.MONTH);
            dayOfMonth = sendDate.get(Calendar.DAY_OF_MONTH);
            // Only the day of the month is compared. At 14:20 on the 5th the send time is 15:20 on
            // the 5th and gets the "today at" label; at 23:30 it falls on the next day and gets
            // the formatted date.
            if(dayOfMonth == Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
                dateText = getString(R.string.today_at);
            else
                dateText = AppUtils.formatDateLocalized(timeValue) + getString(R.string.at);
            timeText = AppUtils.formatTimeLocalized(timeValue);
            scheduleText.setText(dateText + timeText);
            // Hour and minute are parsed back from the 24-hour string. substring(0, 2) keeps the
            // first two minute digits and drops anything after them, so "15:20" gives hour 15 and
            // minute 20.
            time = AppUtils.formatTime24(timeValue, true);
            String[] timeString = time.split(":");
            hourOfDay = Integer.valueOf(timeString[0]);
            minuteOfHour = Integer.valueOf(timeString[1].substring(0, 2));
        }
        catch(Exception e)
        {
            // Any failure leaves the date/time fields at their initial values or only partly
            // updated, and the label untouched.
            e.printStackTrace();
        }

        // The checkbox mirrors the scheduledMessage_auto_data setting, which defaults to false.
        if(!AppDataStore.getBoolean("scheduledMessage_auto_data", false))
            autoDataCheckBox.setChecked(false);
        else
            autoDataCheckBox.setChecked(true);

        autoDataCheckBox.setOnCheckedChangeListener(new AutoDataCheckedListener(this));
        attachments = new ArrayList();
        maxAttachmentSize = Integer.parseInt(AppDataStore.getString("size_mms", "614400"));
        photoGrid = (GridView) findViewById(R.id.grid_photo);
        photoGrid.setOnItemClickListener(new AttachmentRemoveListener2(this));
        ImageView emojiImage = (ImageView) findViewById(R.id.img_emoji);
        emojiImage.setImageBitmap(AppUtils.loadTintedBitmap(this, R.drawable.smiley, themeColor));

        recipientEdit = (AutoCompleteTextView) findViewById(R.id.edit_recipient);
        recipientEdit.setOnClickListener(recipientClick);
        recipientEdit.setOnItemClickListener(new ContactPickListener2(this));

        ArrayList<Map<String, Object>> listRecipient = new ArrayList<>();
        List contacts = AppDataStore.loadContacts(this);

        for(int cnt = 0; cnt < contacts.size(); cnt++)
        {
            Map<String, Object> recipient = new HashMap<>();
            recipient.put("Name", ((Contact)contacts.get(cnt)).name);
            recipient.put("Phone", ((Contact)contacts.get(cnt)).number);
            String type = ((Contact)contacts.get(cnt)).type;
            // Contact type codes "0", "1" and "2" become the office, home and mobile labels; any
            // other value is shown as other.
            if(type.equals("0"))
                recipient.put("Type", getString(R.string.office));
            else if(type.equals("1"))
                recipient.put("Type", getString(R.string.home));
            else if(type.equals("2"))
                recipient.put("Type", getString(R.string.mobile));
            else
                recipient.put("Type", getString(R.string.other));
            listRecipient.add(recipient);
        }
        // Each map key is shown in the view at the same position: Name in the name text, Phone in
        // the number text and Type in the type text.
        SimpleAdapter recipientAdapter = new SimpleAdapter(this, listRecipient, R.layout.list_recipients, new String[] { "Name", "Phone", "Type" }, new int[] { R.id.txt_recipient_name, R.id.txt_recipient_numero, R.id.txt_recipient_type });
        recipientEdit.setAdapter(recipientAdapter);
        recipientEdit.setOnFocusChangeListener(new RecipientFocusListener3(this));

        ((RelativeLayout) findViewById(R.id.layout_contactBackground)).setOnClickListener(new RecipientAddClickListener2(this));
        subjectEditText = (EditText) findViewById(R.id.edit_subject);
        ((RelativeLayout) findViewById(R.id.layout_editBackgroundMms)).setOnClickListener(new ShowKeyboardClickListener(this));
        subjectEditText.setOnClickListener(recipientClick);
        subjectEditText.setOnFocusChangeListener(recipientFocus);
        ((RelativeLayout) findViewById(R.id.layout_attachmentBackground)).setOnClickListener(new ScheduledActionClickListener(this));
        ((RelativeLayout) findViewById(R.id.layout_sendBackground)).setOnClickListener(new ScheduleSendClickListener(this));

        // Only the plain mode has a message preview, refreshed through a Handler and a
        // TextPreviewRunnable after typing pauses, and a counter watcher on the subject.
        if(plainEditMode) {
            plainChatEditText = (EditText) findViewById(R.id.edit_chat);
            ((RelativeLayout) findViewById(R.id.layout_editBackground)).setOnClickListener(new ShowSubjectKeyboardClickListener(this));
            plainChatEditText.setOnClickListener(recipientClick);
            plainChatEditText.setOnFocusChangeListener(recipientFocus);

            chatPreviewLayout = (RelativeLayout) findViewById(R.id.layout_chat_preview);
            TextView previewTextBox = (TextView) findViewById(R.id.txt_msg_preview);
            subjectPreview = (TextView) findViewById(R.id.txt_subject_preview);
            previewTextBox.setMovementMethod(new ScrollingMovementMethod());
            Handler previewer = new Handler();
            TextPreviewRunnable previewTimeout = new TextPreviewRunnable(this, previewTextBox);
            plainChatEditText.addTextChangedListener(new SearchDelayWatcher(this, previewer, previewTimeout));
            subjectEditText.addTextChangedListener(new CharCounterWatcher(this));
        }
        else
        {
            emojiChatEditText = (EmojiconEditText) findViewById(R.id.edit_chat);
            ((RelativeLayout) findViewById(R.id.layout_editBackground)).setOnClickListener(new InputFocusClickListener4(this));
            emojiChatEditText.setOnClickListener(recipientClick);
            emojiChatEditText.setOnFocusChangeListener(recipientFocus);
        }

        // The sms_limit setting, default 20, caps the SMS parts and sets maxTextLength, for
        // example 20 * 63 = 1260 characters.
        smsLimit = AppDataStore.getInt("sms_limit", 20);
        maxTextLength = smsLimit * 63;

        final View root = findViewById(R.id.root_view);
        // The layout watcher on the root is installed only when keyboardHelper.adsEnabled is true.
        if(keyboardHelper.adsEnabled)
            root.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener3(this, root));

        activeEditText().addTextChangedListener(new SmsMmsSwitchWatcher(this));

        // The popup is created in both modes, and onBackPressed relies on it being non-null.
        emojiPopup = new EmojiPopupHelper(this, root, activeEditText(), new SmileyDismissListener(this, emojiImage));
        emojiImage.setOnClickListener(new SmileyToggleListener(this, emojiImage));

        // Restores the draft that onStop saves under draft_schedule and puts the cursor at its
        // end.
        activeEditText().setText(AppDataStore.getString("draft_schedule", ""));
        activeEditText().setSelection(activeEditText().getText().length());

        // A "to" extra prefills the recipient field. Focus is requested there and then on the chat
        // field, so the chat field ends up focused.
        if(activityIntent.getStringExtra("to") != null)
        {
            recipientEdit.setText(activityIntent.getStringExtra("to"));
            recipientEdit.requestFocus();
            activeEditText().requestFocus();
        }

        // The 5 passed here is the same code that onRequestPermissionsResult handles.
        AppUtils.hasPermission(this, 5);
    }

    @Override
    protected void onDestroy()
    {
        ((ImageView) findViewById(R.id.img_contact)).setImageBitmap(null);
        ((ImageView) findViewById(R.id.img_send)).setImageBitmap(null);
        ((ImageView) findViewById(R.id.img_attachment)).setImageBitmap(null);
        ((ImageView) findViewById(R.id.img_emoji)).setImageBitmap(null);
        // The scheduled-message folder is passed to AppUtils.deleteIfEmpty, so it is only removed
        // while no parts files remain.
        File plceHolderDir = new File(WeezyService.getMessagingDir() + "/Scheduled Message/");
        AppUtils.deleteIfEmpty(plceHolderDir);
        super.onDestroy();
    }

    // Remove schedule message
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int id, long _id)
    {
        // The list position, received as "id", goes to DeleteItemDialogListener2 for the removal.
        // Cancel has no listener, so it only closes the dialog.
        CustomDialogBuilder removeMessage = new CustomDialogBuilder(this, android.R.drawable.ic_dialog_alert, getString(R.string.remove),
                getString(R.string.remove_scheduled_msg), themeColor, (byte) 0);
        removeMessage.setPositiveButton(getString(R.string.remove), new DeleteItemDialogListener2(this, id)).setNegativeButton(getString(R.string.cancel), null);
        removeMessage.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case R.id.sms_mms:
                // Switching to MMS shows the MMS footer, shows the auto-data checkbox only below
                // API 21, and shows the subject preview only when it holds text.
                if (!mmsMode)
                {
                    mmsMode = true;
                    invalidateOptionsMenu();
                    footerMmsLayout.setVisibility(View.VISIBLE);
                    if(Build.VERSION.SDK_INT < 21)
                        autoDataCheckBox.setVisibility(View.VISIBLE);
                    if (subjectPreview != null && subjectPreview.length() > 0)
                        subjectPreview.setVisibility(View.VISIBLE);
                }
                else
                {
                    String text = activeEditText().getText().toString();
                    // Going back to SMS is checked only when smsLimit is at most 100 and the text
                    // is over maxTextLength. The text is then split by SmsManager and kept as MMS
                    // with a toast if it needs more than smsLimit parts. For example, with a limit
                    // of 20, a 1300-character GSM text splits into 9 parts of up to 153 characters
                    // and the switch is allowed.
                    if(smsLimit <= 100 && text.length() > maxTextLength)
                    {
                        SmsManager smsManager = SmsManager.getDefault();
                        ArrayList<String> parts = smsManager.divideMessage(text);
                        if(parts.size() <= smsLimit)
                        {
                            mmsMode = false;
                            invalidateOptionsMenu();
                            footerMmsLayout.setVisibility(View.GONE);
                            autoDataCheckBox.setVisibility(View.GONE);
                        }
                        else
                        {
                            Toast.makeText(this, getString(R.string.msg_too_large), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        mmsMode = false;
                        invalidateOptionsMenu();
                        footerMmsLayout.setVisibility(View.GONE);
                        autoDataCheckBox.setVisibility(View.GONE);
                    }

                    // Once back in SMS mode, the subject preview and the checkbox are hidden.
                    if(subjectPreview != null && !mmsMode)
                    {
                        subjectPreview.setVisibility(View.GONE);
                        autoDataCheckBox.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.notimessage_remove:
                CustomDialogBuilder clearMessages = new CustomDialogBuilder(this, android.R.drawable.ic_dialog_alert, getString(R.string.remove),
                        getString(R.string.remove_all_scheduled_msg), themeColor, (byte) 0);
                // DeleteItemDialogListener2 handles one item, while ClearAllDialogListener2
                // handles removing every scheduled message.
                clearMessages.setPositiveButton(getString(R.string.remove), new ClearAllDialogListener2(this)).setNegativeButton(getString(R.string.cancel), null);
                clearMessages.show();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        // Every branch falls through to super, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        resumed = false;
        keyboardHelper.hideAd();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The menu is rebuilt on every prepare. The clear keeps items from piling up each time the
        // toggle calls invalidateOptionsMenu.
        menu.clear();
        if(!mmsMode)
            getMenuInflater().inflate(R.menu.menu_notimessage_sms, menu);
        else
            getMenuInflater().inflate(R.menu.menu_notimessage_mms, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch(requestCode)
        {
            case 5:
                // A denial shows a toast and closes the activity. An empty result array is a
                // cancelled request and does nothing.
                if(grantResults.length <= 0)
                    break;
                if(grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(this, getString(R.string.PERMISSION_REQUEST_STORAGE), Toast.LENGTH_LONG).show();
                    finish();
                    break;
                }
                // After a grant, the default theme file is written if theme.xml is absent, and the
                // no-media folder is created.
                File themeFile = new File(WeezyService.getMessagingDir(), "theme.xml");
                if(!themeFile.exists())
                    ChatList.writeDefaultTheme();
                AppUtils.createNoMediaFolder();
                break;
        }
    }

    @Override
    protected void onResume()
    {
        // resumed tracks whether the activity is in the foreground; onPause sets it back to false.
        resumed = true;
        keyboardHelper.onResume();
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        // Saved on every stop, even when empty. After a successful schedule the cleared text
        // replaces any earlier draft with an empty one.
        AppDataStore.putString2("draft_schedule", activeEditText().getText().toString());
        super.onStop();
    }

}
