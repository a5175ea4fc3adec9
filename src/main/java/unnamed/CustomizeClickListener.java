/*
 * Click handler that sets the shared assistant preview mode to 2 and opens the Customize screen.
 * It flags the intent with the "assistant" extra and starts it from the owning fragment.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.sms.social.weezy.Assistant;
import com.sms.social.weezy.Customize;

final class CustomizeClickListener implements View.OnClickListener {
    private AssistantPageFragment fragment;

    CustomizeClickListener(AssistantPageFragment owner) {
        this.fragment = owner;
    }

    @Override
    public final void onClick(View v) {
        Assistant.previewMode = 2;
        fragment.startActivity(new Intent(fragment.getActivity(), Customize.class).putExtra("assistant", true));
    }
}
