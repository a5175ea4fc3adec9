/*
 * Holds one SMS entry for listing, with its sender name, number, contact name and photo URI, its
 * text, date and type, and its read and incoming flags.
 */
package unnamed;

/**
 * Raw Comparable: compareTo casts its argument, so comparing with anything other than an SmsItem
 * throws ClassCastException.
 */
public final class SmsItem implements Comparable {
    public long date;
    public boolean isIncoming;
    public boolean isRead;
    public String contactName;
    public String name;
    public String number;
    public String photoUri;
    public String text;
    public String type;

    /**
     * The argument order differs from the field order: date follows number, and contactName and
     * photoUri come last.
     */
    public SmsItem(String name, String text, String number, long date, String type, boolean isRead, boolean isIncoming, String contactName, String photoUri) {
        this.name = name;
        this.text = text;
        this.number = number;
        this.date = date;
        this.type = type;
        this.isRead = isRead;
        this.isIncoming = isIncoming;
        this.contactName = contactName;
        this.photoUri = photoUri;
    }

    // Newest first
    @Override
    public final int compareTo(Object obj) {
        // A later date gives -1, e.g. 200 against 100; equal dates give 0.
        return Long.compare(((SmsItem) obj).date, this.date);
    }
}
