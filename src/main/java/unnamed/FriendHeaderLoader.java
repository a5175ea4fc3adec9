/*
 * Shows a friend's header.jpg, taken from their folder under the social directory, in the page's
 * header image when run.
 */
package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.WeezyService;

final class FriendHeaderLoader implements Runnable
{
	private final Friend friend;
	private final FriendPage page;
	
	FriendHeaderLoader(Friend friend, FriendPage page)
	{
		this.friend = friend;
		this.page = page;
	}
	
	public final void run()
	{
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel, which a JPEG does
		// not need. EXACTLY scales the decoded image to the view's size.
		ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/" + this.friend.id + "/header.jpg", this.page.headerImage, new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build());
	}
}
