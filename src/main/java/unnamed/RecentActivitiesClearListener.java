/*
 * Clears all recent activities when the dialog button is pressed: the five stored activity keys
 * are removed through PreferenceListStore, then the adapter's items are emptied and the list is
 * redrawn.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.RecentActivities;

public final class RecentActivitiesClearListener implements DialogInterface.OnClickListener {
    private RecentActivities activities;

    public RecentActivitiesClearListener(RecentActivities activities) {
        this.activities = activities;
    }

    public final void onClick(DialogInterface dialog, int which) {
        RecentActivities recentActivities = this.activities;
        PreferenceListStore store = new PreferenceListStore(recentActivities);
        store.remove2("activity_id");
        store.remove2("activity_type");
        store.remove2("activity_content");
        store.remove2("activity_date");
        store.remove2("activity_infos");
        // Storage and adapter are cleared together, so the screen matches what is stored.
        this.activities.activityAdapter.items.clear();
        this.activities.activityAdapter.notifyDataSetChanged();
    }
}
