/*
 * Deletes one recent activity at a fixed position: the stored list is loaded, the entry is removed
 * and the list is saved back, then the same index is removed from the adapter and the list is
 * redrawn.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.RecentActivities;

import java.util.List;

public final class RecentActivityRemoveListener implements DialogInterface.OnClickListener {
    private RecentActivities activities;
    private final int position;

    public RecentActivityRemoveListener(RecentActivities activities, int position) {
        this.activities = activities;
        this.position = position;
    }

    public final void onClick(DialogInterface dialog, int which) {
        RecentActivities recentActivities = this.activities;
        int i = this.position;
        List oldActivities = AppDataStore.loadActivities(recentActivities);
        // The stored order and the adapter order must match, because one index removes the entry
        // from both.
        oldActivities.remove(i);
        AppDataStore.saveActivities(recentActivities, oldActivities);
        this.activities.activityAdapter.items.remove(this.position);
        this.activities.activityAdapter.notifyDataSetChanged();
    }
}
