package unnamed;

/**
 * A blocked number and the count of messages blocked from it.
 */
public final class BlockedEntry {
	/**
	 * Stored and matched as typed.
	 */
	public String number;
	public int    count;
    public BlockedEntry(final String number, final int count) {
            this.number = number;
            this.count = count;
    }
}
