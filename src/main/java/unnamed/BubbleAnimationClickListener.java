/*
 * Slides the bubble and arrow of each selected message off screen, then refreshes the adapter with
 * the id list. For each id, in list order, it finds the matching visible message by title and
 * moves its row views by one screen width over 250 ms. Only the last id's outcome triggers
 * updateList: directly when that id cannot be animated, or through BubbleAnimationEndListener when
 * its slide ends. With an empty list nothing is animated and updateList is not called.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.util.List;

public final class BubbleAnimationClickListener
    implements android.content.DialogInterface.OnClickListener
{

    Chat chat;
    /**
     * The ids in order; each id's position decides whether its end listener refreshes the adapter.
     */
    private final List selectedIds;

    public BubbleAnimationClickListener(Chat chat1, List list)
    {
        chat = chat1;
        selectedIds = list;
    }

    /**
     * Does the same whichever button i was pressed.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        int j = 0;
        do
        {
            if (j >= selectedIds.size())
            {
                break;
            }
            AppUtils.logMessage((new StringBuilder("idList j: ")).append(j).toString());
            int k;
            // Searches getVisibleMessages() from the end for a message whose title equals the id,
            // so k indexes getVisibleMessages() and views.
            for (k = chat.messageAdapter.getVisibleMessages().size() - 1; k >= 0; k--)
            {
                if (((ScheduledMessage)chat.messageAdapter.getVisibleMessages().get(k)).title.equals(selectedIds.get(j)))
                {
                    AppUtils.logMessage("k FOUND");
                    break;
                }
            }
            // -9999 marks a message that was not found
            if (k < 0)
            {
                k = -9999;
                // Example: with ids [a, b], a found and b missing, b is last, so updateList runs
                // here while a's slide is still playing. A's end listener has position 0 and does
                // nothing.
                if (j == selectedIds.size() - 1)
                {
                    chat.messageAdapter.updateList(selectedIds);
                }
            }

            // Unmatched ids are skipped without animation. If the last id has no match, updateList
            // is called at once for this batch.
            if (k != -9999)
            {
                AppUtils.logMessage((new StringBuilder("truePosition: ")).append(k).toString());
                TranslateAnimation translateanimation;
                // Messages with repeat 2, 4 or 6 slide right by the screen width; all others slide
                // left.
                if (((ScheduledMessage)chat.messageAdapter.getVisibleMessages().get(k)).repeat == 2 || ((ScheduledMessage)chat.messageAdapter.getVisibleMessages().get(k)).repeat == 4 || ((ScheduledMessage)chat.messageAdapter.getVisibleMessages().get(k)).repeat == 6)
                {
                    translateanimation = new TranslateAnimation(0.0F, WeezyService.getScreenWidth(chat), 0.0F, 0.0F);
                } else
                {
                    translateanimation = new TranslateAnimation(0.0F, -WeezyService.getScreenWidth(chat), 0.0F, 0.0F);
                }
                // Fill-after keeps the views at the end offset instead of snapping back before the
                // list is refreshed.
                translateanimation.setFillAfter(true);
                translateanimation.setStartOffset(0L);
                translateanimation.setDuration(250L);
                if (chat.messageAdapter.views != null)
                {
                    try
                    {
                        // A null or out-of-range row view throws here; the catch below still calls
                        // updateList when this is the last id.
                        View view = chat.messageAdapter.views[k].findViewById(R.id.layout_bubble);
                        View view1 = chat.messageAdapter.views[k].findViewById(R.id.layout_arrow);
                        if (view != null && view1 != null)
                        {
                            AppUtils.logMessage("startAnimation");
                            view.startAnimation(translateanimation);
                            view1.startAnimation(translateanimation);
                        } else
                        {
                            AppUtils.logMessage("bubble == null && arrow == null");
                            if (j == selectedIds.size() - 1)
                            {
                                chat.messageAdapter.updateList(selectedIds);
                            }
                        }
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                        if (j == selectedIds.size() - 1)
                        {
                            chat.messageAdapter.updateList(selectedIds);
                        }
                    }
                } else
                {
                    AppUtils.logMessage("chatAdapter.adapterView == null");
                    if (j == selectedIds.size() - 1)
                    {
                        chat.messageAdapter.updateList(selectedIds);
                    }
                }
                translateanimation.setAnimationListener(new BubbleAnimationEndListener(this, j, selectedIds));
            }
            j++;
        } while (true);
    }
}
