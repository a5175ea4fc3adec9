/*
 * Runnable that, when run, sends the given text for the given post id through the sender; the
 * receiver argument is not kept.
 */
package unnamed;

final class DelayedPostRunnable implements Runnable {

	private final MmsSmsSender poster;
	private final String postId;
	private final String text;

	DelayedPostRunnable(SmsSentReceiver receiver, MmsSmsSender poster, String postId, String text) {
		this.poster = poster;
		this.text = text;
		this.postId = postId;
	}

	@Override
	public final void run() {
		poster.sendSmsText(postId, text);
	}
}
