package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.FriendPage;

// Confirm button of the edit-post dialog: passes the stored values on to the
// feed adapter of FriendPage.
public final class EditConfirmListener
implements android.content.DialogInterface.OnClickListener
{
    private FriendPage friendPage;
    private final int position;
    private final String first;
    private final String second;
    private final String[] items;

    /**
     * The values are fixed when the dialog is built, and a click applies those values. The array
     * is kept by reference, so later changes to it are visible at click time.
     */
    public EditConfirmListener(FriendPage page, int index, String firstText, String secondText, String itemArray[])
    {
        friendPage = page;
        position = index;
        first = firstText;
        second = secondText;
        items = itemArray;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        friendPage.feedAdapter.editPublication(position, first, second, items);
    }
}
