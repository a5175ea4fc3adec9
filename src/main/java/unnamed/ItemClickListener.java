/*
 * Opens an attachment on click. openAttachment gets a two-item array: the entry at index in the
 * visible message's recipients list, then the text given at construction.
 */
package unnamed;

import android.view.View;

/*
 
 	On item click listener
 

*/

 final class ItemClickListener implements View.OnClickListener {
	
	private ChatAdapter adapter;
	private final int position;
	private final int index;
	private final String text;
	
	 ItemClickListener(ChatAdapter adapter, int position, int index, String text) {
		this.adapter = adapter;
		this.position = position;
		this.index = index;
		this.text = text;
	}

	@Override
	public void onClick(View view) {
		adapter.openAttachment(new String[] { (String) ((ScheduledMessage)adapter.getVisibleMessages().get(position)).recipients.get(index), text });
	}

}
