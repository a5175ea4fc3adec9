package unnamed;

import android.view.View;

final class ContentLongClickListener implements View.OnLongClickListener {
    private PublicationAdapter3 owner;
    private final int position;

    ContentLongClickListener(PublicationAdapter3 owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        boolean result = false;

        // Only my own posts (empty name) get the resend options; false leaves the long press
        // unconsumed.
        if (((AttachmentItem) XmlStore.loadPostData().items.get(this.position)).name.equals("")) {
            PublicationAdapter3.resendPublication(this.owner, this.position, ((AttachmentItem) XmlStore.loadPostData().items.get(this.position)).body);
            result = true;
        }

        return result;
    }
}
