/*
 * Marks FriendPage as not resumed through its static flag; the page argument is not kept.
 */
package unnamed;

import com.sms.social.weezy.FriendPage;

// Clears the static FriendPage.isResumed flag.
public final class PauseRunnable implements Runnable
{
    public PauseRunnable(FriendPage page)
    {
    }

    public final void run()
    {
        FriendPage.isResumed = false;
    }
}
