/*
 * Builds one page per entry of the host CommentDialog's tabs list, each page a ListView of the
 * conversation comments that belong to that tab. Which comments a page gets depends on whether the
 * host has publicationAdapter3 or chatHostFragment set, and on the page position. The ViewPager
 * inflates pages on demand and removes them again in destroyItem; the page view itself is the key
 * object.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sms.social.weezy.R;

import java.util.ArrayList;

public final class CommentPagerAdapter extends PagerAdapter {
    private CommentDialog host;

    public CommentPagerAdapter(CommentDialog dialog) {
        this.host = dialog;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public final int getCount() {
        return this.host.tabs.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return ((PageInfo) this.host.tabs.get(position)).title;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Stays empty when no branch below matches, e.g. chatHostFragment mode at position 2 or
        // higher, which also leaves that page with no comments.
        String currentName = "";
        LayoutInflater inflater = (LayoutInflater) this.host.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.pager_comment, container, false);
        ListView list = (ListView) rootView.findViewById(R.id.list);
        ArrayList comments = new ArrayList();
        int i;
        if (this.host.publicationAdapter3 != null) {
            // With an empty conversation name, page 0 collects comments whose userId and target
            // are both empty and labels them with the stored profile's label; any other page
            // collects comments sent by or addressed to that tab's id.
            if (this.host.conversation.name.equals("") && position == 0) {
                for (i = 0; i < this.host.conversation.extraParts.size(); i++) {
                    if (((Comment) this.host.conversation.extraParts.get(i)).userId.equals("") && ((Comment) this.host.conversation.extraParts.get(i)).target.equals("")) {
                        comments.add((Comment) this.host.conversation.extraParts.get(i));
                    }
                }
                currentName = XmlStore.loadProfileData().label;
            } else {
                for (i = 0; i < this.host.conversation.extraParts.size(); i++) {
                    if (((Comment) this.host.conversation.extraParts.get(i)).userId.equals(((PageInfo) this.host.tabs.get(position)).id) || ((Comment) this.host.conversation.extraParts.get(i)).target.equals(((PageInfo) this.host.tabs.get(position)).id)) {
                        comments.add((Comment) this.host.conversation.extraParts.get(i));
                    }
                }
                currentName = ((PageInfo) this.host.tabs.get(position)).name;
            }
        } else if (this.host.chatHostFragment != null) {
            // Page 0 takes comments with an empty userId or addressed to "you"; page 1 takes those
            // addressed to "all".
            if (position == 0) {
                for (i = 0; i < this.host.conversation.extraParts.size(); i++) {
                    if (((Comment) this.host.conversation.extraParts.get(i)).userId.equals("") || ((Comment) this.host.conversation.extraParts.get(i)).target.equals("you")) {
                        comments.add((Comment) this.host.conversation.extraParts.get(i));
                    }
                }
                currentName = ((PageInfo) this.host.tabs.get(position)).name;
            } else if (position == 1) {
                for (i = 0; i < this.host.conversation.extraParts.size(); i++) {
                    if (((Comment) this.host.conversation.extraParts.get(i)).target.equals("all")) {
                        comments.add((Comment) this.host.conversation.extraParts.get(i));
                    }
                }
                currentName = FriendStore.profile.carrier;
            }
        }
        // Only chatHostFragment mode passes a selected user id to the adapter; otherwise it gets
        // null.
        String selectedNumber = null;
        if (this.host.chatHostFragment != null) {
            selectedNumber = this.host.chatHostFragment.userId;
        }
        CommentAdapter adapter = new CommentAdapter(this.host, comments, currentName, selectedNumber);
        list.setAdapter(adapter);
        list.setFastScrollEnabled(true);
        // Scrolls to the last comment, e.g. index 4 of five comments.
        list.setSelection(adapter.getCount() - 1);
        // This same view is returned and later passed to destroyItem and isViewFromObject.
        container.addView(rootView, 0);
        return rootView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }
}
