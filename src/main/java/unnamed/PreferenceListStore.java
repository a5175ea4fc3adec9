/*
 * Stores lists of integers, strings and booleans as single strings in the default shared
 * preferences. Elements are joined with one fixed separator when written and split on it when
 * read. Boolean lists go through the string form as "true" and "false".
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class PreferenceListStore {
    private SharedPreferences prefs;

    public PreferenceListStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A missing or empty value gives an empty list. Any element that is not a whole decimal number
     * makes parseInt throw.
     */
    public final ArrayList getIntList(String key) {
        String[] values = TextUtils.split(this.prefs.getString(key, ""), "\u00e2\u20ac\u0161\u00e2\u20ac\u2014\u00e2\u20ac\u0161");
        ArrayList stringList = new ArrayList(Arrays.asList(values));
        ArrayList intList = new ArrayList();

        for (String value : (ArrayList<String>) stringList) {
            intList.add(Integer.parseInt(value));
        }

        return intList;
    }

    public final void putIntList(String key, List list) {
        // Every element must be an Integer, or filling the typed array fails.
        Integer[] values = (Integer[])list.toArray(new Integer[list.size()]);
        this.prefs.edit().putString(key, TextUtils.join("\u00e2\u20ac\u0161\u00e2\u20ac\u2014\u00e2\u20ac\u0161", values)).apply();
    }

    public final void putStringList(String key, List list) {
        // An element that contains the separator comes back as several elements when read. An
        // empty list is stored as an empty string.
        String[] values = (String[])list.toArray(new String[list.size()]);
        this.prefs.edit().putString(key, TextUtils.join("\u00e2\u20ac\u0161\u00e2\u20ac\u2014\u00e2\u20ac\u0161", values)).apply();
    }

    public final ArrayList getStringList(String key) {
        return new ArrayList(Arrays.asList(TextUtils.split(this.prefs.getString(key, ""), "\u00e2\u20ac\u0161\u00e2\u20ac\u2014\u00e2\u20ac\u0161")));
    }

    public final void putBooleanList(String key, List list) {
        ArrayList stringList = new ArrayList();
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
            Boolean value = (Boolean)iterator.next();
            // A null element cannot be unboxed here, so it throws.
            if(value) {
                stringList.add("true");
            } else {
                stringList.add("false");
            }
        }

        this.putStringList(key, stringList);
    }

    public final ArrayList getBooleanList(String key) {
        ArrayList stringList = this.getStringList(key);
        ArrayList booleanList = new ArrayList();

        for (String value : (ArrayList<String>) stringList) {
            // Only the exact text "true" reads as true. Anything else, including a malformed
            // value, reads as false.
            if (value.equals("true")) {
                booleanList.add(true);
            } else {
                booleanList.add(false);
            }
        }

        return booleanList;
    }

    public final void remove2(String key) {
        // apply writes asynchronously, so readers see the removal at once while the disk write
        // happens later.
        this.prefs.edit().remove(key).apply();
    }
}
