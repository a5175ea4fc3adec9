package unnamed;

/**
 * Told by MmsDownloadTask when an MMS download started from an open chat fails while others are
 * still pending.
 */
public interface DownloadListener {

	void onDownloadFailed();
}
