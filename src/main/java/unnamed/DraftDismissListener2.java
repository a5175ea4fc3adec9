package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Main;

/**
 * On dismiss, each draft part is null-checked on its own, so a partly built draft still clears.
 * The input text is saved under "draft_social_me" after the clearing.
 */
public final class DraftDismissListener2
implements android.content.DialogInterface.OnDismissListener
{

    private Main mainActivity;

    public DraftDismissListener2(Main mainactivity)
    {
        mainActivity = mainactivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface)
    {
        if(mainActivity.draft != null && mainActivity.draft.items != null)
            mainActivity.draft.items.clear();
        if(mainActivity.draft != null && mainActivity.draft.preview != null && mainActivity.draft.preview.image != null)
            mainActivity.draft.preview.image.setImageBitmap(null);
        Main.pendingItems.clear();
        AppDataStore.putString2("draft_social_me", mainActivity.inputField.getText().toString());
    }
}
