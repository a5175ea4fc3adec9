package unnamed;

/**
 * One recent activity: userId is the friend who did it, type the (negative) activity code,
 * timestamp the time (ms) it happened, extra the publication id or the text the type needs.
 */
public final class ActivityItem {

    public String userId;
    public String name;
    public int type;
    public String content;
    public long timestamp;
    public String extra;

    public ActivityItem(String userId, String name, int type, String content, long timestamp, String extra) {
        this.userId = userId;
        this.name = name;
        this.type = type;
        this.content = content;
        this.timestamp = timestamp;
        this.extra = extra;
    }
}
