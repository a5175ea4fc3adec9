package unnamed;

/**
 * One entry of friends.xml: status is "friend", "invite" or "pending", date the time (ms) of the
 * invitation or friendship, personalMessage the invitation text as stored (URL-encoded).
 */
public final class Friend implements Comparable<Friend> {

    public String id;
    public String name;
    public String numero;
    public long date;
    public String status;
    public String personalMessage;

    public Friend(String id, String name, String numero, long date, String status, String personalMessage) {
        this.id = id;
        this.name = name;
        this.numero = numero;
        this.date = date;
        this.status = status;
        this.personalMessage = personalMessage;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNumero() {
        return this.numero;
    }

    public final String getStatus() {
        return this.status;
    }

    @Override
    public final int compareTo(Friend another) {
        return this.name.compareToIgnoreCase(another.name);
    }
}
