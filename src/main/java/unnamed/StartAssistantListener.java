/*
 * Dialog click listener that starts the Assistant activity from the stored context, whatever
 * button it is attached to, bringing an Assistant already in the task to the front instead of
 * stacking another copy.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.sms.social.weezy.Assistant;

/**
 * Opens the profile assistant from the "missing profile" alert.
 */
public final class StartAssistantListener implements DialogInterface.OnClickListener {

    private Context context;

    public StartAssistantListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.context.startActivity(new Intent(this.context, Assistant.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }
}
