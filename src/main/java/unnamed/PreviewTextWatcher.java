/*
 * Keeps a live preview of the comment typed in no-emoji mode. After each edit, non-empty text
 * shows the preview with the profile label and ': ' as prefix, followed by the text with emoticons
 * replaced. Empty text hides it.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class PreviewTextWatcher implements TextWatcher
{
    private final RelativeLayout footer;
    private final TextView preview;
    private CommentDialog fragment;

    PreviewTextWatcher(CommentDialog fragment, RelativeLayout footer, TextView preview)
    {
        this.fragment = fragment;
        this.footer = footer;
        this.preview = preview;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // Reads the dialog's plainEditText rather than the editable argument. This watcher is only
        // attached in no-emoji mode, where that field is set.
        if(this.fragment.plainEditText.getText().toString().length() > 0)
        {
            // GONE makes an empty preview take no space, and the first typed character brings it
            // back.
            if(this.footer.getVisibility() == View.GONE)
            {
                this.footer.setVisibility(View.VISIBLE);
            }

            this.preview.setText(AppUtils.buildBoldPrefixText(new StringBuilder(String.valueOf(XmlStore.loadProfileData().label)).append(": ").toString(),
                    AppDataStore.replaceEmoticons(this.fragment.plainEditText.getText().toString())));
        }
        else
        {
            this.footer.setVisibility(View.GONE);
        }

    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count)
    {
    }
}
