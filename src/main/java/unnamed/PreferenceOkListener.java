/*
 * Writes the two per-friend preference flags when the preference dialog is confirmed, reading the
 * list of checked indices passed in at construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.FriendPage;

import java.util.ArrayList;

// OK button of the friend preference dialog.
// Stores "note_friend<pageId>" (index 0 checked) and
// "restrict_friend<pageId>" (index 1 checked).
public final class PreferenceOkListener
implements android.content.DialogInterface.OnClickListener
{
    private FriendPage friendPage;
    private final ArrayList selectedItems;

    public PreferenceOkListener(FriendPage page, ArrayList list)
    {
        friendPage = page;
        selectedItems = list;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // Both keys are written on every confirm, so an unchecked index stores false over an
        // earlier true; the key is the prefix plus pageId, e.g. note_friend42 for page id 42.
        if(selectedItems.contains(Integer.valueOf(0)))
            AppDataStore.putBoolean2((new StringBuilder("note_friend")).append(friendPage.pageId).toString(), true);
        else
            AppDataStore.putBoolean2((new StringBuilder("note_friend")).append(friendPage.pageId).toString(), false);

        // contains() compares boxed Integers by value, so index 1 matches however it was boxed
        // when added.
        if(selectedItems.contains(Integer.valueOf(1)))
            AppDataStore.putBoolean2((new StringBuilder("restrict_friend")).append(friendPage.pageId).toString(), true);
        else
            AppDataStore.putBoolean2((new StringBuilder("restrict_friend")).append(friendPage.pageId).toString(), false);
    }
}
