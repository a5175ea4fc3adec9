/*
 * Opens a friend's page from a contact menu entry. The side menu first switches to its content.
 * FriendPage is started with the friend's id, number and name only when the friend's profile.xml
 * exists and AppUtils.hasPermission allows it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.WeezyService;

import java.io.File;

final class FriendClickListener implements View.OnClickListener
{
    private final Friend friend;
    private ContactMenuRunnable host;

    FriendClickListener(ContactMenuRunnable host, Friend friend)
    {
        this.host = host;
        this.friend = friend;
    }

    @Override
    public final void onClick(View view)
    {
        host.parent.menuHost.sideMenu.showContent();
        // The path is <social dir>/<friend id>/profile.xml. Without that file, or without
        // permission, the click only shows the menu content.
        File profileFile = new File(new StringBuilder(String.valueOf(WeezyService.getSocialDir())).append("/").append(this.friend.id).append("/profile.xml").toString());
        if(profileFile.exists() && AppUtils.hasPermission((Context)this.host.parent.menuHost.chat, 5))
        {
            Intent intent = new Intent(this.host.parent.menuHost.chat, FriendPage.class);
            intent.addFlags(67108864);
            intent.putExtra("id", this.friend.id);
            intent.putExtra("address", this.friend.numero);
            intent.putExtra("name", this.friend.name);
            this.host.parent.menuHost.chat.startActivity(intent);
        }
    }
}
