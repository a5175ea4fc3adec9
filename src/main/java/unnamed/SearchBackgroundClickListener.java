/*
 * Makes a tap anywhere on the search background behave like a tap on the carrier search field
 * itself.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sms.social.weezy.APNList;

/**
 * Focuses the carrier search field and forces the soft keyboard to show.
 */
public final class SearchBackgroundClickListener implements View.OnClickListener {

    private APNList activity;
    private final EditText searchInput;

    public SearchBackgroundClickListener(final APNList activity, final EditText searchInput) {
        this.activity = activity;
        this.searchInput = searchInput;
    }

    @Override
    public final void onClick(final View v) {
        // The keyboard is requested only when the field actually took focus; a field that cannot
        // take focus gets nothing.
        if (this.searchInput.requestFocus()) {
            final InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, rather than only
            // while the field holds focus.
            imm.showSoftInput(this.searchInput, InputMethodManager.SHOW_FORCED);
        }
    }
}
