/*
 * On a long press of a feed post's image slider, hands only the user's own posts (empty name) to
 * PublicationAdapter3.resendPublication.
 */
package unnamed;

import android.view.View;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

final class FeedSliderLongClickListener implements BaseSliderView.OnSliderLongClickListener {
    private PublicationAdapter3 owner;
    private final int position;

    FeedSliderLongClickListener(PublicationAdapter3 owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final boolean onSliderLongClick(BaseSliderView baseSliderView, View view) {
        boolean result = false;

        if (((AttachmentItem) XmlStore.loadPostData().items.get(this.position)).name.equals("")) {
            PublicationAdapter3.resendPublication(this.owner, this.position, ((AttachmentItem) XmlStore.loadPostData().items.get(this.position)).body);
            result = true;
        }

        // True consumes the long press; for any other post, false lets it pass on to other
        // handlers.
        return result;
    }
}
