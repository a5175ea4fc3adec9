/*
 * Shows the chat menu's social-page entry for a friend whose number matched the chat address. It
 * reveals the row and its divider, sets the friend's name and an avatar, and wires the row's click
 * to FriendClickListener. ContactSearchRunnable posts it through runOnUiThread because it changes
 * views.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.io.File;

final class ContactMenuRunnable
implements Runnable
{
    /**
     * Gives nested listeners a path back to the search menu and the chat.
     */
    ContactSearchRunnable parent;
    private final Friend contact;

    ContactMenuRunnable(final ContactSearchRunnable parent, final Friend friend) {
        this.parent = parent;
        this.contact = friend;
    }

    @Override
    public final void run() {
        final LinearLayout layout = (LinearLayout) parent.menuHost.chat.findViewById(
           R.id.layout_menu_social_page);
        layout.setVisibility(View.VISIBLE);
        layout.setOnClickListener(new FriendClickListener(this, contact));

        final LinearLayout divider = (LinearLayout) parent.menuHost.chat.findViewById(
           R.id.divider_menu_social_page);
        divider.setVisibility(View.VISIBLE);
        ((TextView) parent.menuHost.chat.findViewById(R.id.txt_menu_social_page)).setText(
           contact.name);

        // Stored on the menu host, so the icon view stays reachable after this runnable finishes.
        parent.menuHost.menuIcon = ((ImageView) parent.menuHost.chat.findViewById(
           R.id.img_menu_ic_social_page));

        if (new File(WeezyService.getSocialDir() + "/" + contact.id + "/",
                     "avatar.png").exists()) {
            ImageLoader.getInstance().displayImage(
               "file://" + WeezyService.getSocialDir() + "/" + contact.id + "/avatar.png",
               parent.menuHost.menuIcon,
               new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
                                                .build()
            );
        } else {
            // Without a saved avatar, the bundled overlay drawable is decoded and turned into a
            // circular avatar by AppUtils.
            parent.menuHost.menuIcon.setImageBitmap(
               AppUtils.createCircleAvatar(
                  BitmapFactory.decodeResource(
                     parent.menuHost.chat.getResources(),
                     R.drawable.overlay
                  ),
                  150,
                  5,
                  false,
                  0
               )
            );
        }
    }
}
