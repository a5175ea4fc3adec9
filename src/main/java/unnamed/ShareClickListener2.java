/*
 * Dialog click handler that picks SMS recipients for sharing a profile picture according to the
 * adapter's share mode. It then opens the publisher's SMS dialog with those numbers, a share type,
 * the picture's path under the social directory's Profile folder, and the first stored profile id.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.WeezyService;

import java.util.List;

final class ShareClickListener2 implements DialogInterface.OnClickListener {
  private PublicationAdapter3 adapter;

  private final String profileId;

  ShareClickListener2(PublicationAdapter3 publicationAdapter3, String s) {
    this.adapter = publicationAdapter3;
    profileId = s;
  }

  public final void onClick(DialogInterface dialog, int which) {
    String recipients = "";
    String shareType = "share";

    switch (adapter.shareMode) {
      case 0:
        // Mode 0 shares with every friend when the visibility filter is empty. Otherwise it uses
        // only the comma-separated ids in the filter; "3,7" gives two ids.
        recipients = PublicationAdapter3.visibilityFilter.equals("") ? FriendStore.getAllFriendNumeros() : FriendStore.getFriendNumerosByIds(PublicationAdapter3.visibilityFilter.split(","));
        shareType = "share";
        break;
      case 1:
        List data = FriendStore.getFriendsList(false);
        String[] friendArray = new String[PublicationAdapter3.selections.length];
        // Mode 1 treats each selection as an index into a freshly loaded friends list, so every
        // selection must be a valid position in that list.
        for (int index = 0; index < PublicationAdapter3.selections.length; index++) {
          friendArray[index] = ((Friend) data.get(PublicationAdapter3.selections[index])).id;
        }
        recipients = FriendStore.getFriendNumerosByIds(friendArray);
        shareType = "share_you";
        break;
      case 2:
        // Mode 2 uses every id from getFriendIds(false). Any other mode leaves recipients empty
        // with type "share".
        recipients = FriendStore.getFriendNumerosByIds(FriendStore.getFriendIds(false));
        shareType = "share_you";
        break;
    }

    this.adapter.activity.publisher.showSmsDialog(recipients, shareType, new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/Profile/").append(this.profileId).append(".jpg").toString(), XmlStore.loadProfileData().ids[0]);
  }
}
