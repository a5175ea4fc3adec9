/*
 * Frame callback that ThemeApplyListener sets on the Starfield it builds for a named theme with
 * transparent green; each run calls drawFrame.
 */
package unnamed;

final class DefaultStarfieldRunnable
    implements Runnable
{

    private ThemeApplyListener parent;

    DefaultStarfieldRunnable(ThemeApplyListener themeapplylistener)
    {
        parent = themeapplylistener;
    }

    public final void run()
    {
        parent.parent.chat.starfield.drawFrame();
    }
}
