/*
 * Runs when one bubble slide started by BubbleAnimationClickListener ends. It refreshes the
 * adapter with the full id list only for the last selected id's slide, so earlier slides end with
 * no effect.
 */
package unnamed;

import android.view.animation.Animation;

import java.util.List;

final class BubbleAnimationEndListener
    implements android.view.animation.Animation.AnimationListener
{

    private BubbleAnimationClickListener parent;
    private final int position;
    private final List ids;

    BubbleAnimationEndListener(BubbleAnimationClickListener bubbleanimationclicklistener, int i, List list)
    {
        parent = bubbleanimationclicklistener;
        position = i;
        ids = list;
    }

    public final void onAnimationEnd(Animation animation)
    {
        // Position is the id's index in ids, so the last id's listener is the one that matches
        // here.
        if (position == ids.size() - 1)
        {
            parent.chat.messageAdapter.updateList(ids);
        }
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }
}
