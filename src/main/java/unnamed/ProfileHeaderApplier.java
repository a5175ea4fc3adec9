/*
 * Puts a finished header bitmap into the Assistant header image; ProfileHeaderLoader posts it to
 * the UI thread.
 */
package unnamed;

import android.graphics.Bitmap;

final class ProfileHeaderApplier implements Runnable {
	
	private ProfileHeaderLoader owner;
	private final Bitmap bitmap;
	ProfileHeaderApplier(ProfileHeaderLoader owner, Bitmap bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
	}


	@Override
	public final void run() {
		owner.assistant.headerImage.setImageBitmap(bitmap);
	}
	
}
