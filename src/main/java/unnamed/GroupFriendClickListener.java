/*
 * Handles taps on friends shown under the first two groups of an expandable list by opening
 * FriendPage for the tapped friend. Each group has its own list of Integer positions that maps a
 * child index to an entry in the shared friend list, so one friend list serves both groups without
 * copying it. Taps in any group other than 0 or 1 are consumed without effect.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.util.List;

final class GroupFriendClickListener implements ExpandableListView.OnChildClickListener {
    private PublicationAdapter3 owner;
    private final List friends;
    /**
     * For each child of group 0, holds that friend's position in friends; for example,
     * firstGroupIndexes = [4, 7] makes child 1 open friends.get(7).
     */
    private final List firstGroupIndexes;
    /**
     * Same mapping for the children of group 1.
     */
    private final List secondGroupIndexes;

    GroupFriendClickListener(PublicationAdapter3 owner, List friendList, List firstIndexes, List secondIndexes) {
        this.owner = owner;

        this.friends = friendList;
        this.firstGroupIndexes = ((List)firstIndexes);
        this.secondGroupIndexes = ((List)secondIndexes);
    }

    public final boolean onChildClick(ExpandableListView listView, View view, int groupIndex, int childIndex, long id) {
        AppUtils.logMessage("groupPosition: " + groupIndex);
        if(groupIndex == 0) {
            // The child index is first translated through the group's index list. The friend's
            // profile.xml must then exist under the social directory before FriendPage is started
            // with the friend's id, numero and name.
            if(new File(WeezyService.getSocialDir() + "/" + ((Friend)this.friends.get(((int)(((Integer)this.firstGroupIndexes.get(childIndex)))))).id + "/profile.xml").exists()) {
                Intent i = new Intent(this.owner.activity, FriendPage.class);
                i.addFlags(67108864);
                i.putExtra("id", ((Friend)this.friends.get(((int)(((Integer)this.firstGroupIndexes.get(childIndex)))))).id);
                i.putExtra("address", ((Friend)this.friends.get(((int)(((Integer)this.firstGroupIndexes.get(childIndex)))))).numero);
                i.putExtra("name", ((Friend)this.friends.get(((int)(((Integer)this.firstGroupIndexes.get(childIndex)))))).name);
                this.owner.activity.startActivity(i);
            }
        }
        else if(groupIndex == 1) {
            if(new File(WeezyService.getSocialDir() + "/" + ((Friend)this.friends.get(((int)(((Integer)this.secondGroupIndexes.get(childIndex)))))).id + "/profile.xml").exists()) {
                Intent i = new Intent(this.owner.activity, FriendPage.class);
                i.addFlags(67108864);
                i.putExtra("id", ((Friend)this.friends.get(((int)(((Integer)this.secondGroupIndexes.get(childIndex)))))).id);
                i.putExtra("address", ((Friend)this.friends.get(((int)(((Integer)this.secondGroupIndexes.get(childIndex)))))).numero);
                i.putExtra("name", ((Friend)this.friends.get(((int)(((Integer)this.secondGroupIndexes.get(childIndex)))))).name);
                this.owner.activity.startActivity(i);
            }
        }

        // Returning true marks the click as handled in every case, including when no page was
        // opened.
        return true;
    }
}
