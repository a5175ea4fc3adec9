/*
 * Keeps the list of ticked item indexes for the visibility picker, adding an index when it is
 * ticked and removing it when it is unticked.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;

final class FriendMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
    private final ArrayList selected;

    FriendMultiChoiceListener(final VisibilityItemSelectedListener listener, final ArrayList selected)
    {
        this.selected = selected;
    }

    public final void onClick(final DialogInterface dialogInterface, final int n, final boolean b)
    {
        if (b) {
            this.selected.add(n);
        }
        else if (this.selected.contains(n)) {
            // Integer.valueOf selects remove(Object), which removes the value n instead of the
            // element at index n.
            this.selected.remove(Integer.valueOf(n));
        }
    }
}
