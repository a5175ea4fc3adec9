/*
 * Click handler that shows a list dialog titled with the "use" string, offering picture and
 * animation. Selections are passed to PictureOptionItemListener.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.R;

final class PictureOptionsClickListener implements View.OnClickListener {
    AssistantPageFragment fragment;

    PictureOptionsClickListener(AssistantPageFragment owner) {
        this.fragment = owner;
    }

    @Override
    public final void onClick(View v) {
        final String picture = fragment.getString(R.string.picture), animation = fragment.getString(R.string.animation);
        // This order fixes the positions PictureOptionItemListener switches on: picture is 0 and
        // animation is 1.
        final String[] items = {picture, animation};
        final CustomDialogBuilder screenshots = new CustomDialogBuilder(fragment.getActivity(),
                fragment.getString(R.string.use), null, ChatList.accentColor);
        screenshots.setListItems(items, new PictureOptionItemListener(this));
        screenshots.show();
    }
}
