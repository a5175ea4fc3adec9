/*
 * Holds one scheduled message as public fields and orders messages by timestamp, so a sorted list
 * runs from earliest to latest.
 */
package unnamed;

import java.util.ArrayList;

public final class ScheduledMessage implements Comparable {
    public String body;
    public String sender;
    public String subject;
    public String title;
    public ArrayList<String> attachments;
    public ArrayList<String> recipients;
    public boolean enabled;
    public boolean read;
    public boolean sent;
    public int repeat;
    public int status;
    public long timestamp;

    public ScheduledMessage(String title, String subject, long timestamp, int repeat, String sender, String body, ArrayList recipients, ArrayList attachments, boolean sent, boolean read, boolean enabled, int status) {
        this.title = title;
        this.subject = subject;
        this.timestamp = timestamp;
        this.repeat = repeat;
        this.sender = sender;
        this.body = body;
        this.sent = sent;
        this.read = read;
        this.enabled = enabled;
        this.status = status;
        // A null list leaves the field null; otherwise the caller's own list is kept, not copied,
        // so later changes to it show up here.
        if (recipients != null) {
            this.recipients = new ArrayList();
            this.recipients = recipients;
        }
        if (attachments != null) {
            this.attachments = new ArrayList();
            this.attachments = attachments;
        }
    }

    /**
     * Orders by timestamp, earliest first. Equal timestamps give 0.
     */
    public final int compareTo(Object another) {
        // The argument must be a ScheduledMessage, or the cast throws ClassCastException.
        return Long.compare(this.timestamp, ((ScheduledMessage) another).timestamp);
    }
}
