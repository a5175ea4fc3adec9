/*
 * The emoji popup's backspace callback is used to open PrefActivity at preference page 7, for a
 * result under request code 99, instead of editing text. The activity comes from the
 * EmojiPopupHelper that owns the popup.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.sms.social.weezy.PrefActivity;

import github.ankushsachdeva.emojicon.EmojiconsPopup;

final class BackspaceClickListener
implements EmojiconsPopup.OnEmojiconBackspaceClickedListener
{
    private EmojiPopupHelper helper;

    BackspaceClickListener(final EmojiPopupHelper helper) { this.helper = helper; }

    @Override
    public final void onEmojiconBackspaceClicked(final View v) {
        helper.activity.startActivityForResult(
           new Intent(helper.activity, PrefActivity.class)
           .putExtra("prefPage", 7),
           99
        );
    }
}
