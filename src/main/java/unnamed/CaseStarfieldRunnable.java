/*
 * Frame callback that ThemeApplyListener sets for theme index 2; each run calls drawFrame on the
 * chat's current starfield.
 */
package unnamed;

final class CaseStarfieldRunnable
    implements Runnable
{

    private ThemeApplyListener parent;

    CaseStarfieldRunnable(ThemeApplyListener themeapplylistener)
    {
        parent = themeapplylistener;
    }

    public final void run()
    {
        parent.parent.chat.starfield.drawFrame();
    }
}
