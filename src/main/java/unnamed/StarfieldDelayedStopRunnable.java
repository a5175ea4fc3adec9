/*
 * Draws one frame of the current starfield view; StarfieldItemClickListener installs it as that
 * view's frameCallback.
 */
package unnamed;

final class StarfieldDelayedStopRunnable implements Runnable {
    private StarfieldItemClickListener parent;

    StarfieldDelayedStopRunnable(StarfieldItemClickListener starfieldItemClickListener) {
        this.parent = starfieldItemClickListener;
    }

    public final void run() {
        this.parent.list.starfieldView.drawFrame();
    }
}
