package unnamed;

import java.io.Serializable;

/**
 * One part of an MMS: its file name, its content type ("text/plain", "image/jpeg", ...) and its
 * bytes. Serializable because pending parts are written to files with AppUtils.serialize.
 */
public final class MmsPart implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String contentType;
    public byte[] data;

    public MmsPart() {
    }
}
