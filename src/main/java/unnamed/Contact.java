package unnamed;

/**
 * A phone contact with one of its numbers. type is the phone type: "0" office, "1" home,
 * "2" mobile. photoUri is "" when the contact has no photo.
 */
public final class Contact {
    public String id;
    public String name;
    public String number;
    public String type;
    public String photoUri;

    public Contact(String id, String name, String number, String type, String photoUri) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.type = type;
        this.photoUri = photoUri;
    }
}
