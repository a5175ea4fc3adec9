package unnamed;

/**
 * A message kept as a notification (NotiMessage list): its id, the recipients' names and
 * addresses, its text, and whether it is an MMS (whose parts are stored under NotiMessage/<id>).
 */
public final class NotiMessage {
    public int id;
    public String name;
    public String address;
    public String body;
    public boolean isMms;

    public NotiMessage(int id, String name, String address, String body, boolean isMms) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.body = body;
        this.isMms = isMms;
    }
}
