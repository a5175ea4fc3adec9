/*
 * On dialog dismiss, discards the pending media selection and saves the typed publication text as
 * a draft under the key draft_social_me.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Main;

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
        // Each adapter check guards against the adapter, its item list or its holder image not
        // existing yet, so dismissing before any media was shown does not throw.
        if(mainActivity.mediaAdapter != null && mainActivity.mediaAdapter.items != null)
            mainActivity.mediaAdapter.items.clear();
        if(mainActivity.mediaAdapter != null && mainActivity.mediaAdapter.holder != null && mainActivity.mediaAdapter.holder.image != null)
            mainActivity.mediaAdapter.holder.image.setImageBitmap(null);
        Main.mediaList.clear();
        AppDataStore.putString2("draft_social_me", mainActivity.publicationText.getText().toString());
    }
}
