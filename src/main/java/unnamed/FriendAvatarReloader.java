/*
 * Loads a friend's avatar.png from their folder under the social directory into the page's overlay
 * image when run. Its code matches FriendAvatarLoader.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.WeezyService;

final class FriendAvatarReloader implements Runnable
{
	private final Friend friend;
	private final FriendPage page;
	
	FriendAvatarReloader(Friend friend, FriendPage page)
	{
		this.friend = friend;
		this.page = page;
	}
	
	public final void run()
	{
		// The path is rebuilt on each run from the friend's id, so changes to the file show up on
		// the next run.
		ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/" + this.friend.id + "/avatar.png", this.page.overlayImage, new DisplayImageOptions.Builder()
		    .imageScaleType(ImageScaleType.EXACTLY)
		    .build());
	}
}
