/*
 * Bridges APNList's search field to its carrier filter; of the three TextWatcher callbacks only
 * afterTextChanged acts.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.sms.social.weezy.APNList;

/**
 * Filters the carrier list of APNList with the text of its search field.
 */
public final class ApnSearchWatcher implements TextWatcher {

    private APNList activity;

    public ApnSearchWatcher(final APNList activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Each edit passes the field's full current text rather than the changed span, so typing,
        // deleting and pasting all refilter the same way.
        APNList.filterMmsCarriers(this.activity, s.toString());
    }
}
