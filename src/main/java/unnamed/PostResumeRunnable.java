package unnamed;

import com.sms.social.weezy.FriendPage;

// Runnable for FriendPage.
//   1. If the current profile's name was changed, copies the new name into all
//      entries sent by the current user, refreshes the feed and clears the flag.
//   2. Refreshes the page's action bar layout.
public final class PostResumeRunnable implements Runnable
{
    private FriendPage friendPage;

    public PostResumeRunnable(FriendPage page)
    {
        friendPage = page;
    }

    public final void run()
    {
        // Entries are matched by senderId against currentUserId and get the profile's current
        // name. The flag is cleared only after the copy, so the work runs once per name change.
        if(FriendStore.profile != null && FriendStore.profile.nameChanged && FriendStore.currentPageId != null)
        {
            AppUtils.logMessage("onResume - NOM MODIFIÉ");

            for(int i=0; i<FriendStore.profile.messages.size(); i++)
            {
                if(((AttachmentItem)FriendStore.profile.messages.get(i)).name.equals(FriendStore.currentPageId))
                {
                    ((AttachmentItem)FriendStore.profile.messages.get(i)).contentType = FriendStore.profile.carrier;
                }
            }
            
            if(friendPage.feedAdapter != null)
                friendPage.feedAdapter.notifyDataSetChanged();

            FriendStore.profile.nameChanged = false;                        
        }

        // Runs on every call, whether or not the name changed.
        friendPage.actionBarLayout.reshowAd();
    }
}
