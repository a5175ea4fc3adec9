/*
 * Holds one conversation's number, title, subtitle and two lists as public fields; the constructor
 * stores the given references without checking them.
 */
package unnamed;

import java.util.ArrayList;

public final class ConversationEntry {
    public int number;
    public String subtitle;
    public String title;
    public ArrayList items;
    public ArrayList extras;

    public ConversationEntry(int number, String title, String subtitle, ArrayList items, ArrayList extras) {
        this.number = number;
        this.title = title;
        this.subtitle = subtitle;
        this.title = title;
        this.items = items;
        this.extras = extras;
    }
}
