package unnamed;

/**
 * A scheduled message: its id (also the alarm's request code), the time to send it (ms), the
 * recipients' names and addresses, its text, and whether it is an MMS (whose parts are stored
 * under "Scheduled Message/<id>").
 */
public final class AlarmItem {
    public int id;
    public long time;
    public String name;
    public String address;
    public String body;
    public boolean isMms;

    public AlarmItem(int id, long time, String name, String address, String body, boolean isMms) {
        this.id = id;
        this.time = time;
        this.name = name;
        this.address = address;
        this.body = body;
        this.isMms = isMms;
    }
}
