/*
 * Keeps the preview in step with the editor: after every edit, the whole content text is run
 * through the emoticon replacement and shown in previewText.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.sms.social.weezy.EditPublication;

public final class EditPublicationTextWatcher implements TextWatcher
{
	private EditPublication publication;
	
	public EditPublicationTextWatcher(EditPublication publication)
	{
		this.publication = publication;
	}
	
	@Override
	public final void afterTextChanged(Editable s)
	{
		// The full text is read from contentEditText again rather than taken from s, so each edit
		// rebuilds the whole preview.
		this.publication.previewText.setText(AppDataStore.replaceEmoticons(this.publication.contentEditText.getText().toString()));
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) { }
}
