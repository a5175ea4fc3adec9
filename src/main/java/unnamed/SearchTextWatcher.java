/*
 * Watches the chat search field. It swaps the field's icon between search and backspace as the
 * text becomes non-empty or empty, and schedules the supplied search runnable one second after the
 * latest edit.
 */
package unnamed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.sms.social.weezy.R;

final class SearchTextWatcher
implements TextWatcher
{
    private ChatSearchMenu menuHost;
    private final Handler handler;
    private final Runnable searchRunnable;
    /**
     * The view whose image switches between the search and backspace icons.
     */
    private final ImageView iconView;


    SearchTextWatcher(final ChatSearchMenu chatSearchMenu,
                      final ImageView drawer,
                      final Handler handler,
                      final Runnable searchRunnable) {
        this.menuHost = chatSearchMenu;
        this.iconView = drawer;
        this.handler = handler;
        this.searchRunnable = searchRunnable;
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) { }
    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) { }
    @Override
    public final void afterTextChanged(final Editable s) {
        // swap between search and backspace icon only when the state changes
        if (menuHost.searchInput.getText().length() > 0 && !menuHost.searching) {
            // Reached only on the first non-empty edit; later characters skip this branch because
            // searching is already true.
            iconView.setImageResource(R.drawable.ic_backspace);
            menuHost.searching = true;
        } else if (menuHost.searchInput.getText().length() == 0) {
            iconView.setImageResource(R.drawable.ic_search);
            menuHost.searching = false;
            ChatSearchMenu.searchQuery = "";
        }
        // debounce: run the search one second after the last edit
        handler.removeCallbacks(searchRunnable);
        // Example: typing "abc" within a second cancels the searches posted after "a" and "b", so
        // only one search runs, a second after "c". Clearing the field has already reset the
        // shared query before that delayed run.
        handler.postDelayed(searchRunnable, 1000L);
    }
}
