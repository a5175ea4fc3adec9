/*
 * Toggles the preview's like state for one row, redraws the list, and moves the shown like total
 * up or down by one.
 */
package unnamed;

import android.view.View;

final class LikeClickListener implements View.OnClickListener {
	private final int position;
	
	private PublicationAdapter2 adapter;

	LikeClickListener(PublicationAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// Liking sets the row's flag to true and adds one; unliking sets it to false and subtracts
		// one. Since likeCount starts at 0 with every flag false, it stays equal to the number of
		// true flags.
		if (!(Boolean) adapter.likedStates.get(position)) {
			adapter.likedStates.set(position, true);
			adapter.notifyDataSetChanged();
			adapter.likeCount++;
			adapter.preview.likeCountView.setText(String.valueOf(adapter.likeCount));
		} else {
			adapter.likedStates.set(position, false);
			adapter.notifyDataSetChanged();
			adapter.likeCount--;
			adapter.preview.likeCountView.setText(String.valueOf(adapter.likeCount));
		}
	}
}
