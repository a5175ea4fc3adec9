/*
 * Click handler that makes sure the app directories exist, then starts image picking from the
 * activity with request code 2.
 */
package unnamed;

import android.view.View;

final class PictureChooserClickListener implements View.OnClickListener {
    private AssistantPageFragment fragment;

    PictureChooserClickListener(AssistantPageFragment owner) {
        this.fragment = owner;
    }

    @Override
    public final void onClick(final View v) {
        AppUtils.createAppDirectories();
        AppUtils.pickImage(fragment.getActivity(), 2);
    }
}
