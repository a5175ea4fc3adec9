/*
 * Item handler for the picture/animation choice list. It first creates the app directories.
 * Position 0 then starts image picking with request code 3, and position 1 opens the fragment's
 * animation dialog.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class PictureOptionItemListener implements AdapterView.OnItemClickListener {
    private PictureOptionsClickListener owner;

    PictureOptionItemListener(PictureOptionsClickListener pictureOptionsClickListener) {
        this.owner = pictureOptionsClickListener;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        AppUtils.createAppDirectories();
        switch (position) {
            case 0:
                AppUtils.pickImage(owner.fragment.getActivity(), 3);
                break;
            case 1:
                AssistantPageFragment.showAnimationDialog(owner.fragment);
                break;
            // Other positions do nothing beyond creating the directories.
            default:
                break;
        }
    }
}
