/*
 * On a long press of a friend-page post's image slider, passes only the user's own posts (empty
 * name) to PublicationAdapter.resendPublication.
 */
package unnamed;

import android.view.View;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

final class SliderLongClickListener2 implements BaseSliderView.OnSliderLongClickListener {
    private PublicationAdapter owner;
    private final int position;

    SliderLongClickListener2(PublicationAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final boolean onSliderLongClick(BaseSliderView slider, View view) {
        boolean result = false;

        if (((AttachmentItem) FriendStore.profile.messages.get(this.position)).name.equals("")) {
            PublicationAdapter.resendPublication(this.owner, this.position, ((AttachmentItem) FriendStore.profile.messages.get(this.position)).body);
            result = true;
        }

        // True marks the long press as handled; any other post returns false.
        return result;
    }
}
