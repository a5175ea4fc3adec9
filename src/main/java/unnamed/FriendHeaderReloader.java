/*
 * Loads a friend's header.jpg from their folder under the social directory into the page's header
 * image when run. Its code matches FriendHeaderLoader.
 */
package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.WeezyService;

final class FriendHeaderReloader implements Runnable
{
	private final Friend friend;
	private final FriendPage page;
	
	FriendHeaderReloader(Friend friend, FriendPage page)
	{
		this.friend = friend;
		this.page = page;
	}
	
	public final void run()
	{
		// Decodes to RGB_565 at 2 bytes per pixel with no alpha and scales the image exactly to
		// the header view.
		ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/" + this.friend.id + "/header.jpg", this.page.headerImage, new DisplayImageOptions.Builder()
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .imageScaleType(ImageScaleType.EXACTLY)
	        .build());
	}
}
