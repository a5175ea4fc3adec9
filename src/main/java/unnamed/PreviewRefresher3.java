/*
 * Runnable that draws one frame of the given Preview's starfield each time it runs.
 */
package unnamed;

import com.sms.social.weezy.Preview;

public final class PreviewRefresher3 implements Runnable {
	private Preview preview;

	public PreviewRefresher3(final Preview preview) {
		this.preview = preview;
	}

	@Override
	public void run() {
		this.preview.starfield.drawFrame();
	}
}
