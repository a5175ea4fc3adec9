/*
 * Dialog click handler that, when pressed, forwards a post-edit request to the main activity's
 * feed adapter; the choice, key, value and options are all fixed at construction, and the clicked
 * button index is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Main;

public final class ActionChoiceClickListener
implements android.content.DialogInterface.OnClickListener
{

    private final int choice;
    private final String key;
    private Main mainActivity;
    private final String options[];
    private final String value;

    public ActionChoiceClickListener(Main mainactivity, int i, String s, String s1, String as[])
    {
        mainActivity = mainactivity;
        choice = i;
        key = s;
        value = s1;
        options = as;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        mainActivity.feedAdapter.editPost(choice, key, value, options);
    }
}
