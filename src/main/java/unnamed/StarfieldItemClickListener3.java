/*
 * Item handler that opens CustomizeStarfield for the assistant with request code 11, whichever
 * item is clicked.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sms.social.weezy.CustomizeStarfield;

final class StarfieldItemClickListener3 implements AdapterView.OnItemClickListener {
    private AssistantPageFragment fragment;

    StarfieldItemClickListener3(AssistantPageFragment owner) {
        this.fragment = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // Because it is started from the activity, the result reaches the activity's
        // onActivityResult rather than the fragment's.
        fragment.getActivity().startActivityForResult(new Intent(fragment.getActivity(), CustomizeStarfield.class)
                .putExtra("assistant", true), 11);
    }
}
