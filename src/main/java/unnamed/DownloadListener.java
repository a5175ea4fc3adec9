package unnamed;

/**
 * Told by MmsDownloadTask when an MMS download started from an open chat fails.
 */
public interface DownloadListener {

	void onDownloadFailed();
}
