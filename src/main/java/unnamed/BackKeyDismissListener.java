package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.sms.social.weezy.Main;

// Key listener of Main's dialog: a released, not canceled Back key closes the
// smiley popup if it is showing; all other keys are passed through.
public final class BackKeyDismissListener
implements android.content.DialogInterface.OnKeyListener
{
    private Main main;

    public BackKeyDismissListener(Main main)
    {
        this.main = main;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Only a released, not canceled Back key is handled. Its down event and all other keys
        // return false and pass through.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled())
        {
            if(main.emojiKeyboard.popup.isShowing())
            {
                main.emojiKeyboard.popup.dismiss();
            }
            else
            {
                return false;
            }
            // Consuming Back keeps the dialog open while only the popup closes. With no popup
            // showing, false lets the dialog handle Back as usual.
            return true;
        }
        return false;
    }

}
