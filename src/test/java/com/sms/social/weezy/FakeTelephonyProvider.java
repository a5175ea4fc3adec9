/*
 * Serves SMS, MMS, thread and contact URIs from one SQLite database, choosing the table and filter
 * from each URI's authority and path segments. Writes to sms and pdu rows pass their thread ids to
 * updateThread, which recomputes the thread's count, date, read flag and snippet from the msgs
 * view. getOrCreateThreadId and canonicalId map a set of recipients to a threads row. MMS parts
 * other than text and SMIL get a file under partsDir, reachable through openFile and through
 * stream suppliers registered on the shadow resolver. onCreate must run before any other call,
 * since it sets helper and partsDir.
 */
package com.sms.social.weezy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.telephony.PhoneNumberUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Test stand-in for the phone's telephony and contacts providers (authorities sms, mms, mms-sms,
 * com.android.contacts), on a real in-memory SQLite database. It follows the platform providers'
 * contracts for the URIs the app and android-smsmms's PduPersister use: SMS boxes, MMS pdu, part
 * (with part files) and addr rows, threads (content://mms-sms/threadID, conversations, the simple
 * thread list, one thread's SMS+MMS rows with transport_type), contacts and their phones. Columns
 * asked for that a table lacks come back as null; values for unknown columns are ignored on insert.
 */
public class FakeTelephonyProvider extends ContentProvider {

    /**
     * The authorities this provider answers; query, insert, update and delete compare against
     * these exact strings and return null or 0 for any other.
     */
    public static final String[] AUTHORITIES = { "sms", "mms", "mms-sms", "com.android.contacts" };

    /**
     * Columns of the sms table, in table order: the default projection, the filter for inserted
     * and updated values, and the SMS half of UNION_COLS.
     */
    static final String[] SMS_COLS = { "_id", "thread_id", "address", "person", "date", "date_sent", "protocol", "read",
            "seen", "status", "type", "reply_path_present", "subject", "body", "service_center", "locked", "sub_id",
            "error_code", "creator" };
    /**
     * Columns of the pdu table; here date is in seconds, which insert writes as now / 1000 and the
     * msgs view scales to milliseconds.
     */
    static final String[] PDU_COLS = { "_id", "thread_id", "date", "date_sent", "msg_box", "read", "seen", "m_id", "sub",
            "sub_cs", "ct_t", "ct_l", "exp", "m_cls", "m_type", "v", "m_size", "pri", "rr", "rpt_a", "resp_st", "st",
            "tr_id", "retr_st", "retr_txt", "retr_txt_cs", "read_status", "ct_cls", "resp_txt", "d_tm", "d_rpt",
            "locked", "sub_id", "text_only", "creator" };
    /**
     * Columns of the part table; _data holds the path of the part's file, which insert fills only
     * when ct is neither text/plain nor application/smil.
     */
    static final String[] PART_COLS = { "_id", "mid", "seq", "ct", "name", "chset", "cd", "fn", "cid", "cl", "ctt_s",
            "ctt_t", "_data", "text" };
    /**
     * Columns of the addr table; msg_id links an address row to its pdu row and is taken from the
     * URI on insert.
     */
    static final String[] ADDR_COLS = { "_id", "msg_id", "contact_id", "address", "type", "charset" };
    /**
     * Columns of the threads table; recipient_ids is the space-separated, ascending list of
     * canonical_addresses ids that getOrCreateThreadId matches on.
     */
    static final String[] THREAD_COLS = { "_id", "date", "message_count", "recipient_ids", "snippet", "snippet_cs",
            "read", "archived", "type", "error", "has_attachment" };
    /**
     * Columns of the contacts table; has_phone_number is set to 1 when a phone row is inserted for
     * the contact.
     */
    static final String[] CONTACT_COLS = { "_id", "display_name", "photo_id", "photo_uri", "photo_thumb_uri",
            "has_phone_number", "lookup", "starred", "times_contacted" };
    /**
     * Columns of the phones table; matchingPhones reads data1 as the number, data2 as its type and
     * data3 as its label.
     */
    static final String[] PHONE_COLS = { "_id", "contact_id", "raw_contact_id", "data1", "data2", "data3", "display_name",
            "photo_uri", "photo_id", "mimetype", "lookup" };
    /** The columns of a row of content://mms-sms/conversations[/id]: SMS and MMS columns side by side. */
    static final String[] UNION_COLS;

    static {
        // A LinkedHashSet keeps first-seen order and drops repeats, so a column both tables have,
        // such as _id, thread_id or date, appears once in SMS position. transport_type and
        // normalized_date must stay at indexes 0 and 1, because the view loop in onCreate starts
        // at index 2.
        LinkedHashSet<String> u = new LinkedHashSet<>();
        u.add("transport_type");
        u.add("normalized_date");
        u.addAll(Arrays.asList(SMS_COLS));
        u.addAll(Arrays.asList(PDU_COLS));
        UNION_COLS = u.toArray(new String[0]);
    }

    /**
     * Opened with a null name, which makes SQLite keep the database in memory, so each provider
     * instance starts with empty tables.
     */
    private SQLiteOpenHelper helper;
    private File partsDir;

    @Override
    public boolean onCreate() {
        // Version 1 with an empty onUpgrade: the schema exists only in this onCreate, run when the
        // database is first opened.
        this.helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The DEFAULT clauses apply when an insert omits a column; for example, a new SMS
                // gets status -1, sub_id -1 and read 0.
                db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER,"
                        + " date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0,"
                        + " status INTEGER DEFAULT -1, type INTEGER, reply_path_present INTEGER, subject TEXT, body TEXT,"
                        + " service_center TEXT, locked INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1, error_code INTEGER DEFAULT 0, creator TEXT)");
                db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0,"
                        + " msg_box INTEGER, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, m_id TEXT, sub TEXT, sub_cs INTEGER, ct_t TEXT,"
                        + " ct_l TEXT, exp INTEGER, m_cls TEXT, m_type INTEGER, v INTEGER, m_size INTEGER, pri INTEGER, rr INTEGER,"
                        + " rpt_a INTEGER, resp_st INTEGER, st INTEGER, tr_id TEXT, retr_st INTEGER, retr_txt TEXT, retr_txt_cs INTEGER,"
                        + " read_status INTEGER, ct_cls INTEGER, resp_txt TEXT, d_tm INTEGER, d_rpt INTEGER, locked INTEGER DEFAULT 0,"
                        + " sub_id INTEGER DEFAULT -1, text_only INTEGER DEFAULT 0, creator TEXT)");
                db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq INTEGER DEFAULT 0, ct TEXT, name TEXT,"
                        + " chset INTEGER, cd TEXT, fn TEXT, cid TEXT, cl TEXT, ctt_s INTEGER, ctt_t TEXT, _data TEXT, text TEXT)");
                db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, contact_id INTEGER, address TEXT,"
                        + " type INTEGER, charset INTEGER)");
                // read defaults to 1, so a thread counts as read until updateThread finds an
                // unread incoming message in it.
                db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0, message_count INTEGER DEFAULT 0,"
                        + " recipient_ids TEXT, snippet TEXT, snippet_cs INTEGER DEFAULT 0, read INTEGER DEFAULT 1, archived INTEGER DEFAULT 0,"
                        + " type INTEGER DEFAULT 0, error INTEGER DEFAULT 0, has_attachment INTEGER DEFAULT 0)");
                // One row per distinct address; its _id is what recipient_ids lists.
                db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)");
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, photo_id INTEGER,"
                        + " photo_uri TEXT, photo_thumb_uri TEXT, has_phone_number INTEGER DEFAULT 0, lookup TEXT, starred INTEGER DEFAULT 0,"
                        + " times_contacted INTEGER DEFAULT 0)");
                // mimetype defaults to the phone item type, because insert writes every data row
                // to this table.
                db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, raw_contact_id INTEGER,"
                        + " data1 TEXT, data2 INTEGER, data3 TEXT, display_name TEXT, photo_uri TEXT, photo_id INTEGER,"
                        + " mimetype TEXT DEFAULT 'vnd.android.cursor.item/phone_v2', lookup TEXT)");
                // UNION ALL pairs columns by position, so both halves list every UNION_COLS column
                // in the same order, with NULL where their table lacks one. SMS dates are
                // milliseconds and MMS dates seconds, so MMS dates are scaled (5 becomes 5000) and
                // both halves sort on one normalized_date scale.
                StringBuilder sms = new StringBuilder("SELECT 'sms' AS transport_type, date AS normalized_date");
                StringBuilder mms = new StringBuilder("SELECT 'mms' AS transport_type, date * 1000 AS normalized_date");
                List<String> smsCols = Arrays.asList(SMS_COLS);
                List<String> pduCols = Arrays.asList(PDU_COLS);
                // Starts at 2 because transport_type and normalized_date are already written by
                // the two builders above.
                for (int i = 2; i < UNION_COLS.length; i++) {
                    String c = UNION_COLS[i];
                    sms.append(", ").append(smsCols.contains(c) ? c : "NULL AS " + c);
                    mms.append(", ").append(pduCols.contains(c) ? c : "NULL AS " + c);
                }
                // drafts are not part of a conversation; MMS rows are send-req, retrieve-conf and notification-ind
                db.execSQL("CREATE VIEW msgs AS " + sms + " FROM sms WHERE type != 3 UNION ALL " + mms
                        + " FROM pdu WHERE msg_box != 3 AND m_type IN (128, 130, 132)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Directory for MMS part files; getDir creates it when it does not exist yet.
        this.partsDir = getContext().getDir("fake_mms_parts", Context.MODE_PRIVATE);
        return true;
    }

    /**
     * Every read and write goes through here; the helper opens the database and runs the schema on
     * first use, then hands back the same open database.
     */
    SQLiteDatabase db() {
        return this.helper.getWritableDatabase();
    }

    // ---- queries ----

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> seg = uri.getPathSegments();
        String auth = uri.getAuthority();
        String s0 = seg.size() > 0 ? seg.get(0) : null;
        if ("sms".equals(auth)) {
            String where = smsBoxWhere(s0);
            if (where == null && s0 != null && isId(s0)) where = "_id = " + s0;
            else if (where != null && seg.size() > 1 && isId(seg.get(1))) where += " AND _id = " + seg.get(1);
            return select("sms", SMS_COLS, projection, and(where, selection), selectionArgs, sortOrder);
        }
        if ("mms".equals(auth)) {
            if ("part".equals(s0)) {
                String where = seg.size() > 1 ? "_id = " + Long.parseLong(seg.get(1)) : null;
                return select("part", PART_COLS, projection, and(where, selection), selectionArgs, sortOrder);
            }
            if (s0 != null && isId(s0) && seg.size() > 1) {
                if ("part".equals(seg.get(1)))
                    return select("part", PART_COLS, projection, and("mid = " + s0, selection), selectionArgs, sortOrder);
                if ("addr".equals(seg.get(1)))
                    return select("addr", ADDR_COLS, projection, and("msg_id = " + s0, selection), selectionArgs, sortOrder);
            }
            // Otherwise the SMS box and id rules apply with the MMS box names, where drafts is
            // spelled in the plural.
            String where = mmsBoxWhere(s0);
            if (where == null && s0 != null && isId(s0)) where = "_id = " + s0;
            else if (where != null && seg.size() > 1 && isId(seg.get(1))) where += " AND _id = " + seg.get(1);
            return select("pdu", PDU_COLS, projection, and(where, selection), selectionArgs, sortOrder);
        }
        if ("mms-sms".equals(auth)) {
            // Returns a one-row cursor whose _id is the thread for all recipient query parameters,
            // creating the thread and canonical addresses when they are new.
            if ("threadID".equals(s0)) {
                MatrixCursor c = new MatrixCursor(new String[] { "_id" });
                c.addRow(new Object[] { getOrCreateThreadId(uri.getQueryParameters("recipient")) });
                return c;
            }
            if ("conversations".equals(s0)) {
                // One thread's messages from the msgs view, oldest first by default. A caller's
                // sort on date is rewritten to normalized_date, so SMS and MMS rows order on one
                // millisecond scale.
                if (seg.size() > 1) {
                    String sort = sortOrder == null ? "normalized_date ASC" : normalizeDate(sortOrder);
                    return select("msgs", UNION_COLS, projection, and("thread_id = " + Long.parseLong(seg.get(1)), selection),
                            selectionArgs, sort);
                }
                // The threads table as stored, newest thread first unless the caller sorts
                // otherwise.
                if ("true".equals(uri.getQueryParameter("simple"))) {
                    return select("threads", THREAD_COLS, projection, selection, selectionArgs, sortOrder == null ? "date DESC" : sortOrder);
                }
                // the newest message of each thread (SQLite takes the bare columns from the MAX row)
                String latest = "(SELECT * FROM (SELECT *, MAX(normalized_date) AS _max_date FROM msgs GROUP BY thread_id))";
                // Wrapping the grouped query as a derived table lets select apply the caller's
                // WHERE and ORDER BY to one newest-message row per thread, newest first by
                // default.
                return select(latest, UNION_COLS, projection, selection, selectionArgs,
                        sortOrder == null ? "normalized_date DESC" : normalizeDate(sortOrder));
            }
            // The id-to-address table that recipient_ids refers to.
            if ("canonical-addresses".equals(s0)) {
                return select("canonical_addresses", new String[] { "_id", "address" }, projection, selection, selectionArgs, sortOrder);
            }
            return null;
        }
        if ("com.android.contacts".equals(auth)) {
            // COLLATE LOCALIZED and COLLATE UNICODE are removed from sort orders, so the sort
            // falls back to SQLite's default ordering; for example, "display_name COLLATE
            // LOCALIZED ASC" becomes "display_name ASC".
            String sort = sortOrder == null ? null : sortOrder.replaceAll("(?i)\\s+COLLATE\\s+(LOCALIZED|UNICODE)", "");
            if ("contacts".equals(s0)) {
                // Only contacts and contacts/N are served; other contacts paths fall through to
                // the empty cursor below.
                if (seg.size() == 1)
                    return select("contacts", CONTACT_COLS, projection, selection, selectionArgs, sort);
                if (seg.size() == 2 && isId(seg.get(1)))
                    return select("contacts", CONTACT_COLS, projection, and("_id = " + seg.get(1), selection), selectionArgs, sort);
            } else if ("data".equals(s0) && seg.size() > 1 && "phones".equals(seg.get(1))) {
                // data/phones/filter/NUMBER matches phones by number; any other data/phones path
                // lists phone rows with the caller's selection.
                if (seg.size() > 3 && "filter".equals(seg.get(2)))
                    return matchingPhones(seg.get(3), projection);
                return select("phones", PHONE_COLS, projection, selection, selectionArgs, sort);
            } else if ("phone_lookup".equals(s0) && seg.size() > 1) {
                // phone_lookup/NUMBER takes the same number matching as the phones filter.
                return matchingPhones(seg.get(1), projection);
            }
            // photos and any other contacts table: nothing stored
            return new MatrixCursor(projection != null ? projection : new String[] { "_id" });
        }
        // Unknown authorities yield a null cursor.
        return null;
    }

    /**
     * Matches numbers in Java with PhoneNumberUtils.compare rather than in SQL, so differently
     * formatted forms of one number can match.
     */
    private Cursor matchingPhones(String number, String[] projection) {
        List<String> ids = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT _id, data1 FROM phones", null);
        while (c.moveToNext()) {
            if (PhoneNumberUtils.compare(c.getString(1), number)) ids.add(c.getString(0));
        }
        c.close();
        // The matched row ids go into an IN list; -1 keeps the SQL valid when none match, and
        // AUTOINCREMENT ids are positive, so it selects nothing.
        String where = "_id IN (" + (ids.isEmpty() ? "-1" : String.join(",", ids)) + ")";
        String[] cols = projection == null ? PHONE_COLS : projection;
        // PhoneLookup's _id is the contact's id and number its phone number
        String[] mapped = new String[cols.length];
        List<String> known = Arrays.asList(PHONE_COLS);
        // Other names pass through when phones has them and become NULL otherwise; for example,
        // {_id, number, display_name} gives contact_id AS _id, data1 AS number, display_name.
        for (int i = 0; i < cols.length; i++) {
            String c2 = cols[i];
            if ("_id".equals(c2)) mapped[i] = "contact_id AS _id";
            else if ("number".equals(c2)) mapped[i] = "data1 AS number";
            else if ("type".equals(c2)) mapped[i] = "data2 AS type";
            else if ("label".equals(c2)) mapped[i] = "data3 AS label";
            else mapped[i] = known.contains(c2) ? c2 : "NULL AS " + quote(c2);
        }
        return db().rawQuery("SELECT " + String.join(", ", mapped) + " FROM phones WHERE " + where, null);
    }

    /**
     * Builds one SELECT over a table or subquery, with args bound to the ? placeholders in
     * selection; a blank selection or sort adds no WHERE or ORDER BY clause.
     */
    private Cursor select(String table, String[] known, String[] projection, String selection, String[] args, String sort) {
        StringBuilder sql = new StringBuilder("SELECT ").append(columns(known, projection)).append(" FROM ").append(table);
        if (selection != null && !selection.trim().isEmpty()) sql.append(" WHERE ").append(selection);
        if (sort != null && !sort.trim().isEmpty()) sql.append(" ORDER BY ").append(sort);
        Cursor c = db().rawQuery(sql.toString(), args);
        // getCount makes the query run now, while the provider lock is held, rather than when the
        // caller first moves the cursor; SQL errors also surface here.
        c.getCount();
        return c;
    }

    /**
     * A null or empty projection means every known column. A known name, or anything that is not a
     * plain identifier, such as COUNT(*) or "date AS d", passes through as written. "*" expands to
     * the known columns, and any other plain name becomes a NULL column under that name, so {body,
     * foo} on sms gives body, NULL AS "foo".
     */
    private static String columns(String[] known, String[] projection) {
        if (projection == null || projection.length == 0) return String.join(", ", known);
        List<String> k = Arrays.asList(known);
        StringBuilder b = new StringBuilder();
        for (String p : projection) {
            if (b.length() > 0) b.append(", ");
            if ("*".equals(p)) b.append(String.join(", ", known));
            else if (k.contains(p) || !p.matches("[A-Za-z_][A-Za-z0-9_]*")) b.append(p);
            else b.append("NULL AS ").append(quote(p));
        }
        return b.toString();
    }

    /**
     * Double-quotes an identifier and doubles any quote inside it, so a"b becomes "a""b".
     */
    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Whole-word and case-insensitive, so "DATE DESC" becomes "normalized_date DESC". date_sent
     * and normalized_date are left alone, because \b finds no boundary between a letter and an
     * underscore.
     */
    private static String normalizeDate(String sortOrder) {
        return sortOrder.replaceAll("(?i)\\bdate\\b", "normalized_date");
    }

    /**
     * Parenthesizes the caller's selection so an OR inside it cannot escape the fixed filter;
     * and("type = 1", "read = 0 OR seen = 0") gives type = 1 AND (read = 0 OR seen = 0). A null or
     * empty side yields the other unchanged.
     */
    private static String and(String a, String b) {
        if (a == null || a.isEmpty()) return b;
        if (b == null || b.trim().isEmpty()) return a;
        return a + " AND (" + b + ")";
    }

    /**
     * Accepts an optional minus sign followed by digits only.
     */
    private static boolean isId(String s) {
        return s.matches("-?\\d+");
    }

    private static String smsBoxWhere(String s0) {
        int type = smsBoxType(s0);
        return type < 0 ? null : "type = " + type;
    }

    /**
     * Maps SMS box path names to type codes; null or an unknown name gives -1, which callers treat
     * as no box.
     */
    private static int smsBoxType(String s0) {
        if (s0 == null) return -1;
        switch (s0) {
            case "inbox": return 1;
            case "sent": return 2;
            case "draft": return 3;
            case "outbox": return 4;
            case "failed": return 5;
            case "queued": return 6;
            default: return -1;
        }
    }

    private static String mmsBoxWhere(String s0) {
        int box = mmsBox(s0);
        return box < 0 ? null : "msg_box = " + box;
    }

    private static int mmsBox(String s0) {
        if (s0 == null) return -1;
        switch (s0) {
            case "inbox": return 1;
            case "sent": return 2;
            case "drafts": return 3;
            case "outbox": return 4;
            default: return -1;
        }
    }

    // ---- inserts ----

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // Works on a copy, so the defaults added and the unknown keys removed here never change
        // the caller's ContentValues.
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        List<String> seg = uri.getPathSegments();
        String auth = uri.getAuthority();
        String s0 = seg.size() > 0 ? seg.get(0) : null;
        long now = System.currentTimeMillis();
        if ("sms".equals(auth)) {
            int type = smsBoxType(s0);
            if (type > 0) v.put("type", type);
            if (!v.containsKey("type")) v.put("type", 1);
            if (!v.containsKey("date")) v.put("date", now);
            // A message that was not received (type other than 1) is forced read, and marked seen
            // unless given, so it never makes updateThread mark its thread unread.
            if (v.getAsInteger("type") != 1) {
                v.put("read", 1);
                if (!v.containsKey("seen")) v.put("seen", 1);
            }
            // Without a thread_id, the address is split on ';', so "a;b" files the message in the
            // group thread of a and b; a missing address gives the thread of no recipients.
            if (v.get("thread_id") == null) {
                String address = v.getAsString("address");
                v.put("thread_id", getOrCreateThreadId(address == null ? new ArrayList<String>() : Arrays.asList(address.split(";"))));
            }
            long id = db().insert("sms", null, known(v, SMS_COLS));
            // Runs after the insert so the thread's count, date and snippet include the new row; a
            // draft (type 3) is outside msgs and changes none of them.
            updateThread(v.getAsLong("thread_id"));
            notifyMessages(Uri.parse("content://sms"));
            return Uri.parse("content://sms/" + id);
        }
        if ("mms".equals(auth)) {
            // mid comes from the URI and replaces any mid in values.
            if (s0 != null && isId(s0) && seg.size() > 1 && "part".equals(seg.get(1))) {
                v.put("mid", Long.parseLong(s0));
                String ct = v.getAsString("ct");
                // Text and SMIL parts keep their content in the text column; any other type gets a
                // fresh path named from System.nanoTime() under partsDir, replacing any _data the
                // caller gave.
                if (!"text/plain".equals(ct) && !"application/smil".equals(ct)) {
                    v.put("_data", new File(this.partsDir, "PART_" + System.nanoTime()).getPath());
                }
                long id = db().insert("part", null, known(v, PART_COLS));
                Uri part = Uri.parse("content://mms/part/" + id);
                // Registers suppliers so resolver streams on the returned part URI read and write
                // this file.
                if (v.containsKey("_data")) servePartFile(part, new File(v.getAsString("_data")));
                return part;
            }
            if (s0 != null && isId(s0) && seg.size() > 1 && "addr".equals(seg.get(1))) {
                v.put("msg_id", Long.parseLong(s0));
                long id = db().insert("addr", null, known(v, ADDR_COLS));
                // Returns an addr URI under its message; adding addresses does not touch the
                // message's thread.
                return Uri.parse("content://mms/" + s0 + "/addr/" + id);
            }
            // Box and defaults follow the SMS branch, with the date in seconds. For boxes other
            // than the inbox, read defaults to 1 but a caller's read is kept.
            int box = mmsBox(s0);
            if (box > 0) v.put("msg_box", box);
            if (!v.containsKey("msg_box")) v.put("msg_box", 1);
            if (!v.containsKey("date")) v.put("date", now / 1000L);
            if (v.getAsInteger("msg_box") != 1 && !v.containsKey("read")) v.put("read", 1);
            // An MMS with no thread_id goes to the thread of no recipients; addr rows inserted
            // later do not move it.
            if (v.get("thread_id") == null) v.put("thread_id", getOrCreateThreadId(new ArrayList<String>()));
            long id = db().insert("pdu", null, known(v, PDU_COLS));
            updateThread(v.getAsLong("thread_id"));
            notifyMessages(Uri.parse("content://mms"));
            return Uri.parse("content://mms/" + id);
        }
        if ("com.android.contacts".equals(auth) && "contacts".equals(s0)) {
            long id = db().insert("contacts", null, known(v, CONTACT_COLS));
            notifyContacts();
            return Uri.parse("content://com.android.contacts/contacts/" + id);
        }
        // Every data insert becomes a phone row and flags its contact as having a phone number;
        // with no contact_id the UPDATE binds null and matches no row.
        if ("com.android.contacts".equals(auth) && "data".equals(s0)) {
            long id = db().insert("phones", null, known(v, PHONE_COLS));
            db().execSQL("UPDATE contacts SET has_phone_number = 1 WHERE _id = ?", new Object[] { v.getAsLong("contact_id") });
            notifyContacts();
            return Uri.parse("content://com.android.contacts/data/" + id);
        }
        return null;
    }

    /**
     * Removes in place, iterating over a copy of the key set so the set is not changed while it is
     * walked, and returns the same object.
     */
    private static ContentValues known(ContentValues v, String[] cols) {
        List<String> k = Arrays.asList(cols);
        for (String key : new ArrayList<>(v.keySet())) {
            if (!k.contains(key)) v.remove(key);
        }
        return v;
    }

    // ---- updates and deletes ----

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> seg = uri.getPathSegments();
        String auth = uri.getAuthority();
        String s0 = seg.size() > 0 ? seg.get(0) : null;
        if ("sms".equals(auth)) {
            // rowWhere yields null for all rows, a box or id filter, or "" for a path shape not
            // served here, which counts as zero rows changed.
            String where = rowWhere(seg, smsBoxWhere(s0));
            if ("".equals(where)) return 0;
            // Thread ids are read before the update, so a thread whose messages change is
            // recomputed afterwards.
            Set<Long> threads = threadsOf("sms", and(where, selection), selectionArgs);
            int n = db().update("sms", known(new ContentValues(values), SMS_COLS), and(where, selection), selectionArgs);
            for (Long t : threads) updateThread(t);
            if (n > 0) notifyMessages(Uri.parse("content://sms"));
            return n;
        }
        if ("mms".equals(auth)) {
            // Part updates, by part id or by message id, change only the part table: threads are
            // not recomputed and no change is notified.
            if ("part".equals(s0) && seg.size() > 1) {
                return db().update("part", known(new ContentValues(values), PART_COLS), and("_id = " + Long.parseLong(seg.get(1)), selection), selectionArgs);
            }
            if (s0 != null && isId(s0) && seg.size() > 1 && "part".equals(seg.get(1))) {
                return db().update("part", known(new ContentValues(values), PART_COLS), and("mid = " + s0, selection), selectionArgs);
            }
            String where = rowWhere(seg, mmsBoxWhere(s0));
            if ("".equals(where)) return 0;
            Set<Long> threads = threadsOf("pdu", and(where, selection), selectionArgs);
            int n = db().update("pdu", known(new ContentValues(values), PDU_COLS), and(where, selection), selectionArgs);
            // Thread ids are read again after the update, so a pdu row given a new thread_id also
            // refreshes the thread it moved to.
            threads.addAll(threadsOf("pdu", and(where, selection), selectionArgs));
            for (Long t : threads) updateThread(t);
            if (n > 0) notifyMessages(Uri.parse("content://mms"));
            return n;
        }
        return 0;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> seg = uri.getPathSegments();
        String auth = uri.getAuthority();
        String s0 = seg.size() > 0 ? seg.get(0) : null;
        if ("sms".equals(auth)) {
            String where = rowWhere(seg, smsBoxWhere(s0));
            if ("".equals(where)) return 0;
            Set<Long> threads = threadsOf("sms", and(where, selection), selectionArgs);
            int n = db().delete("sms", and(where, selection), selectionArgs);
            for (Long t : threads) updateThread(t);
            if (n > 0) notifyMessages(Uri.parse("content://sms"));
            return n;
        }
        if ("mms".equals(auth)) {
            // Part deletes go through deleteParts, so the part files are removed along with the
            // rows.
            if ("part".equals(s0) && seg.size() > 1) {
                return deleteParts(and("_id = " + Long.parseLong(seg.get(1)), selection), selectionArgs);
            }
            if (s0 != null && isId(s0) && seg.size() == 2 && "part".equals(seg.get(1))) {
                return deleteParts(and("mid = " + Long.parseLong(s0), selection), selectionArgs);
            }
            if (s0 != null && isId(s0) && seg.size() == 2 && "addr".equals(seg.get(1))) {
                return db().delete("addr", and("msg_id = " + Long.parseLong(s0), selection), selectionArgs);
            }
            String where = rowWhere(seg, mmsBoxWhere(s0));
            if ("".equals(where)) return 0;
            // Whole MMS deletes go through deleteMms, which also removes the parts, addresses and
            // part files.
            return deleteMms(and(where, selection), selectionArgs);
        }
        if ("mms-sms".equals(auth) && "conversations".equals(s0)) {
            // Without a thread id, the delete covers every thread, narrowed only by selection; n
            // sums the SMS rows and the MMS messages removed.
            String threadWhere = seg.size() > 1 ? "thread_id = " + Long.parseLong(seg.get(1)) : null;
            Set<Long> threads = threadsOf("sms", and(threadWhere, selection), selectionArgs);
            threads.addAll(threadsOf("pdu", and(threadWhere, selection), selectionArgs));
            int n = db().delete("sms", and(threadWhere, selection), selectionArgs);
            n += deleteMms(and(threadWhere, selection), selectionArgs);
            for (Long t : threads) updateThread(t);
            // With a thread id, the threads row is removed outright after the recomputation.
            if (seg.size() > 1) db().delete("threads", "_id = " + Long.parseLong(seg.get(1)), null);
            notifyMessages(Uri.parse("content://sms"));
            return n;
        }
        // Deleting a contact removes its phone rows first, by contact id; selection is not applied
        // to either delete.
        if ("com.android.contacts".equals(auth) && "contacts".equals(s0) && seg.size() > 1) {
            db().delete("phones", "contact_id = " + Long.parseLong(seg.get(1)), null);
            int n = db().delete("contacts", "_id = " + Long.parseLong(seg.get(1)), null);
            notifyContacts();
            return n;
        }
        return 0;
    }

    /**
     * Collects ids and thread ids first, then removes each message's part files and rows, its addr
     * rows and its pdu row, so no parts or addresses outlive their message. Returns the number of
     * messages found, e.g. 3 when the filter matched 3 pdu rows.
     */
    private int deleteMms(String where, String[] args) {
        List<Long> ids = new ArrayList<>();
        Set<Long> threads = new HashSet<>();
        Cursor c = db().query("pdu", new String[] { "_id", "thread_id" }, where, args, null, null, null);
        while (c.moveToNext()) {
            ids.add(c.getLong(0));
            threads.add(c.getLong(1));
        }
        c.close();
        for (Long id : ids) {
            deleteParts("mid = " + id, null);
            db().delete("addr", "msg_id = " + id, null);
            db().delete("pdu", "_id = " + id, null);
        }
        for (Long t : threads) updateThread(t);
        if (!ids.isEmpty()) notifyMessages(Uri.parse("content://mms"));
        return ids.size();
    }

    /**
     * Files are deleted before the rows, because the rows hold the only record of their paths; a
     * part whose _data is null has no file.
     */
    private int deleteParts(String where, String[] args) {
        Cursor c = db().query("part", new String[] { "_data" }, where, args, null, null, null);
        while (c.moveToNext()) {
            if (c.getString(0) != null) new File(c.getString(0)).delete();
        }
        c.close();
        return db().delete("part", where, args);
    }

    /**
     * The rows a message URI names: none given = all (null), a box (+ an id), or an id; "" for a
     * path this provider does not serve.
     */
    private static String rowWhere(List<String> seg, String boxWhere) {
        if (seg.isEmpty()) return null;
        if (boxWhere != null) {
            if (seg.size() == 1) return boxWhere;
            return seg.size() == 2 && isId(seg.get(1)) ? boxWhere + " AND _id = " + seg.get(1) : "";
        }
        return seg.size() == 1 && isId(seg.get(0)) ? "_id = " + seg.get(0) : "";
    }

    private Set<Long> threadsOf(String table, String where, String[] args) {
        Set<Long> threads = new HashSet<>();
        // A DISTINCT query of thread_id; null thread ids are skipped, so this set never hands
        // updateThread a null.
        Cursor c = db().query(true, table, new String[] { "thread_id" }, where, args, null, null, null, null);
        while (c.moveToNext()) {
            if (!c.isNull(0)) threads.add(c.getLong(0));
        }
        c.close();
        return threads;
    }

    // ---- threads ----

    /** The thread of this set of recipients (matched as phone numbers), created when it is new. */
    public synchronized long getOrCreateThreadId(List<String> recipients) {
        // The TreeSet sorts and de-duplicates canonical ids, so the same recipients in any order
        // or with repeats give one key; ids 7 and 3 give "3 7". Blank or null recipients are
        // skipped, so all-blank recipient lists share a single thread.
        TreeSet<Long> ids = new TreeSet<>();
        for (String r : recipients) {
            if (r == null || r.trim().isEmpty()) continue;
            ids.add(canonicalId(r.trim()));
        }
        StringBuilder key = new StringBuilder();
        for (Long id : ids) {
            if (key.length() > 0) key.append(' ');
            key.append(id);
        }
        // Threads are matched on the exact key string, so the set of recipients must match
        // exactly, not just overlap.
        Cursor c = db().rawQuery("SELECT _id FROM threads WHERE recipient_ids = ?", new String[] { key.toString() });
        try {
            if (c.moveToFirst()) return c.getLong(0);
        } finally {
            c.close();
        }
        ContentValues v = new ContentValues();
        v.put("recipient_ids", key.toString());
        v.put("date", System.currentTimeMillis());
        // type is 1 for a thread with more than one recipient and 0 otherwise.
        v.put("type", ids.size() > 1 ? 1 : 0);
        return db().insert("threads", null, v);
    }

    /**
     * Scans every canonical address and returns the first row that is equal, or, when the address
     * is a well-formed SMS address, the first that PhoneNumberUtils.compare accepts. Other
     * addresses match only exactly. A miss inserts a new row and returns its id.
     */
    private long canonicalId(String address) {
        Cursor c = db().rawQuery("SELECT _id, address FROM canonical_addresses", null);
        try {
            while (c.moveToNext()) {
                String a = c.getString(1);
                if (a.equals(address) || (PhoneNumberUtils.isWellFormedSmsAddress(address) && PhoneNumberUtils.compare(a, address)))
                    return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues v = new ContentValues();
        v.put("address", address);
        return db().insert("canonical_addresses", null, v);
    }

    /** Recomputes a thread's date, snippet, count and read state; a thread left empty is removed. */
    private void updateThread(Long threadId) {
        // getAsLong gives null when a message has no thread_id; there is then no thread to
        // recompute.
        if (threadId == null) return;
        // One pass over msgs gives the count, the newest normalized_date and the minimum read flag
        // over incoming messages (SMS type 1, MMS msg_box 1). Outgoing rows count as 1, so read is
        // 0 exactly when some incoming message is unread.
        Cursor c = db().rawQuery("SELECT COUNT(*), MAX(normalized_date), MIN(CASE WHEN (transport_type = 'sms' AND type = 1)"
                + " OR (transport_type = 'mms' AND msg_box = 1) THEN read ELSE 1 END) FROM msgs WHERE thread_id = ?",
                new String[] { String.valueOf(threadId) });
        c.moveToFirst();
        int count = c.getInt(0);
        long date = c.getLong(1);
        // MIN over no rows is null, which here means count is 0 as well.
        int read = c.isNull(2) ? 1 : c.getInt(2);
        c.close();
        // Every SMS type except drafts is in msgs, so any SMS rows still counted here are drafts;
        // a thread with a draft is kept, and one with none is deleted.
        if (count == 0) {
            Cursor draft = db().rawQuery("SELECT COUNT(*) FROM sms WHERE thread_id = ?", new String[] { String.valueOf(threadId) });
            draft.moveToFirst();
            boolean hasDraft = draft.getInt(0) > 0;
            draft.close();
            if (!hasDraft) db().delete("threads", "_id = " + threadId, null);
            return;
        }
        // Ties on normalized_date go to the higher _id. The snippet is the SMS body, or the MMS
        // subject with its charset, which is 0 when the subject has none.
        Cursor last = db().rawQuery("SELECT transport_type, body, sub, sub_cs FROM msgs WHERE thread_id = ? ORDER BY normalized_date DESC, _id DESC LIMIT 1",
                new String[] { String.valueOf(threadId) });
        last.moveToFirst();
        boolean mms = "mms".equals(last.getString(0));
        ContentValues v = new ContentValues();
        v.put("message_count", count);
        v.put("date", date);
        v.put("read", read);
        v.put("snippet", mms ? last.getString(2) : last.getString(1));
        v.put("snippet_cs", mms && !last.isNull(3) ? last.getInt(3) : 0);
        last.close();
        db().update("threads", v, "_id = " + threadId, null);
    }

    // ---- part files ----

    /**
     * ContentResolver streams of a part file. Robolectric hands them out directly: streams over a
     * ParcelFileDescriptor fail to close on JDK 17 without --add-opens java.base/java.io.
     */
    private static void servePartFile(Uri part, final File file) {
        // The suppliers are keyed by the part URI and open the file anew on each call; an output
        // stream truncates and rewrites it.
        ShadowContentResolver resolver = Shadow.extract(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.registerOutputStreamSupplier(part, () -> {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                // The supplier lambdas cannot throw checked exceptions, so a missing file surfaces
                // as IllegalStateException.
                throw new IllegalStateException(e);
            }
        });
        resolver.registerInputStreamSupplier(part, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> seg = uri.getPathSegments();
        if (!"mms".equals(uri.getAuthority()) || seg.size() != 2 || !"part".equals(seg.get(0)))
            throw new FileNotFoundException(uri.toString());
        String path;
        // The _data lookup holds the provider lock like the other entry points; opening the
        // descriptor happens after the lock is released.
        synchronized (this) {
            Cursor c = db().rawQuery("SELECT _data FROM part WHERE _id = ?", new String[] { seg.get(1) });
            try {
                path = c.moveToFirst() ? c.getString(0) : null;
            } finally {
                c.close();
            }
        }
        if (path == null) throw new FileNotFoundException("No _data for " + uri);
        // parseMode turns mode strings such as "r", "w" or "rw" into the descriptor's open flags.
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    // ---- notifications ----

    private void notifyMessages(Uri uri) {
        // Besides the changed table's URI, observers of the mms-sms root and the conversation list
        // are told, so a list built from both tables reloads; the null observer means none is
        // skipped.
        getContext().getContentResolver().notifyChange(uri, null);
        getContext().getContentResolver().notifyChange(Uri.parse("content://mms-sms/"), null);
        getContext().getContentResolver().notifyChange(Uri.parse("content://mms-sms/conversations/"), null);
    }

    private void notifyContacts() {
        // Notifies both the authority root and the contacts list, since observers may register on
        // either.
        getContext().getContentResolver().notifyChange(Uri.parse("content://com.android.contacts"), null);
        getContext().getContentResolver().notifyChange(Uri.parse("content://com.android.contacts/contacts"), null);
    }
}
