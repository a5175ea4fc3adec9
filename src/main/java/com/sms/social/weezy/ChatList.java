/*
 * Lists the device's SMS and MMS conversations and lets the user open, mark, remove and theme
 * them. Loading reads the telephony conversation provider row by row through addConversation into
 * the chats buffer, then sorts it and resolves contact names. Static helpers let other classes
 * drive that load and publish the result into the static conversations list, which clicks and
 * deletions index by list position. Themes live in theme.xml: the root element holds the current
 * theme and its list children hold named themes, with a preference list and built-in colors as
 * fallbacks. setupUi applies the theme once per load as a starfield, a wallpaper or a solid
 * background, and the lifecycle callbacks stop and restart the starfield and release receivers and
 * bitmaps.
 */
package com.sms.social.weezy;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.AdManager;
import unnamed.AppDataStore;
import unnamed.ChatListController;
import unnamed.ThemeChoiceListener2;
import unnamed.RemoveThemeListener;
import unnamed.ImportClickListener;
import unnamed.WallpaperSaver;
import unnamed.MmsBroadcastReceiver;
import unnamed.ContactsUpdateLauncher;
import unnamed.ChatListLoader2;
import unnamed.Contact;
import unnamed.SmsItem;
import unnamed.CustomDialogBuilder;
import unnamed.ChatListUpdater;
import unnamed.ChatListLoader3;
import unnamed.ChatListRefresher;
import unnamed.ChatListRadioListener;
import unnamed.ColorToggleListener;
import unnamed.ChatGroupItem;
import unnamed.FontSetting;
import unnamed.MmsMonitor;
import unnamed.SideMenuHelper;
import unnamed.XmlParseException;
import unnamed.ThemeColors;
import unnamed.Base64BitmapTask;
import unnamed.PreferenceListStore;
import unnamed.AppUtils;
import unnamed.MmsSmsSender;
import unnamed.ChatListAdapter;
import unnamed.LollipopMmsSender;

