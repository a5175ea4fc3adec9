/*
 * Writes a row checkbox's state into ChatListAdapter.checkedStates at the position it was made
 * for; getView creates one per bind. Nothing is stored while the array is null.
 */
package unnamed;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
    private ChatListAdapter adapter;
    private final int position;

    CheckedChangeListener(final ChatListAdapter adapter, final int position)
    {
        this.adapter = adapter;

        this.position = position;
    }

    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b)
    {
        if (this.adapter.checkedStates != null) {
            this.adapter.checkedStates[this.position] = b;
        }
    }
}
