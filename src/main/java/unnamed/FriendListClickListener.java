/*
 * Handles a tap on a friend row in an expandable list by opening FriendPage for that friend,
 * passing the friend's id, numero (as "address") and name as extras. The child position indexes
 * straight into the friend list, and the group position is not used.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.util.List;

final class FriendListClickListener implements ExpandableListView.OnChildClickListener {
    private PublicationAdapter3 owner;
    private final List friends;

    FriendListClickListener(PublicationAdapter3 owner, List friendList) {
        this.owner = owner;
        this.friends = friendList;
    }

    public final boolean onChildClick(ExpandableListView listView, View view, int groupPosition, int childPosition, long id) {
        // FriendPage is only started when the friend's folder under the social directory holds a
        // profile.xml; otherwise the tap does nothing, though it is still reported as handled.
        if(new File(WeezyService.getSocialDir() + "/" + ((Friend)this.friends.get(childPosition)).id + "/profile.xml").exists()) {
            Intent i = new Intent(this.owner.activity, FriendPage.class);
            i.addFlags(67108864);
            i.putExtra("id", ((Friend)this.friends.get(childPosition)).id);
            i.putExtra("address", ((Friend)this.friends.get(childPosition)).numero);
            i.putExtra("name", ((Friend)this.friends.get(childPosition)).name);
            this.owner.activity.startActivity(i);
        }

        return true;
    }
}
