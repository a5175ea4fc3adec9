// Stand-in for FadingActionBarHelper of the FadingActionBar library (actionbarcompat flavour, not
// served by any registry). createView inflates the content layout (a ListView, or a ScrollView),
// puts the header with its overlay on top of it (as the list's header view, or above the scroll
// view's child), and lays it over a background view with the id fab__listview_background.
// initActionBar gives the action bar the background drawable, whose alpha then follows the scroll:
// transparent over the top of the header, opaque once the header has scrolled under the action bar.
// The action bar lies over the page only when the activity's theme asks for an overlay action bar.
package com.manuelpeinado.fadingactionbar.extras.actionbarcompat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

public class FadingActionBarHelper {
    private int headerLayoutRes;
    private int headerOverlayLayoutRes;
    private int contentLayoutRes;
    private boolean allowHeaderTouchEvents;
    private Drawable actionBarBackground;

    private Context context;
    private FrameLayout headerContainer;
    private ListView listView;
    private ScrollView scrollView;
    private ActionBar actionBar;
    private int lastAlpha = -1;

    public FadingActionBarHelper headerLayout(int res) {
        this.headerLayoutRes = res;
        return this;
    }

    public FadingActionBarHelper headerOverlayLayout(int res) {
        this.headerOverlayLayoutRes = res;
        return this;
    }

    public FadingActionBarHelper contentLayout(int res) {
        this.contentLayoutRes = res;
        return this;
    }

    public FadingActionBarHelper allowHeaderTouchEvents(boolean value) {
        this.allowHeaderTouchEvents = value;
        return this;
    }

    public FadingActionBarHelper actionBarBackground(Drawable drawable) {
        this.actionBarBackground = drawable;
        return this;
    }

    public final View createView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(this.contentLayoutRes, null);

        // The header with its overlay on top; without allowHeaderTouchEvents the header's own
        // views get no touches.
        this.headerContainer = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return !allowHeaderTouchEvents || super.onInterceptTouchEvent(ev);
            }
        };
        this.headerContainer.addView(inflater.inflate(this.headerLayoutRes, this.headerContainer, false));
        if (this.headerOverlayLayoutRes != 0)
            this.headerContainer.addView(inflater.inflate(this.headerOverlayLayoutRes, this.headerContainer, false));

        if (content instanceof ListView)
            this.listView = (ListView) content;
        else if (content instanceof ScrollView)
            this.scrollView = (ScrollView) content;
        else if (content.findViewById(android.R.id.list) instanceof ListView)
            this.listView = (ListView) content.findViewById(android.R.id.list);
        else
            this.scrollView = findScrollView(content);

        if (this.listView != null) {
            this.headerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            this.listView.addHeaderView(this.headerContainer, null, false);
            this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    updateActionBarAlpha();
                }
            });
        } else if (this.scrollView != null) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            View child = this.scrollView.getChildCount() > 0 ? this.scrollView.getChildAt(0) : null;
            if (child != null) this.scrollView.removeView(child);
            column.addView(this.headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (child != null) column.addView(child);
            this.scrollView.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    updateActionBarAlpha();
                }
            });
        }

        FrameLayout root = new FrameLayout(context);
        View background = new View(context);
        int backgroundId = context.getResources().getIdentifier("fab__listview_background", "id", context.getPackageName());
        if (backgroundId != 0) background.setId(backgroundId);
        root.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    public final void initActionBar(AppCompatActivity activity) {
        this.actionBar = activity.getSupportActionBar();
        if (this.actionBar != null && this.actionBarBackground != null)
            this.actionBar.setBackgroundDrawable(this.actionBarBackground);
        this.lastAlpha = -1;
        this.updateActionBarAlpha();
    }

    private static ScrollView findScrollView(View view) {
        if (view instanceof ScrollView) return (ScrollView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ScrollView found = findScrollView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // 0 while the header's top is in place, 255 once the header has scrolled up by its height less
    // the action bar's height.
    private void updateActionBarAlpha() {
        if (this.actionBarBackground == null || this.headerContainer == null) return;
        int headerHeight = this.headerContainer.getHeight();
        int scrolled;
        if (this.listView != null)
            scrolled = this.listView.getFirstVisiblePosition() > 0 ? headerHeight : -this.headerContainer.getTop();
        else if (this.scrollView != null)
            scrolled = this.scrollView.getScrollY();
        else
            scrolled = 0;
        int range = Math.max(1, headerHeight - this.actionBarHeight());
        int alpha = (int) (255 * Math.min(1f, Math.max(0f, scrolled / (float) range)));
        if (alpha != this.lastAlpha) {
            this.lastAlpha = alpha;
            this.actionBarBackground.setAlpha(alpha);
        }
    }

    private int actionBarHeight() {
        if (this.actionBar != null && this.actionBar.getHeight() > 0) return this.actionBar.getHeight();
        TypedValue value = new TypedValue();
        if (this.context != null && this.context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true))
            return TypedValue.complexToDimensionPixelSize(value.data, this.context.getResources().getDisplayMetrics());
        return 0;
    }
}
