/*
 * Shows a friend's stored avatar in the page's overlay image once it runs. It loads avatar.png
 * from that friend's folder under the social directory with Universal Image Loader.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.WeezyService;

final class FriendAvatarLoader implements Runnable
{
	private final Friend friend;
	private final FriendPage page;
	
	FriendAvatarLoader(Friend friend, FriendPage page)
	{
		this.friend = friend;
		this.page = page;
	}
	
	public final void run()
	{
		ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/" + this.friend.id + "/avatar.png", this.page.overlayImage, new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.build());
	}
}
