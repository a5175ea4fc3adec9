/*
 * Calls showAtBottom on the helper's popup; EmojiPopupHelper posts this with a 100 ms delay.
 */
package unnamed;

final class ShowPopupRunnable
implements Runnable
{
    private EmojiPopupHelper helper;

    ShowPopupRunnable(final EmojiPopupHelper helper) { this.helper = helper; }

    @Override
    public final void run() { helper.popup.showAtBottom(); }
}
