/*
 * Click handler that opens the birth-date picker for the given button. It passes the owning
 * fragment and that button to the fragment's static helper, so the chosen date can later be
 * written back onto the same button.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

final class ButtonActionListener implements View.OnClickListener {
    private final Button button;
    private AssistantPageFragment fragment;

    ButtonActionListener(AssistantPageFragment owner, Button button) {
        this.fragment = owner;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        AssistantPageFragment.showBirthDatePicker(fragment, button);
    }
}
