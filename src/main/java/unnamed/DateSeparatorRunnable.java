/*
 * Inserts placeholder entries, each carrying a timestamp and empty text fields, into the filtered
 * message list. One goes at the top and one wherever consecutive matches fall on different days,
 * and the adapter is then refreshed.
 */
package unnamed;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

final class DateSeparatorRunnable
implements Runnable
{
    private SearchQueryRunnable parent;

    DateSeparatorRunnable(final SearchQueryRunnable parent) { this.parent = parent; }
    @Override
    public final void run() {
        // The leading entry copies the first match's timestamp; an empty result gets no entries at
        // all.
        if (parent.parent.menuHost.chat.messageAdapter.filteredMessages.size() > 0)
            parent.parent.menuHost.chat.messageAdapter.filteredMessages.add(0, new ScheduledMessage(
               "",
               "",
               ((ScheduledMessage) parent.parent.menuHost.chat.messageAdapter.filteredMessages.get(0)).timestamp,
               0,
               "",
               "",
               null,
               null,
               true,
               true,
               true,
               -1
            ));
        if (parent.parent.menuHost.chat.messageAdapter.filteredMessages.size() > 2)
            for (int c = 2; c < parent.parent.menuHost.chat.messageAdapter.filteredMessages.size(); c++) {
                final long current = ((ScheduledMessage) parent.parent.menuHost.chat.messageAdapter.filteredMessages.get(c)).timestamp;
                if (!DateUtils.isSameDay(new Date(current), new Date(
                    ((ScheduledMessage) parent.parent.menuHost.chat.messageAdapter.filteredMessages.get(c - 1)).timestamp))
                )
                    parent.parent.menuHost.chat.messageAdapter.filteredMessages.add(
                       c,
                       new ScheduledMessage(
                          "",
                          "",
                          current,
                          0,
                          "",
                          "",
                          null,
                          null,
                          true,
                          true,
                          true,
                          -1
                       )
                    );
            }
        // Called once, after all inserts.
        parent.parent.menuHost.chat.messageAdapter.notifyDataSetChanged();
    }
}
