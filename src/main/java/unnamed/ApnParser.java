package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the MMS access points of the current SIM operator from the system APN table. Reading
 * that table needs a permission that most phones refuse, in which case parse throws.
 */
public final class ApnParser {

    private static final Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");

    private Context context;

    public ApnParser(Context context) {
        this.context = context;
    }

    public final List<ApnEntry> parse() {
        List<ApnEntry> list = new ArrayList<ApnEntry>();
        TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm != null ? tm.getSimOperator() : null;
        String selection = null;
        String[] selectionArgs = null;
        if (operator != null && !operator.equals("")) {
            selection = "numeric = ?";
            selectionArgs = new String[] {operator};
        }
        Cursor cursor = this.context.getContentResolver().query(CARRIERS_URI,
                new String[] {"name", "mmsc", "mmsproxy", "mmsport", "type"}, selection, selectionArgs, null);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String type = cursor.getString(4);
                String mmsc = cursor.getString(1);
                // Only access points that carry MMS (an empty type carries everything) and have an MMSC.
                if (mmsc == null || mmsc.trim().equals("")) {
                    continue;
                }
                if (type != null && !type.equals("") && !type.contains("mms") && !type.contains("*")) {
                    continue;
                }
                String proxy = cursor.getString(2);
                String port = cursor.getString(3);
                ApnEntry entry = new ApnEntry(mmsc.trim(), port == null ? "" : port.trim(), proxy == null ? "" : proxy.trim());
                String name = cursor.getString(0);
                entry.name = name == null ? "" : name;
                list.add(entry);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