public class ChatList extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    // boolean variable for simple query with getContentResolver() command
    public static boolean useSimpleQuery;
    // group conversations show a run of messages with the same text once
    public static boolean compactGroupMessages;
    // static references
    public static List conversations;
    /**
     * Built by buildThreadIds. Slot 0 holds the marker "newMsg" and slot i holds the text field of
     * conversations entry i-1, so three conversations give an array of length four.
     */
    public static String[] threadIds;
    /**
     * Shared by every instance. onCreate sets it to Main.accentBlue only while it is still 0. It
     * colors the action bar, the system bars, the refresh spinner, the delete dialog and the ad
     * info dialog.
     */
    public static int accentColor;

    // stored for theme choice
    public int themeIndex;

    // receivers
    private BroadcastReceiver smsSentReceiver;
    /**
     * Registered in onCreate for the broadcast_mms action and unregistered in onDestroy.
     * smsSentReceiver follows the same pairing for the sms_sent and SMS_RECEIVED actions.
     */
    private BroadcastReceiver mmsReceiver;

    /**
     * Created and started in onCreate only when WeezyService.pendingCount is above zero, so it may
     * stay null; onDestroy checks for null before stopping it.
     */
    public MmsMonitor notifier;

    // builds ListView
    public ChatListAdapter adapter;

    /**
     * Built in onCreate. Its adsEnabled flag chooses between the two system bar coloring calls and
     * decides whether the list gets a navigation bar margin.
     */
    public AdManager screenLayout;
    /**
     * Its menu is checked first by onBackPressed and toggled by the menu key. setupUi calls
     * initMenu, onActivityResult calls updateTheme, onRestart calls setIcons and onStop calls
     * clearIcons.
     */
    public SideMenuHelper slidingMenu;
    public ListView listView;
    /**
     * Shows the image for wallpaper themes. It is cleared when a result switches to a
     * non-wallpaper theme, and again in onDestroy.
     */
    public ImageView wallpaperView;
    /**
     * Disabled while selection mode is active and enabled again on exit. Its pull gesture calls
     * onRefresh, and onResume starts no load while it is refreshing.
     */
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Starfield views are added here with starfieldParams and removed by stopStarfield.
     */
    public RelativeLayout starfieldContainer;
    /**
     * Exists only while a space theme is showing. stopStarfield removes it, and onResume or
     * setupUi build a new one sized to the display.
     */
    public Starfield starfield;
    public RelativeLayout.LayoutParams starfieldParams;

    /**
     * Taken from getSupportActionBar in onCreate. Its home-as-up button is shown only during
     * selection mode.
     */
    public ActionBar actionBar;

    /**
     * Buffer filled by loadConversations. reloadChats clears or creates it, and setChats, getChats
     * and keepShownChats let other classes swap it with the list being shown.
     */
    private List chats;
    /**
     * True when no starfield is running, so one must be built if the theme is the space theme. It
     * is set false when a starfield is created and set true again by stopStarfield.
     */
    private boolean starfieldPending = true;
    /**
     * Set in onCreate and cleared first thing in onDestroy. loadConversations checks it after each
     * row and aborts the load once it is false.
     */
    public boolean active;
    /**
     * True between onResume and onPause.
     */
    public boolean visible;
    /**
     * Becomes true at the end of the first setupUi run. onPause and onResume read the adapter
     * theme and manage the starfield only after that.
     */
    private boolean initialized = false;
    /**
     * Guards setupUi so its body runs once per load. resetLoaded clears it so the next setupUi
     * call applies the UI again.
     */
    private boolean loaded = false;

    static {
        // Queries start with the full conversation URI. The first provider failure on it flips
        // this to true, and it stays true for the rest of the process.
        useSimpleQuery = false;
        compactGroupMessages = true;
    }

    /**
     * Scans every part of MMS message id, and each text/plain part overwrites bodyText, so the
     * last text part wins. A part stored in a file (non-null _data) is read through readMmsPart;
     * otherwise its inline text column is used. A null text, or no text part at all, leaves "MMS".
     */
    private static String getMmsBody(int id, Context context) {
        String bodyText;
        String pid;
        String type;
        String selectionPart = "mid=" + id;
        Uri uri = Uri.parse("content://mms/part");
        Cursor cursor = context.getContentResolver().query(uri, null, selectionPart, null, null);
        bodyText = "MMS";
        // When moveToFirst finds no parts the loop is skipped and "MMS" is returned.
        if (cursor.moveToFirst()) {
            do {
                pid = cursor.getString(cursor.getColumnIndex("_id"));
                type = cursor.getString(cursor.getColumnIndex("ct"));
                if ("text/plain".equals(type)) {
                    String data = cursor.getString(cursor.getColumnIndex("_data"));
                    if (data != null) {
                        bodyText = readMmsPart(pid, context);
                    } else {
                        bodyText = cursor.getString(cursor.getColumnIndex("text"));
                    }
                    if (bodyText == null) {
                        bodyText = "MMS";
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return bodyText;
    }

    /**
     * Returns the thread id of the newest conversation, since rows are sorted by date DESC. A
     * NullPointerException from the full query sets the static useSimpleQuery and retries with the
     * simple URI, whose rows carry the thread id in _id rather than thread_id.
     */
    public static String getNewThreadId(Context context) {
        Uri uri;
        Cursor cursor;

        try {
            uri = Uri.parse("content://mms-sms/conversations/");
            cursor = context.getContentResolver().query(uri, new String[]{"*"}, null, null, "date DESC");
        } catch (NullPointerException npe) {
            useSimpleQuery = true;
            uri = Uri.parse("content://mms-sms/conversations?simple=true");
            cursor = context.getContentResolver().query(uri, new String[]{"*"}, null, null, "date DESC");
        }

        String newThreadId = "";

        // An empty cursor leaves newThreadId as the empty string, which is what the caller
        // receives.
        if (cursor.moveToFirst()) {
            if (!useSimpleQuery) {
                newThreadId = cursor.getString(cursor.getColumnIndex("thread_id"));
            } else {
                newThreadId = cursor.getString(cursor.getColumnIndex("_id"));
            }
        }

        cursor.close();

        AppUtils.logInfo("getNewThreadId: " + newThreadId);

        return newThreadId;
    }


    /**
     * Streams the part body as UTF-8 and joins its lines with no separator, so "a\nb" comes back
     * as "ab". An IOException is swallowed and the text read so far is returned; a null stream
     * gives "".
     */
    public static String readMmsPart(String partId, Context context) {
        Uri partURI = Uri.parse("content://mms/part/" + partId);
        InputStream is = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            is = context.getContentResolver().openInputStream(partURI);
            if (is != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String temp = reader.readLine();
                while (temp != null) {
                    stringBuilder.append(temp);
                    temp = reader.readLine();
                }
            }
        } catch (IOException e) {
        } finally {
            // Closing in finally releases the stream on both normal and failed reads.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                }
            }
        }
        return stringBuilder.toString();
    }

    public static List getChats(ChatList instance) {
        return instance.chats;
    }

    /**
     * Does nothing while conversations is null, so any earlier threadIds array stays in place.
     */
    public static void buildThreadIds() {
        if (conversations != null) {
            threadIds = new String[conversations.size() + 1];
            threadIds[0] = "newMsg";

            // i runs from 1 to size inclusive and reads entry i-1, keeping slot 0 for the marker.
            for (int i = 1; i < conversations.size() + 1; i++) {
                threadIds[i] = ((SmsItem) conversations.get(i - 1)).text;
            }
        }
    }

    /**
     * Starts multi-select with only position checked. The checked array is sized to the adapter
     * count at this moment, so rows added later fall outside it; onItemClick catches that case and
     * restarts selection. invalidateOptionsMenu makes onPrepareOptionsMenu swap in the selection
     * menu, and the swipe gesture stays off until exitSelectionMode.
     */
    private void enterSelectionMode(int position) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        invalidateOptionsMenu();

        swipeRefresh.setEnabled(false);

        adapter.checkedStates = new boolean[adapter.getCount()];
        adapter.checkedStates[position] = true;
        adapter.selectionMode = true;

        adapter.notifyDataSetChanged();
    }

    /**
     * Writes the current theme to the root element of theme.xml and to the "chatList_theme"
     * preference list. colors must hold at least six values in this order: action bar, background,
     * two text colors, text size, emoji size. The two text colors share one attribute, so 5 and 7
     * become text="5,7". XML failures are only printed, and the preference list is still written
     * afterwards.
     */
    public static void saveTheme(Context context, int[] colors, FontSetting fs) {
        try {
            Document doc = loadThemeDocument();
            Element rootElement = doc.getDocumentElement();

            rootElement.setAttribute("actionBar", String.valueOf(colors[0]));
            rootElement.setAttribute("background", String.valueOf(colors[1]));
            rootElement.setAttribute("text", String.valueOf(colors[2] + "," + colors[3]));
            rootElement.setAttribute("textSize", String.valueOf(colors[4]));
            rootElement.setAttribute("emojiSize", String.valueOf(colors[5]));

            // With no font given, an existing non-empty font attribute is blanked rather than
            // removed, and currentTheme treats a blank font as none.
            if (fs != null) {
                rootElement.setAttribute("font", fs.spec);
            } else {
                String font = rootElement.getAttribute("font");
                if (font != null && !font.equals("")) {
                    rootElement.setAttribute("font", "");
                }
            }

            writeThemeXml(doc);
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (TransformerException e) {
            e.printStackTrace();
        }

        PreferenceListStore pls = new PreferenceListStore(context);
        ArrayList colorList = new ArrayList();

        // colorList receives every entry of colors; getThemeColorsFor and currentTheme read back
        // only the first six.
        for (int i = 0; i < colors.length; i++) {
            colorList.add(Integer.valueOf(colors[i]));
        }

        pls.putIntList("chatList_theme", colorList);

        // A background value of 1 marks a wallpaper theme, and WallpaperSaver is posted one second
        // later on a Handler bound to the calling thread's Looper, so this must run on a thread
        // that has one. Any other background clears the stored wallpaper string.
        if (colors[1] == 1) {
            new Handler().postDelayed(new WallpaperSaver(), 1000);
        } else {
            AppDataStore.putString2("chatList_wallpaper", "");
        }
    }

    // reads one conversation row of the cursor and adds it to chats
    private void addConversation(Cursor conversationCursor, Context context) {
        // Three paths feed the new SmsItem. Rows with an address are SMS and take the read flag
        // from the thread's newest incoming message. Rows without an address are MMS and read
        // their own addresses and read flag. A read failing with IllegalStateException means the
        // simple-query row shape, and the addresses of the whole thread are collected instead. A
        // CursorIndexOutOfBoundsException in the address or body step sets ignore, and the row is
        // dropped.
        String number = "";
        long date = 0;
        boolean isRead = true;
        boolean incomingFound = false;
        boolean ignore = false;
        boolean isGroup = false;

        String message = "";
        String thread_id = "";

        try {
            // SMS BRANCH
            if (conversationCursor.getString(conversationCursor.getColumnIndex("address")) != null) {
                number = conversationCursor.getString(conversationCursor.getColumnIndex("address"));

                date = conversationCursor.getLong(conversationCursor.getColumnIndex("date"));

                // The thread's messages come back newest first, so the first row with type "1"
                // decides isRead from its read column, where "0" means unread. With no such row,
                // isRead stays true.
                Uri setUri = Uri.parse("content://mms-sms/conversations/" + conversationCursor.getString(conversationCursor.getColumnIndex("thread_id")));

                Cursor cursorSet = context.getContentResolver().query(setUri, new String[]{"type", "read", "date"}, null, null, "date DESC");
                cursorSet.moveToFirst();

                // An empty thread skips both checks and leaves isRead true.
                if (cursorSet.getCount() > 0) {

                    // The first row is tested on its own because moveToFirst already positioned
                    // the cursor, and the while loop advances before it reads.
                    if (cursorSet.getString(0) != null && cursorSet.getString(0).equals("1")) {
                        if (cursorSet.getString(1).equals("0")) {
                            isRead = false;
                        } else {
                            isRead = true;
                        }
                        incomingFound = true;
                    }
                    if (!incomingFound) {
                        while (cursorSet.moveToNext()) {
                            if (cursorSet.getString(0) != null && cursorSet.getString(0).equals("1")) {
                                if (cursorSet.getString(1).equals("0")) {
                                    isRead = false;
                                    break;
                                }
                                isRead = true;
                                break;
                            }
                        }
                    }
                }

                cursorSet.close();

            } else {
                // MMS BRANCH
                Uri uri = Uri.parse("content://mms/");
                // The MMS message is looked up by the conversation row's _id to get its m_type and
                // read flag; read 0 marks it unread.
                String selection = "_id = " + conversationCursor.getInt(conversationCursor.getColumnIndex("_id"));
                Cursor msgCursor = context.getContentResolver().query(uri, null, selection, null, null);
                int type;
                try {
                    // On an empty result the getInt calls throw CursorIndexOutOfBoundsException,
                    // which the outer catch turns into a dropped row; finally still closes
                    // msgCursor.
                    msgCursor.moveToFirst();

                    type = msgCursor.getInt(msgCursor.getColumnIndex("m_type"));

                    if (msgCursor.getInt(msgCursor.getColumnIndex("read")) == 0) {
                        isRead = false;
                    }
                } finally {
                    msgCursor.close();
                }

                int mmsId = conversationCursor.getInt(conversationCursor.getColumnIndex("_id"));
                // m_type chooses which address rows getMmsAddresses returns. That method never
                // returns an empty array, so numbers[0] is always readable here.
                String[] numbers = getMmsAddresses(context, mmsId, type);

                // Several addresses are joined with ";", so {x, y, z} becomes "x;y;z";
                // resolveContactNames later splits on the same character.
                if (numbers.length == 1) {
                    number = numbers[0];
                } else {
                    // group message
                    for (int i = 0; i < numbers.length; i++) {
                        if (i == numbers.length - 1) {
                            number += numbers[i];
                        } else {
                            number += numbers[i] + ";";
                        }
                    }
                }

                // MMS dates are stored in seconds, while SMS dates are in milliseconds, so
                // multiplying by 1000 puts both on one scale: 5 becomes 5000.
                date = Long.valueOf(conversationCursor.getLong(conversationCursor.getColumnIndex("date")));
                date *= 1000;
            }

        } catch (IllegalStateException ise) {
            // Reaching here flips the static flag for all later queries. The row is treated as a
            // whole thread: its _id addresses the thread's messages, and their address and _id
            // columns are read.
            useSimpleQuery = true;
            Uri addressUri = Uri.parse("content://mms-sms/conversations/" + conversationCursor.getString(conversationCursor.getColumnIndex("_id")));
            Cursor cursorMsg = context.getContentResolver().query(addressUri, new String[]{"address", "_id"}, null, null, null);

            // The HashSet drops exact duplicate addresses; near-duplicates are removed after the
            // scan.
            HashSet<String> set = new HashSet<>();
            ArrayList<String> list = new ArrayList<>();

            cursorMsg.moveToFirst();

            AppUtils.logDebug("type: " + conversationCursor.getString(conversationCursor.getColumnIndex("type")));
            AppUtils.logDebug("cursorMsg.getCount(): " + cursorMsg.getCount());

            if (cursorMsg.getCount() > 0) {

                // A null address means an MMS message. When the conversation row's type is 1, all
                // recipients are added via getMmsAddresses with type 128, which selects address
                // rows of type 151.
                if (cursorMsg.getString(0) != null) {
                    AppUtils.logDebug("cursorMsg.getString(0): " + cursorMsg.getString(0));
                    set.add(cursorMsg.getString(0));
                } else if (conversationCursor.getInt(conversationCursor.getColumnIndex("type")) == 1) {
                    String[] groupNumbers = getMmsAddresses(context, cursorMsg.getInt(1), 128);

                    for (String number1 : groupNumbers) {
                        set.add(number1);
                    }

                } else if (cursorMsg.getString(0) == null) {
                    // For any other type, only the first message's single address is taken, and it
                    // goes straight into number, not into the set.
                    String[] singleNumber = getMmsAddresses(context, cursorMsg.getInt(1), 128);
                    number = singleNumber[0];
                }

                while (cursorMsg.moveToNext()) {
                    if (cursorMsg.getString(0) != null) {
                        set.add(cursorMsg.getString(0));
                    } else {
                        if (conversationCursor.getInt(conversationCursor.getColumnIndex("type")) == 1) {
                            String[] groupNumbers = getMmsAddresses(context, cursorMsg.getInt(1), 128);

                            for (String number1 : groupNumbers) {
                                set.add(number1);
                            }
                        }
                    }
                }
            }

            cursorMsg.close();
            // list copies the set, so its order follows HashSet iteration rather than message
            // order.
            list.addAll(set);

            // Removes near-duplicates. For any two different strings that isSameNumber matches,
            // the earlier one is removed, and i = -1 restarts the scan at 0 after the loop
            // increment. Example: [a, b] with a and b matching drops a, restarts, and leaves [b],
            // which becomes a single-person conversation.
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (!list.get(i).equals(list.get(j))) {
                        if (AppUtils.isSameNumber(list.get(i), list.get(j))) {
                            AppUtils.logDebug("MATCH: " + list.get(i) + " - " + list.get(j));
                            AppUtils.logDebug("REMOVE: " + list.get(i));
                            list.remove(i);
                            i = -1;
                            break;
                        }
                    }
                }
            }

            // Two or more numbers make a group: they are joined with ";" and isGroup is set.
            // Exactly one number sets number directly. None leaves number as it was, possibly set
            // by the single-address branch above.
            if (list.size() > 1) {
                // group conversation
                for (int i = 0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        number += list.get(i);
                    } else {
                        number += list.get(i) + ";";
                    }
                }
                isGroup = true;
            } else if (list.size() != 0) {
                // single person conversation
                number = list.get(0);
            }
        } catch (CursorIndexOutOfBoundsException c) {
            ignore = true;
        }

        try {
            // SMS rows carry body text, and MMS rows fall back to getMmsBody. The simple row shape
            // has no body column, so its snippet is used, and the read flag then comes from the
            // conversation row, replacing what the address step found.
            if (conversationCursor.getString(conversationCursor.getColumnIndex("body")) != null) {
                message = conversationCursor.getString(conversationCursor.getColumnIndex("body"));
            } else {
                message =  getMmsBody(conversationCursor.getInt(conversationCursor.getColumnIndex("_id")), context);
            }
        } catch (IllegalStateException ise) {
            useSimpleQuery = true;
            message = conversationCursor.getString(conversationCursor.getColumnIndex("snippet"));
            if (conversationCursor.getString(conversationCursor.getColumnIndex("read")).equals("0")) {
                isRead = false;
            } else {
                isRead = true;
            }
        } catch (CursorIndexOutOfBoundsException c) {
            ignore = true;
        }

        // The full-shape row is added with isGroup false and the scaled date. When thread_id
        // cannot be read, the simple shape uses _id as the thread id, takes date again from the
        // row, and passes the isGroup found above.
        if (!ignore) {
            try {
                thread_id = conversationCursor.getString(conversationCursor.getColumnIndex("thread_id"));
                chats.add(new SmsItem(number, thread_id, number, date, message, false, isRead, "", ""));
            } catch (IllegalStateException ise) {
                useSimpleQuery = true;
                thread_id = conversationCursor.getString(conversationCursor.getColumnIndex("_id"));
                date = conversationCursor.getLong(conversationCursor.getColumnIndex("date"));
                chats.add(new SmsItem(number, thread_id, number, date, message, isGroup, isRead, "", ""));
            } catch (CursorIndexOutOfBoundsException c) {
                c.printStackTrace();
            }
        }
    }

    /**
     * Refreshes the stored contacts from the phone first, so name resolution below sees current
     * entries. An existing chats list is cleared in place rather than replaced. A load aborted by
     * XmlParseException returns before sorting and naming, leaving chats with only the rows read
     * so far.
     */
    public static void reloadChats(ChatList instance, Context context) {
        AppDataStore.saveContacts(context, AppDataStore.loadPhoneContacts(context));
        if (instance.chats == null) {
            instance.chats = new ArrayList();
        } else {
            instance.chats.clear();
        }
        try {
            instance.loadConversations(context);
            Collections.sort(instance.chats);
            instance.resolveContactNames(context);
        } catch (XmlParseException xe) {
            return;
        }
    }

    public static void setChats(ChatList instance, List chats) {
        instance.chats = chats;
    }

    /**
     * Before a load publishes the buffer: when an overlapping load has published and cleared it,
     * the list that load published is taken again, so the list stays shown.
     */
    public static void keepShownChats(ChatList instance) {
        if (instance.chats == null) {
            instance.chats = conversations;
        }
    }

    public static void resetLoaded(ChatList instance, boolean b) {
        instance.loaded = false;
    }

    /**
     * Appends a new list element with the given name, using the six-value layout of saveTheme; the
     * font attribute is written only when fs is given. No check for an existing list with that
     * name is made here; listExists performs that lookup, and removeNamedTheme deletes every
     * match.
     */
    public static void saveNamedTheme(String name, int[] colors, FontSetting fs) {
        try {
            Document doc = loadThemeDocument();
            Element rootElement = doc.getDocumentElement();
            Element listElement = doc.createElement("list");
            listElement.setAttribute("name", name);
            listElement.setAttribute("actionBar", String.valueOf(colors[0]));
            listElement.setAttribute("background", String.valueOf(colors[1]));
            listElement.setAttribute("text", new StringBuilder(String.valueOf(String.valueOf(colors[2]))).append(",").append(String.valueOf(colors[3])).toString());
            listElement.setAttribute("textSize", String.valueOf(colors[4]));
            listElement.setAttribute("emojiSize", String.valueOf(colors[5]));

            if (fs != null) {
                listElement.setAttribute("font", fs.spec);
            }

            rootElement.appendChild(listElement);
            writeThemeXml(doc);
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (TransformerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the whole document over theme.xml in the messaging directory, indented by two
     * spaces through the Apache indent-amount property. Every theme change rewrites the full file,
     * and TransformerException is left to the caller.
     */
    public static void writeThemeXml(Document document) throws TransformerException {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(document);
        StreamResult result = new StreamResult(new File(WeezyService.getMessagingDir(), "theme.xml"));
        transformer.setOutputProperty("version", "1.0");
        transformer.setOutputProperty("encoding", "UTF-8");
        transformer.setOutputProperty("standalone", "yes");
        transformer.setOutputProperty("indent", "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        transformer.transform(source, result);
    }

    public static String[] getMmsAddresses(Context context, int id, int type) {
        String[] projection;
        try {
            projection = new String[]{"address"};
            String selection = "type="+(type==132||type==130?"137":"151");

            Uri.Builder builder = Uri.parse("content://mms").buildUpon();
            builder.appendPath(String.valueOf(id)).appendPath("addr");

            Cursor cursor = context.getContentResolver().query(builder.build(), projection, selection, null, null);

            // The projection array is reused as the result, sized to the row count.
            projection = new String[cursor.getCount()];
            if (projection.length > 0) {
                projection[0] = String.valueOf(id);

                if (cursor.moveToFirst()) {
                    do {
                        projection[cursor.getPosition()] = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            } else {
                projection = new String[]{""};
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            projection = new String[]{""};
        }

        return projection;
    }

    /**
     * A single number takes the name, photo URI and contact id of the first contact that matches.
     * A group gets a joined name and the contactName "group".
     */
    private void resolveContactNames(Context context) {
        // Each chat is matched by a linear scan over all contacts, so the cost grows with chats
        // times contacts, and the first contact that isSameNumber accepts wins.
        List contacts = AppDataStore.loadContacts(context);

        for (int i = 0; i < (this.chats).size(); i++) {
            String mainNumber = ((SmsItem)this.chats.get(i)).number;
            String[] splitNumbers = mainNumber.split(";");

            // A number with no ";" is one person. An empty number still splits into one element,
            // since "".split gives [""], and takes this path.
            if (splitNumbers.length == 1) {
                boolean found = false;
                for (int j = 0; j < contacts.size(); j++) {
                    if (AppUtils.isSameNumber(splitNumbers[0], ((Contact)contacts.get(j)).number)) {
                        ((SmsItem)this.chats.get(i)).name = ((Contact)contacts.get(j)).name;
                        ((SmsItem)this.chats.get(i)).contactName = ((Contact)contacts.get(j)).photoUri;
                        ((SmsItem)this.chats.get(i)).photoUri = ((Contact)contacts.get(j)).id;

                        found = true;
                        break;
                    }
                }
                // An unmatched single number gets a formatted name only for country code "us";
                // elsewhere name keeps whatever the SmsItem constructor set.
                if (!found && WeezyService.getCountryCode(this).equals("us")) {
                    ((SmsItem)this.chats.get(i)).name = AppUtils.formatPhoneNumber(splitNumbers[0]);
                }
            } else if (splitNumbers.length > 1) {
                // group name
                String groupName = "";
                // Each member number contributes its first matching contact name, or the number
                // itself (formatted for "us") when none matches, joined with ", ". Example outside
                // "us": x;y where only x matches a contact named N gives "N, y".
                for (int j = 0; j < splitNumbers.length; j++) {
                    boolean found = false;
                    for (int k = 0; k < contacts.size(); k++) {
                        if (AppUtils.isSameNumber(splitNumbers[j], ((Contact)contacts.get(k)).number)) {
                            found = true;
                            if (j == splitNumbers.length - 1) {
                                groupName += ((Contact)contacts.get(k)).name;
                            } else {
                                groupName += ((Contact)contacts.get(k)).name + ", ";
                            }
                            break;
                        }
                    }
                    if (!found) {
                        if (WeezyService.getCountryCode(this).equals("us")) {
                            if (j == splitNumbers.length - 1) {
                                groupName += AppUtils.formatPhoneNumber(splitNumbers[j]);
                            } else {
                                groupName += AppUtils.formatPhoneNumber(splitNumbers[j]) + ", ";
                            }
                        } else {
                            if (j == splitNumbers.length - 1) {
                                groupName += splitNumbers[j];
                            } else {
                                groupName += splitNumbers[j] + ", ";
                            }
                        }
                    }
                }

                ((SmsItem)this.chats.get(i)).name = groupName;
                ((SmsItem)this.chats.get(i)).contactName = "group";
            }
        }
    }

    /**
     * Public bridge to the private load. XmlParseException propagates, so the caller learns the
     * activity was destroyed mid-load.
     */
    public static void loadConversationsOf(ChatList instance, Context context) throws XmlParseException {
        instance.loadConversations(context);
    }

    /**
     * Dynamic shortcuts exist only from API 25, so older devices skip the call.
     */
    public static void removeShortcuts(ChatList chatList, List arrayList) {
        if (Build.VERSION.SDK_INT >= 25) {
            WeezyService.getShortcutManager(chatList).removeDynamicShortcuts(arrayList);
        }
    }

    public static void clearStarfieldPending(ChatList chatList, boolean b) {
        chatList.starfieldPending = false;
    }

    public static boolean isLoaded(ChatList instance) {
        return instance.loaded;
    }

    /**
     * Checks only the direct list children of the root, and the first name match returns true. Any
     * read or parse failure returns false, the same result as not found.
     */
    public static boolean listExists(String name) {
        try {
            Document doc = loadThemeDocument();
            Element rootElement = doc.getDocumentElement();
            NodeList items = rootElement.getChildNodes();
            int n = items.getLength();
            boolean exists = false;

            for(int i = 0; i < n; i++) {
                Node item = items.item(i);
                if(item.getNodeType() == Node.ELEMENT_NODE) {
                    Element e = (Element) item;
                    if(e.getNodeName().equals("list")) {
                        String a = e.getAttribute("name");
                        if(a.equals(name)) {
                            exists = true;
                            break;
                        }
                    }
                }
            }

            return exists;
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
            return false;
        }
        catch (SAXException e) {
            e.printStackTrace();
            return false;
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a fresh theme root with Main's light colors and sizes 17 and 24. These are the same
     * six values as the light array in showThemeDialog, so a new file shows Light preselected
     * there. It never reads an existing file; onCreate calls it only when theme.xml is absent, and
     * AppUtils.createAppFolders runs before the write.
     */
    public static void writeDefaultTheme() {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.newDocument();
            Element theme = document.createElement("theme");
            theme.setAttribute("actionBar", String.valueOf(Main.accentBlue));
            theme.setAttribute("background", String.valueOf(Main.lightGrayColor));
            theme.setAttribute("text", new StringBuilder(String.valueOf(String.valueOf(Main.textMuted))).append(",").append(String.valueOf(Main.textDark)).
                    toString());
            theme.setAttribute("textSize", "17");
            theme.setAttribute("emojiSize", "24");
            document.appendChild(theme);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(document);

            AppUtils.createAppFolders();
            StreamResult result = new StreamResult(new File(WeezyService.getMessagingDir(), "theme.xml"));
            transformer.setOutputProperty("version", "1.0");
            transformer.setOutputProperty("encoding", "UTF-8");
            transformer.setOutputProperty("standalone", "yes");
            transformer.setOutputProperty("indent", "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(source, result);
        }
        catch (ParserConfigurationException parserConfigurationException) {
            parserConfigurationException.printStackTrace();
            return;
        }
        catch (TransformerConfigurationException transformerConfigurationException) {
            transformerConfigurationException.printStackTrace();
            return;
        }
        catch (TransformerException transformerException) {
            transformerException.printStackTrace();
        }
    }

    /**
     * Runs only when permission check 4 passes; otherwise chats is left untouched. The full
     * conversations query falls back to the simple URI on NullPointerException and sets the static
     * flag. Each row goes through addConversation, and a cleared active flag throws
     * XmlParseException to stop the load; the finally block still closes the cursor.
     */
    private void loadConversations(Context context) throws XmlParseException {
        Cursor conversationCursor;

        try {
            if (AppUtils.hasPermission(context, 4)) {
                try {
                    Uri setUri = Uri.parse("content://mms-sms/conversations/");
                    conversationCursor = context.getContentResolver().query(setUri, new String[]{"*"}, null, null, null);
                } catch (NullPointerException npe) {
                    useSimpleQuery = true;
                    Uri setUri = Uri.parse("content://mms-sms/conversations?simple=true");
                    conversationCursor = context.getContentResolver().query(setUri, new String[]{"*"}, null, null, "date DESC");
                }

                try {
                    conversationCursor.moveToFirst();

                    // An empty result skips the loop and leaves chats empty.
                    if (conversationCursor.getCount() > 0) {
                        do {
                            addConversation(conversationCursor, context);

                            // The cursor advances before the active check, so the last row is
                            // added even if the activity has just been destroyed; the check never
                            // runs after the final row.
                            if (!conversationCursor.moveToNext()) {
                                break;
                            }

                            // abort when the activity is no longer active
                            if (!this.active) {
                                throw new XmlParseException();
                            }
                        } while (true);
                    }
                } finally {
                    conversationCursor.close();
                }
            }
        }
        catch (XmlParseException xe) {
            // The abort signal is rethrown so the general catch below does not swallow it. Every
            // other exception is logged, and the rows already added stay in chats.
            throw new XmlParseException();
        }
        catch (Exception e) {
            AppUtils.logDebug("fetchInboxAndSentBox() CRASH");
            e.printStackTrace();
        }
    }

    /**
     * Lets loaders run setupUi; it does nothing unless loaded has been cleared since the last run.
     */
    public static void applyUi(ChatList instance) {
        instance.setupUi();
    }

    public static void resolveContactNamesOf(ChatList instance, Context context) {
        instance.resolveContactNames(context);
    }

    /**
     * Removes every list child with that name, including duplicates left by saveNamedTheme, then
     * rewrites the file even when nothing matched.
     */
    public static void removeNamedTheme(String name) {
        try {
            Document doc = loadThemeDocument();
            Element rootElement = doc.getDocumentElement();
            NodeList cns = rootElement.getChildNodes();

            int nodes = cns.getLength();

            // The NodeList is live, so removing a node shifts the indexes after it. Walking from
            // the end keeps the indexes not yet visited stable.
            for (int i = nodes - 1; i >= 0; i--) {
                Node node = cns.item(i);
                if(node.getNodeType() == Node.ELEMENT_NODE) {
                    Element e = (Element) node;
                    if(e.getNodeName().equals("list")) {
                        String listName = e.getAttribute("name");
                        if(listName.equals(name)) {
                            Node parent = e.getParentNode();
                            parent.removeChild(e);
                        }
                    }
                }
            }
            writeThemeXml(doc);
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (TransformerException e) {
            e.printStackTrace();
        }
    }

    public static boolean isStarfieldPending(ChatList instance) {
        return instance.starfieldPending;
    }

    /**
     * Parses theme.xml from the messaging directory on every call, with no caching, so each reader
     * sees the last write. Parse and IO failures go to the caller, and an absent file surfaces as
     * an IOException.
     */
    public static Document loadThemeDocument() throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        return documentBuilder.parse(new File(WeezyService.getMessagingDir(), "theme.xml").toURI().toString());
    }

    public static void showThemeDialogFor(ChatList instance) {
        instance.showThemeDialog();
    }

    /**
     * Reverses enterSelectionMode. checkedStates becomes null, so any code that reads it assumes
     * selection mode is on.
     */
    private void exitSelectionMode() {
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);

        invalidateOptionsMenu();

        swipeRefresh.setEnabled(true);

        adapter.selectionMode = false;
        adapter.checkedStates = null;

        adapter.notifyDataSetChanged();
    }

    public static void exitSelectionModeOf(ChatList instance) {
        instance.exitSelectionMode();
    }

    private void setupUi() {
        // The loaded flag turns repeated calls from onResume and loaders into no-ops until
        // resetLoaded clears it.
        if (!loaded) {
            loaded = true;

            // An empty list is created so the adapter has data to show before any load publishes
            // conversations.
            if (conversations == null) {
                conversations = new ArrayList();
            }

            // The adapter is created once here and only notified on later runs; onActivityResult
            // is where it gets rebuilt.
            if (adapter == null) {
                adapter = new ChatListAdapter(this);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // update displays
            actionBar.setBackgroundDrawable(new ColorDrawable(adapter.theme.red));
            // theme.red is the bar color throughout this class: action bar, refresh spinner,
            // system bars and dialog tint.
            swipeRefresh.setProgressBackgroundColorSchemeColor(adapter.theme.red);

            // theme.green holds the background. ThemeColors.TRANSPARENT selects the starfield, 1
            // selects a wallpaper, and any other value is used as a solid color. The starfield is
            // built only while starfieldPending is true, so a running one is not added twice.
            if (adapter.theme.green == ThemeColors.TRANSPARENT && starfieldPending) {
                // starfield theme

                if (screenLayout.adsEnabled) {
                    AppUtils.setSystemBarsColor(this, adapter.theme.red);
                } else {
                    AppUtils.setSystemBarsColorKeepNav(this, 0, adapter.theme.red);
                }
                starfieldPending = false;

                // The starfield is sized from the current display metrics in pixels.
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // SPACE THEME INITIALIZATION
                starfield = new Starfield(this, metrics.widthPixels, metrics.heightPixels);
                // ChatListRefresher becomes the starfield's frame callback; stopStarfield later
                // removes this callback from the starfield's handler.
                starfield.frameCallback = new ChatListRefresher(this);
                starfieldContainer.addView(starfield, starfieldParams);

            } else if (adapter.theme.green == 1) {
                // wallpaper theme

                if (screenLayout.adsEnabled) {
                    AppUtils.setSystemBarsColor(this, adapter.theme.red);
                } else {
                    AppUtils.setSystemBarsColorKeepNav(this, 0, adapter.theme.red);
                }
                // The list and content backgrounds become fully transparent so the wallpaper view
                // behind them shows through.
                listView.setBackgroundColor(Color.argb(0, 0, 0, 0));

                findViewById(android.R.id.content).setBackgroundColor(0);

                File wallpaperFile = new File(WeezyService.getMessagingDir() + "/wallpaper.jpg");
                // A saved wallpaper.jpg is decoded by Universal Image Loader as RGB_565, scaled
                // exactly to the view. Without that file, the string stored under
                // chatList_wallpaper goes to Base64BitmapTask instead; saveTheme clears that
                // string for non-wallpaper themes.
                if (wallpaperFile.exists()) {
                    ImageLoader.getInstance().displayImage("file://" + WeezyService.getMessagingDir() + "/wallpaper.jpg",
                            wallpaperView, new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).
                            imageScaleType(ImageScaleType.EXACTLY).build());
                } else {
                    new Base64BitmapTask(wallpaperView, false).execute(AppDataStore.getString("chatList_wallpaper", ""));
                }

            } else {
                // solid color theme

                AppUtils.setSystemBarsColor(this, adapter.theme.red);
                listView.setBackgroundColor(adapter.theme.green);

                findViewById(android.R.id.content).setBackgroundColor(adapter.theme.green);
            }

            // The side menu is initialized once per load, after the theme colors are in place.
            slidingMenu.initMenu();

            // From here on, onPause and onResume may stop and rebuild the starfield.
            initialized = true;

            // The ad info dialog is offered on each setupUi run while the adInfoDialog preference
            // is still false.
            if (!AppDataStore.getBoolean("adInfoDialog", false)) {
                if (screenLayout != null) {
                    screenLayout.showAdInfoDialog(accentColor);
                }
            }
        }
    }

    private void showThemeDialog() {
        if (adapter != null) {
            // Entries 0 to 3 are the fixed Light, Dark, Space and Custom labels. Named themes from
            // theme.xml follow in document order from index 4, so two saved themes give six
            // entries.
            ArrayList themeNames = getThemeListNames();
            String[] themeItems = new String[themeNames.size() + 4];
            themeItems[0] = getString(R.string.light);
            themeItems[1] = getString(R.string.dark);
            themeItems[2] = getString(R.string.space);
            themeItems[3] = getString(R.string.custom);
            Iterator iterator = themeNames.iterator();
            int i = 4;

            while (iterator.hasNext()) {
                themeItems[i] = (String) iterator.next();
                i += 1;
            }

            // Each preset uses the six-slot layout of saveTheme. The space background is
            // Color.argb(0, 0, 0, 0), the int 0.
            int[] light = new int[]{Main.accentBlue, Main.lightGrayColor, Main.textMuted, Main.textDark, 17, 24};
            int[] dark = new int[]{Main.lightThemeBlue, Main.darkGray, Main.dividerGray, Main.paleGray, 17, 24};
            int[] space = new int[]{Main.navyDeep, Color.argb(0, 0, 0, 0), Main.themeGrayAlt, Main.themePaleAlt, 17, 24};

            boolean isLight = false;
            boolean isDark = false;
            boolean isSpace = false;

            // isLight ends true only when all six channels match, since the first mismatch breaks
            // out with false. Dark and space are tried only after the earlier presets failed.
            for (int j = 0; j < 6; j++) {
                if (adapter.theme.getChannel(j) != light[j]) {
                    isLight = false;
                    break;
                } else {
                    isLight = true;
                }
            }

            if (!isLight) {
                for (int j = 0; j < 6; j++) {
                    if (adapter.theme.getChannel(j) != dark[j]) {
                        isDark = false;
                        break;
                    } else {
                        isDark = true;
                    }
                }
            }

            if (!isLight && !isDark) {
                for (int j = 0; j < 6; j++) {
                    if (adapter.theme.getChannel(j) != space[j]) {
                        isSpace = false;
                        break;
                    } else {
                        isSpace = true;
                    }
                }
            }

            // The first matching preset picks the preselected radio item. Anything else, including
            // every named theme, preselects Custom at index 3.
            if (isLight) {
                themeIndex = 0;
            } else if (isDark) {
                themeIndex = 1;
            } else if (isSpace) {
                themeIndex = 2;
            } else {
                themeIndex = 3;
            }

            // The dialog is tinted with theme.red. The radio, validate and remove listeners
            // receive this activity along with the preset arrays and the item labels.
            CustomDialogBuilder cdb = new CustomDialogBuilder(this, R.drawable.ic_paint, getString(R.string.list_theme), null, adapter.theme.red, (byte) 0);
            cdb.setRadioItems(themeItems, themeIndex, new ChatListRadioListener(this));

            String bgColorText = getString(R.string.assorted_colors);
            boolean isAssorted = AppDataStore.getBoolean("assorted_colors", false);
            ColorToggleListener ctl = new ColorToggleListener(this);
            int cc;

            // The checkbox text is light grey in night mode and #484848 otherwise.
            if (AppDataStore.isNightMode(cdb.context)) {
                cc = CustomDialogBuilder.LIGHT_GREY;
            } else {
                cc = Color.parseColor("#484848");
            }

            LinearLayout.LayoutParams cbLp;
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the left and top margins are 10 dp
            // converted to pixels.
            cbLp = new LinearLayout.LayoutParams(-1, -2);
            cbLp.setMargins((int) AppUtils.dipToPixels(cdb.context, 10.0f),
                    (int) AppUtils.dipToPixels(cdb.context, 10.0f), 0, 0);

            AppCompatCheckBox cb = new AppCompatCheckBox(cdb.context);
            cb.setTextSize(16.0f);
            cb.setTextColor(cc);
            cb.setText(bgColorText);
            cb.setChecked(isAssorted);
            cb.setOnCheckedChangeListener(ctl);
            cb.setLayoutParams(cbLp);
            cdb.rootLayout.addView(cb);
            cdb.setPositiveButton(getString(R.string.validate), new ThemeChoiceListener2(this, light, dark, space, themeItems))
                    .setNeutralButton(getString(R.string.remove), new RemoveThemeListener(this, themeItems));
            cdb.show();
        }
    }

    private void confirmRemoveConversations() {
        // Nothing happens unless ensureDefaultSmsApp returns true.
        if (AppUtils.ensureDefaultSmsApp(this)) {
            List<String> names = new ArrayList<>();
            List<String> threadIds = new ArrayList<>();

            // Index i of checkedStates is read as index i of conversations, so the array must
            // match the list that was shown when selection started.
            for (int i = 0; i < adapter.checkedStates.length; i++) {
                if (adapter.checkedStates[i]) {
                    names.add(((SmsItem) conversations.get(i)).name);
                    threadIds.add(((SmsItem) conversations.get(i)).text);
                }
            }

            if (names.size() > 0) {
                String title;
                String message;

                // One selection names the conversation in the question. Several are listed one per
                // line after a blank line: two give the warning followed by "\n\nA\nB".
                if (names.size() == 1) {
                    title = getString(R.string.remove_conversation);
                    message = getString(R.string.warning_remove_conversation) + names.get(0) + " ?";

                } else {
                    // deletions > 1
                    title = getString(R.string.remove_conversations);
                    message = getString(R.string.warning_remove_conversations) + "\n";

                    for (String name : names) {
                        message += "\n" + name;
                    }
                }

                CustomDialogBuilder cdb = new CustomDialogBuilder(this, R.drawable.ic_trash, title, message, accentColor, (byte) 0);
                // Only the confirm button acts, passing the collected text values to
                // ImportClickListener; cancel just closes the dialog.
                cdb.setPositiveButton(getString(R.string.remove), new ImportClickListener(this, threadIds))
                        .setNegativeButton(getString(R.string.cancel), null);
                cdb.show();

            } else {
                // When no rows are checked, a toast is shown instead of the dialog.
                Toast.makeText(this, getString(R.string.no_conversation_selected), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the name attributes of the root's list children in document order; a read or parse
     * failure returns an empty list.
     */
    private static ArrayList getThemeListNames() {
        ArrayList names = new ArrayList();

        try {
            Document doc = loadThemeDocument();
            Element rootElement = doc.getDocumentElement();
            NodeList items = rootElement.getChildNodes();

            int n = items.getLength();

            for (int i = 0; i < n; i++) {
                Node item = items.item(i);
                if (item.getNodeType() == Node.ELEMENT_NODE) {
                    Element e = (Element) item;
                    if (e.getNodeName().equals("list")) {
                        String a = e.getAttribute("name");
                        names.add(a);
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return names;
    }

    /**
     * Finds the first list element with the given name and parses its six attributes, splitting
     * text on the comma, so text="5,7" gives channels 2 and 3 the values 5 and 7. A font attribute
     * becomes the palette. If the name is not found or the file cannot be read, the
     * "chatList_theme" preference list is used, then Main's light defaults, the same fallback
     * currentTheme uses.
     */
    public final ThemeColors getThemeColorsFor(String name) {
        int[] colors = new int[6];
        ThemeColors tc = new ThemeColors();
        boolean found = false;

        try {
            Document doc = loadThemeDocument();
            Element rootElement = doc.getDocumentElement();
            NodeList items = rootElement.getChildNodes();

            int n = items.getLength();

            for (int i = 0; i < n; i++) {
                Node item = items.item(i);
                if (item.getNodeType() == Node.ELEMENT_NODE) {
                    Element e = (Element) item;
                    if (e.getNodeName().equals("list")) {
                        String a = e.getAttribute("name");
                        if (a.equals(name)) {
                            String textColors = e.getAttribute("text");
                            String[] splitColors = textColors.split(",");
                            colors[0] = Integer.parseInt(e.getAttribute("actionBar"));
                            colors[1] = Integer.parseInt(e.getAttribute("background"));
                            colors[2] = Integer.parseInt(splitColors[0]);
                            colors[3] = Integer.parseInt(splitColors[1]);
                            colors[4] = Integer.parseInt(e.getAttribute("textSize"));
                            colors[5] = Integer.parseInt(e.getAttribute("emojiSize"));

                            tc = new ThemeColors(0, colors);

                            String font = e.getAttribute("font");
                            if (font != null && !font.equals("")) {
                                tc.palette = new FontSetting(font);
                            }

                            found = true;
                            break;
                        }
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!found) {
            PreferenceListStore pls = new PreferenceListStore(this);
            List colorList = new ArrayList();
            colorList = pls.getIntList("chatList_theme");

            // A non-empty stored list must hold at least six values, since the first six are read
            // with no bound check.
            if (colorList.size() > 0) {
                for (int i = 0; i < 6; i++) {
                    colors[i] = ((Integer)colorList.get(i)).intValue();
                }
            } else {
                colors[0] = Main.accentBlue;
                colors[1] = Main.lightGrayColor;
                colors[2] = Main.textMuted;
                colors[3] = Main.textDark;
                colors[4] = 17;
                colors[5] = 24;
            }

            tc = new ThemeColors(0, colors);
        }

        return tc;
    }

    /**
     * Acts only while a starfield runs. It sets starfieldPending back to true so the next onResume
     * or setupUi builds a new one, clears the animating flag, drops the pending frame callback
     * from the starfield's handler, and removes the view.
     */
    public final void stopStarfield() {
        if (!starfieldPending) {
            starfieldPending = true;

            starfield.animating = false;

            starfield.handler.removeCallbacks(starfield.frameCallback);

            starfieldContainer.removeView(starfield);
        }
    }

    /**
     * Reads the current theme from the root attributes of theme.xml, but only when the file exists
     * and permission check 5 passes. Otherwise the preference list, then the built-in light
     * values, supply it. A parse failure inside the first branch leaves tc as the no-argument
     * ThemeColors, with no fallback to preferences.
     */
    public final ThemeColors currentTheme() {
        int[] colors = new int[6];
        ThemeColors tc = new ThemeColors();

        if (new File(WeezyService.getMessagingDir(), "theme.xml").exists()

                && AppUtils.isPermissionGranted(this, 5)) {

            try {
                Document doc = loadThemeDocument();

                Element rootElement = doc.getDocumentElement();

                String t = rootElement.getAttribute("text");
                String[] text = t.split(",");
                colors[0] = Integer.parseInt(rootElement.getAttribute("actionBar"));
                colors[1] = Integer.parseInt(rootElement.getAttribute("background"));
                colors[2] = Integer.parseInt(text[0]);
                colors[3] = Integer.parseInt(text[1]);
                colors[4] = Integer.parseInt(rootElement.getAttribute("textSize"));
                colors[5] = Integer.parseInt(rootElement.getAttribute("emojiSize"));

                tc = new ThemeColors(0, colors);

                String font = rootElement.getAttribute("font");
                if (font != null && !font.equals("")) {
                    tc.palette = new FontSetting(font);
                }

            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            PreferenceListStore pls = new PreferenceListStore(this);
            List colorList = new ArrayList();
            colorList = pls.getIntList("chatList_theme");

            if (colorList.size() > 0) {
                for (int i = 0; i < 6; i++) {
                    colors[i] = ((Integer)colorList.get(i)).intValue();
                }
            } else {
                colors[0] = Main.accentBlue;
                colors[1] = Main.lightGrayColor;
                colors[2] = Main.textMuted;
                colors[3] = Main.textDark;
                colors[4] = 17;
                colors[5] = 24;
            }

            tc = new ThemeColors(0, colors);
        }

        return tc;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request 0 with RESULT_OK rebuilds the adapter, then reapplies the list background,
            // system bars, action bar, ad tint, refresh spinner and side menu from the new theme.
            case 0:
                if (resultCode == RESULT_OK) {
                    adapter = null;
                    adapter = new ChatListAdapter(this);
                    listView.setAdapter(adapter);

                    listView.setBackgroundColor(adapter.theme.green);

                    findViewById(android.R.id.content).setBackgroundColor(adapter.theme.green);

                    // A wallpaper theme (background 1) replaces the solid background set just
                    // above with transparency and loads wallpaper.jpg; other themes clear the
                    // wallpaper view.
                    if (adapter.theme.green == 1) {
                        // wallpaper theme

                        if (screenLayout.adsEnabled) {
                            AppUtils.setSystemBarsColor(this, adapter.theme.red);
                        } else {
                            AppUtils.setSystemBarsColorKeepNav(this, 0, adapter.theme.red);
                        }

                        listView.setBackgroundColor(Color.argb(0, 0, 0, 0));
                        findViewById(android.R.id.content).setBackgroundColor(0);

                        ImageLoader.getInstance().displayImage("file://" + WeezyService.getMessagingDir() + "/wallpaper.jpg",
                                wallpaperView, new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).
                                        imageScaleType(ImageScaleType.EXACTLY).build());
                    } else {
                        AppUtils.setSystemBarsColor(this, adapter.theme.red);
                        wallpaperView.setImageBitmap(null);
                    }

                    actionBar.setBackgroundDrawable(new ColorDrawable(adapter.theme.red));
                    screenLayout.setBackgroundTint(adapter.theme.red);
                    swipeRefresh.setProgressBackgroundColorSchemeColor(adapter.theme.red);

                    slidingMenu.updateTheme();
                }
                break;
            // Request 1 comes from onItemClick when colorfulAvatars is on. The old adapter's group
            // bitmaps are recycled before the adapter is replaced.
            case 1:
                if (resultCode == RESULT_OK) {
                    AppUtils.logInfo("CHAT_CHANGED_THEME");

                    if (adapter.groups != null) {
                        for (ChatGroupItem item : (List<ChatGroupItem>) adapter.groups) {
                            item.recycleBitmap();
                        }
                    }

                    adapter = null;
                    adapter = new ChatListAdapter(this);
                    listView.setAdapter(adapter);
                }
                break;
            // Request 7 schedules the welcome message only if the app is now the default SMS app,
            // whatever the result code.
            case 7:
                if (AppUtils.isDefaultSmsApp(this)) {
                    WeezyService.scheduleWelcomeMessage(getApplicationContext());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open side menu, then leaves selection mode, and only then finishes
        // the activity as usual.
        if(slidingMenu.menu.isMenuShowing()) {
            slidingMenu.menu.showContent();
        } else if (adapter.selectionMode) {
            exitSelectionMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The ad is rearranged on every configuration change.
        screenLayout.rearrangeAd();

        // Without ads, on API 21+ devices with a navigation bar, portrait gives the list a bottom
        // margin equal to the navigation bar height, and landscape (orientation 2) removes it. The
        // menu is invalidated because onPrepareOptionsMenu picks its layout by orientation.
        if (Build.VERSION.SDK_INT >= 21) {
            if (!screenLayout.adsEnabled) {
                if (AppUtils.hasNavigationBar(this)) {

                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(-1, -1);

                    if (newConfig.orientation == 2) {
                        // landscape mode

                        rp.setMargins(0, 0, 0, 0);
                        listView.setLayoutParams(rp);
                        listView.requestLayout();

                        invalidateOptionsMenu();
                    } else {
                        // portrait mode

                        rp.setMargins(0, 0, 0, AppUtils.getNavigationBarHeight(this));
                        listView.setLayoutParams(rp);
                        listView.requestLayout();

                        invalidateOptionsMenu();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // theme
        if (AppDataStore.isNightMode(this)) {
            // setTheme must run before super.onCreate and setContentView for the dark theme to
            // reach the views.
            setTheme(R.style.Theme_AppCompat);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_list);

        active = true;

        startService(new Intent(getApplicationContext(), WeezyService.class));

        setTitle(getString(R.string.activity_ChatList));

        // A default theme.xml is written before anything reads it, so later theme reads find a
        // file on first launch.
        if (!new File(WeezyService.getMessagingDir(), "theme.xml").exists()) {
            writeDefaultTheme();
        }

        AppUtils.createNoMediaFolder();

        // accentColor is static, so only the first creation sets the default, and a color set
        // earlier is kept.
        if (accentColor == 0) {
            accentColor = Main.accentBlue;
        }

        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(accentColor));
        AppUtils.setSystemBarsColor(this, accentColor);

        screenLayout = new AdManager(this, true);

        slidingMenu = new SideMenuHelper(this, screenLayout.adsEnabled);

        new MmsSmsSender(this);

        wallpaperView = (ImageView) findViewById(R.id.wallpaper);

        starfieldContainer = (RelativeLayout) findViewById(R.id.starfield);
        // Copying the container's params means every new starfield is added with the same layout.
        starfieldParams = new RelativeLayout.LayoutParams(starfieldContainer.getLayoutParams());

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setRefreshing(false);
        // 0 is SwipeRefreshLayout.LARGE.
        swipeRefresh.setSize(0);
        swipeRefresh.setProgressBackgroundColorSchemeColor(accentColor);
        swipeRefresh.setColorSchemeColors(Color.WHITE);
        swipeRefresh.setOnRefreshListener(this);

        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setLongClickable(true);
        listView.setOnItemLongClickListener(this);

        try {
            // Applies the same bottom-margin rule as onConfigurationChanged for a starting
            // orientation of 1 (portrait); any exception here is only logged.
            if (Build.VERSION.SDK_INT >= 21 && !this.screenLayout.adsEnabled && getResources().getConfiguration().orientation == 1) {
                if (AppUtils.hasNavigationBar(this)) {

                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(-1, -1);
                    rp.setMargins(0, 0, 0, AppUtils.getNavigationBarHeight(this));
                    listView.setLayoutParams(rp);
                    listView.requestLayout();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.sms_sent));
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");

        this.smsSentReceiver = new ChatListController(this);
        registerReceiver(smsSentReceiver, intentFilter);

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(getString(R.string.broadcast_mms));

        // configure MmsMonitor
        if (WeezyService.pendingCount > 0) {
            // The monitor exists only while WeezyService reports pending items at creation time.
            this.notifier = new MmsMonitor(this);
            this.notifier.startMonitoring();
        }

        this.mmsReceiver = new MmsBroadcastReceiver(this);
        registerReceiver(this.mmsReceiver, intentFilter2);

        // With the update_contact preference set, ContactsUpdateLauncher is posted to run one
        // second later on this thread's Looper.
        if (AppDataStore.getBoolean("update_contact", false)) {
            new Handler().postDelayed(new ContactsUpdateLauncher(this), 1000);
        }

        // Each launch below 100 adds one to count_launch. Once the count reaches 100 and the app
        // is the default SMS app, one rate message is inserted into the SMS inbox and rate_message
        // is set so it is never repeated. Example: a launch seeing 99 stores 100, and the next
        // launch inserts the message. While the app is not the default, the count stays at 100 and
        // the check repeats on each launch.
        if (!AppDataStore.getBoolean("rate_message", false)) {
            if (AppDataStore.getInt("count_launch", 0) < 100) {
                AppDataStore.putInt2("count_launch", AppDataStore.getInt("count_launch", 0) + 1);
            } else {
                if (AppUtils.isDefaultSmsApp(this)) {
                    AppDataStore.putBoolean2("rate_message", true);

                    // rate_message is already true before the insert, so a failure below is logged
                    // and never retried.
                    try {
                        String message = getString(R.string.rate_message) + "\n\n" + getString(R.string.store_link);
                        ContentValues values = new ContentValues();
                        values.put("address", "Weezy");
                        values.put("body", message);
                        values.put("seen", true);

                        getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
                        AppDataStore.updateConversationFromReceived(this, "Weezy", message, false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        AppUtils.ensureDefaultSmsApp(this);
    }

    @Override
    protected void onDestroy() {
        // active is cleared first, so a background load sees it at its next row and aborts.
        active = false;

        // Bitmaps held by the adapter and its group items are recycled, and image views are
        // detached from their bitmaps, before the receivers registered in onCreate are
        // unregistered.
        if (adapter.holder != null && adapter.holder.overlayImage != null) {
            adapter.holder.overlayImage.setImageBitmap(null);
        }

        if (adapter.defaultBitmap != null) {
            adapter.defaultBitmap.recycle();
        }

        if (adapter.placeholderBitmap != null) {
            adapter.placeholderBitmap.recycle();
        }

        if (adapter.groups != null) {
            for (ChatGroupItem item : (List<ChatGroupItem>) adapter.groups) {
                item.recycleBitmap();
            }
        }

        wallpaperView.setImageBitmap(null);
        slidingMenu.overlay.setImageBitmap(null);
        unregisterReceiver(smsSentReceiver);
        unregisterReceiver(mmsReceiver);

        if (notifier != null) {
            notifier.stopMonitoring();
        }

        Runtime.getRuntime().gc();
        AppUtils.logDebug("MEMORY", "onDestroy");
        AppUtils.logContext(this);

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Outside selection mode, a click opens the chat screen with CLEAR_TOP, taking every extra
        // from the conversations entry at the clicked position.
        if (!adapter.selectionMode) {

            Intent sendIntent = new Intent(this, Chat.class);
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sendIntent.putExtra("thread_id", ((SmsItem) conversations.get(position)).text);
            sendIntent.putExtra("name", ((SmsItem) conversations.get(position)).name);
            sendIntent.putExtra("isGroup", ((SmsItem) conversations.get(position)).isRead);
            sendIntent.putExtra("address", ((SmsItem) conversations.get(position)).number);
            sendIntent.putExtra("contact_id", ((SmsItem) conversations.get(position)).photoUri);
            sendIntent.putExtra("photo", ((SmsItem) conversations.get(position)).contactName);

            ((SmsItem) conversations.get(position)).isIncoming = true;

            // With colorfulAvatars the chat is started for result 1, so onActivityResult rebuilds
            // the adapter on return.
            if (!adapter.colorfulAvatars) {
                startActivity(sendIntent);
            } else {
                startActivityForResult(sendIntent, 1);
            }

        } else {

            // In selection mode a click flips the row's checked state. A position outside the
            // array, as when rows were added after selection began, restarts selection with only
            // that row checked.
            try {
                if (!adapter.checkedStates[position]) {
                    adapter.checkedStates[position] = true;
                } else {
                    adapter.checkedStates[position] = false;
                }
            } catch (Exception e) {
                exitSelectionMode();
                enterSelectionMode(position);
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Returns true, consuming the long press, only when it starts selection; during selection
        // it returns false.
        boolean a = false;

        if (!adapter.selectionMode) {
            enterSelectionMode(position);
            a = true;
        }

        return a;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean a = false;

        // The hardware menu key toggles the side menu and is consumed; other keys go to the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                slidingMenu.toggleMenu();
                a = true;
                break;
            default:
                a = super.onKeyUp(keyCode, event);
                break;
        }

        return a;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.chat_mark:
                // Each checked conversation is toggled. An entry with isIncoming true is marked
                // read and the flag cleared; otherwise it is marked unread and the flag set.
                // onItemClick sets isIncoming to true when a conversation is opened.
                List<Integer> indexesList = new ArrayList<>();

                for(int i = 0; i < adapter.checkedStates.length; i++) {
                    if (adapter.checkedStates[i]) {
                        indexesList.add(i);
                    }
                }

                if (indexesList.size() > 0) {

                    for (int i = 0; i < indexesList.size(); i++) {
                        if (((SmsItem) conversations.get(indexesList.get(i))).isIncoming) {
                            AppDataStore.setConversationRead(this, ((SmsItem) conversations.get(indexesList.get(i))).text);
                            ((SmsItem) conversations.get(indexesList.get(i))).isIncoming = false;
                        } else {
                            AppDataStore.setConversationUnread(this, ((SmsItem) conversations.get(indexesList.get(i))).text);
                            ((SmsItem) conversations.get(indexesList.get(i))).isIncoming = true;
                        }
                    }

                    // Selection ends only when at least one row was checked; with none, a toast is
                    // shown and selection stays on.
                    exitSelectionMode();

                } else {
                    Toast.makeText(this, getString(R.string.no_conversation_selected), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.chat_remove:
                confirmRemoveConversations();
                break;
            case R.id.chat_theme:
                showThemeDialog();
                break;
            // A new conversation opens Chat with the new and fromChatList extras instead of a
            // thread id.
            case R.id.chat_new_msg:
                // create a new conversation
                Intent sendIntent = new Intent(this, Chat.class);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sendIntent.putExtra("new", true);
                sendIntent.putExtra("fromChatList", true);
                startActivity(sendIntent);
                break;
            case android.R.id.home:
                exitSelectionMode();
                break;
        }

        // Every branch falls through to super, whose return value is the result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        AppUtils.logInfo("onPause");
        visible = false;

        // Only after setupUi has run: a space theme is given a black list background and its
        // starfield is stopped while paused, and onResume rebuilds it.
        if (initialized) {
            if (adapter.theme.green == ThemeColors.TRANSPARENT) {
                listView.setBackgroundColor(Color.BLACK);
                stopStarfield();
            }
        }

        this.screenLayout.hideAd();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared on each call so the selection and normal menus do not pile up. In
        // either mode the landscape variant is used only on API 21+ devices with a navigation bar.
        menu.clear();
        if (adapter != null && adapter.selectionMode) {

            if (Build.VERSION.SDK_INT >= 21) {
                if (AppUtils.hasNavigationBar(this)) {

                    if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                        getMenuInflater().inflate(R.menu.menu_chat_list_check, menu);
                    } else {
                        getMenuInflater().inflate(R.menu.menu_chat_list_check_land, menu);
                    }
                } else {
                    getMenuInflater().inflate(R.menu.menu_chat_list_check, menu);
                }
            } else {
                getMenuInflater().inflate(R.menu.menu_chat_list_check, menu);
            }

        } else {

            if (Build.VERSION.SDK_INT >= 21 && AppUtils.hasNavigationBar(this)
                        && getResources().getConfiguration().orientation != android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                getMenuInflater().inflate(R.menu.menu_chat_list_land, menu);
            } else {
                getMenuInflater().inflate(R.menu.menu_chat_list, menu);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRefresh() {
        // Starts ChatListLoader3. On API 21+, a network callback still held by LollipopMmsSender
        // is unregistered, and any failure is only logged.
        new ChatListLoader3(this).start();

        if (Build.VERSION.SDK_INT >= 21 && LollipopMmsSender.networkCallback != null) {
            try {
                ConnectivityManager conn = (ConnectivityManager) getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                conn.unregisterNetworkCallback(LollipopMmsSender.networkCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onRestart() {
        // setIcons here pairs with clearIcons in onStop.
        slidingMenu.setIcons();

        super.onRestart();
    }

    @Override
    protected void onResume() {
        AppUtils.logContext(this);
        AppUtils.logInfo("onResume");
        visible = true;

        this.screenLayout.onResume();

        // No new load starts while a swipe refresh runs. As the default SMS app with permissions 4
        // and 2, ChatListLoader2 runs on a new thread; otherwise setupUi runs directly, once per
        // load.
        if (!swipeRefresh.isRefreshing()) {
            if (AppUtils.isDefaultSmsApp(this)) {
                if (AppUtils.isPermissionGranted(this, 4) && AppUtils.isPermissionGranted(this, 2)) {
                    new Thread(new ChatListLoader2(this)).start();

                } else if (!loaded) {
                    setupUi();
                }

            } else {
                if (!loaded) {
                    setupUi();
                }
            }
        }

        // A starfield stopped by onPause is rebuilt here if the theme is still the space theme,
        // this time with ChatListUpdater as its frame callback.
        if (initialized) {
            if (starfieldPending) {
                if (adapter.theme.green == ThemeColors.TRANSPARENT) {
                    starfieldPending = false;

                    listView.setBackgroundColor(Color.argb(0, 0, 0, 0));

                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    // SPACE THEME INITIALIZATION
                    starfield = new Starfield(this, metrics.widthPixels, metrics.heightPixels);
                    starfield.frameCallback = new ChatListUpdater(this);
                    starfieldContainer.addView(starfield, starfieldParams);
                }
            }
        }

        super.onResume();
    }

    @Override
    protected void onStop() {
        slidingMenu.clearIcons();

        super.onStop();
    }
}
