package unnamed;

/**
 * The MMS settings of one access point: the MMSC url, the proxy's port and host ("" when there is
 * no proxy), and the carrier's name when it comes from a list of APNs.
 */
public final class ApnEntry {
    public String name = "";
    public String mmsc;
    public String port;
    public String proxy;

    public ApnEntry(String mmsc, String port, String proxy) {
        this.mmsc = mmsc;
        this.port = port;
        this.proxy = proxy;
    }
}
