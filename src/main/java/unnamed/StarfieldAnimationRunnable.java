/*
 * Frame callback set by ChatStarfieldRunnable; each run calls drawFrame on whatever Starfield
 * chat.starfield holds at that moment.
 */
package unnamed;

final class StarfieldAnimationRunnable
    implements Runnable
{

    private ChatStarfieldRunnable parent;

    StarfieldAnimationRunnable(ChatStarfieldRunnable chatstarfieldrunnable)
    {
        parent = chatstarfieldrunnable;
    }

    public final void run()
    {
        parent.chat.starfield.drawFrame();
    }
}
