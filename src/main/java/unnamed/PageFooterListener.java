/*
 * Shows the comment footer on pager tab 0 and hides it on tab 1, with INVISIBLE so it keeps its
 * space. Other positions and scroll events leave it unchanged, and the dialog argument is not
 * stored.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

final class PageFooterListener implements ViewPager.OnPageChangeListener
{
    private final RelativeLayout footer;

    PageFooterListener(CommentDialog dialog, RelativeLayout footer)
    {
        this.footer = footer;
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public final void onPageSelected(int position)
    {
        if(position == 0)
        {
            this.footer.setVisibility(View.VISIBLE);
        }
        else
        {
            if(position == 1)
            {
                this.footer.setVisibility(View.INVISIBLE);
            }
        }

    }
}
