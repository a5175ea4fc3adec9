// Stand-in for github.ankushsachdeva.emojicon.EmojiconRecentsManager (emojicon library fork, not
// served by any registry): the emoji picked last, newest first, kept in the app's preferences.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

public class EmojiconRecentsManager {
    private static final String PREFERENCES = "emojicon";
    private static final String KEY = "recent_emojis";
    private static final String SEPARATOR = "~";
    private static final int MAX = 40;

    private static EmojiconRecentsManager instance;

    private final SharedPreferences preferences;
    private final List<Emojicon> recents = new ArrayList<Emojicon>();

    private EmojiconRecentsManager(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String saved = this.preferences.getString(KEY, "");
        for (String emoji : saved.split(SEPARATOR)) {
            if (emoji.length() > 0) this.recents.add(new Emojicon(emoji));
        }
    }

    public static synchronized EmojiconRecentsManager getInstance(Context context) {
        if (instance == null) instance = new EmojiconRecentsManager(context);
        return instance;
    }

    public synchronized void clear() {
        this.recents.clear();
        this.save();
    }

    synchronized void push(Emojicon emojicon) {
        this.recents.remove(emojicon);
        this.recents.add(0, emojicon);
        while (this.recents.size() > MAX) this.recents.remove(this.recents.size() - 1);
        this.save();
    }

    synchronized List<Emojicon> getRecents() {
        return new ArrayList<Emojicon>(this.recents);
    }

    private void save() {
        StringBuilder builder = new StringBuilder();
        for (Emojicon emojicon : this.recents) {
            if (builder.length() > 0) builder.append(SEPARATOR);
            builder.append(emojicon.getEmoji());
        }
        this.preferences.edit().putString(KEY, builder.toString()).apply();
    }
}
