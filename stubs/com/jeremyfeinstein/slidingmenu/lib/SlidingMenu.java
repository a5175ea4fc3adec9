// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (SlidingMenu library, not served by
// any registry). A side menu laid over the activity: attachToActivity adds it to the window (or to
// the content area), setMenu holds the menu view, showMenu/showContent/toggle open and close it at
// once (no sliding animation) and call the open and close listeners. The panel leaves the behind
// offset uncovered, with the shadow beside it and the rest of the screen dimmed by the fade degree;
// a tap on the dimmed part closes the menu. A horizontal drag towards the menu's side opens it: from
// the screen's edge on the menu's side (TOUCHMODE_MARGIN), from anywhere (TOUCHMODE_FULLSCREEN),
// never (TOUCHMODE_NONE); the views beneath get every other touch as before.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final View scrim;
    private final FrameLayout panel;
    private final View shadow;
    private View menu;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private float fadeDegree;
    private boolean menuShowing;
    // the gesture that may open the menu: where it went down, and the view beneath that takes it
    private float downX, downY;
    private View target;

    private OnOpenListener openListener;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
        this.scrim = new View(context);
        this.scrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
        this.addView(this.scrim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.shadow = new View(context);
        this.addView(this.shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        this.panel = new FrameLayout(context);
        this.panel.setClickable(true);
        this.addView(this.panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.showLayers(View.GONE);
        this.applyLayout();
    }

    public void setMenu(int res) {
        this.setMenu(LayoutInflater.from(this.getContext()).inflate(res, this.panel, false));
    }

    public void setMenu(View view) {
        if (this.menu != null) this.panel.removeView(this.menu);
        this.menu = view;
        this.panel.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * SLIDING_WINDOW lays the menu over the whole window, SLIDING_CONTENT over the content area only
     * (below the action bar).
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (this.getParent() != null) return;
        ViewGroup host;
        if (slideStyle == SLIDING_CONTENT)
            host = (ViewGroup) activity.findViewById(android.R.id.content);
        else
            host = (ViewGroup) activity.getWindow().getDecorView();
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
        this.applyLayout();
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setShadowWidthRes(int res) {
        this.shadowWidth = this.getResources().getDimensionPixelSize(res);
        this.applyLayout();
    }

    public void setShadowDrawable(int res) {
        this.shadow.setBackgroundResource(res);
    }

    public void setBehindOffsetRes(int res) {
        this.behindOffset = this.getResources().getDimensionPixelSize(res);
        this.applyLayout();
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
        this.scrim.setBackgroundColor(Color.argb((int) (255 * fadeDegree), 0, 0, 0));
    }

    public void setOnOpenListener(OnOpenListener listener) {
        this.openListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        this.openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        this.closedListener = listener;
    }

    public boolean isMenuShowing() {
        return this.menuShowing;
    }

    public void showMenu() {
        if (this.menuShowing) return;
        if (this.openListener != null) this.openListener.onOpen();
        this.menuShowing = true;
        this.showLayers(View.VISIBLE);
        this.bringToFront();
        if (this.openedListener != null) this.openedListener.onOpened();
    }

    public void showContent() {
        if (!this.menuShowing) return;
        this.menuShowing = false;
        this.showLayers(View.GONE);
        if (this.closedListener != null) this.closedListener.onClosed();
    }

    public void toggle() {
        if (this.menuShowing)
            this.showContent();
        else
            this.showMenu();
    }

    private void showLayers(int visibility) {
        this.scrim.setVisibility(visibility);
        this.shadow.setVisibility(visibility);
        this.panel.setVisibility(visibility);
    }

    /**
     * While the menu is closed, a touch that may start its swipe is taken here and handed on to the
     * view beneath that takes it, until the drag goes towards the menu's side: then that view gets
     * a cancel and the menu opens. Any other touch goes to the views beneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.menuShowing) return super.dispatchTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float edge = 32 * this.getResources().getDisplayMetrics().density;
            boolean fromEdge = this.mode == RIGHT ? event.getX() >= this.getWidth() - edge : event.getX() <= edge;
            if (this.touchModeAbove == TOUCHMODE_NONE || (this.touchModeAbove == TOUCHMODE_MARGIN && !fromEdge)) return false;
            this.downX = event.getX();
            this.downY = event.getY();
            this.target = null;
            ViewGroup host = (ViewGroup) this.getParent();
            int x = (int) event.getX() + this.getLeft(), y = (int) event.getY() + this.getTop();
            for (int i = host.indexOfChild(this) - 1; i >= 0 && this.target == null; i--) {
                View child = host.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
                        && y < child.getBottom() && this.handOn(event, child)) this.target = child;
            }
            return true;
        }
        float dx = event.getX() - this.downX;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(dx) > ViewConfiguration.get(this.getContext()).getScaledTouchSlop()
                && Math.abs(dx) > Math.abs(event.getY() - this.downY) && (this.mode == RIGHT ? dx < 0 : dx > 0)) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            if (this.target != null) this.handOn(cancel, this.target);
            cancel.recycle();
            this.target = null;
            this.showMenu();
        } else if (this.target != null) {
            this.handOn(event, this.target);
        }
        return true;
    }

    private boolean handOn(MotionEvent event, View child) {
        MotionEvent moved = MotionEvent.obtain(event);
        moved.offsetLocation(this.getLeft() - child.getLeft(), this.getTop() - child.getTop());
        boolean taken = child.dispatchTouchEvent(moved);
        moved.recycle();
        return taken;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.post(new Runnable() {
            @Override
            public void run() {
                applyLayout();
            }
        });
    }

    // The panel covers the width less the behind offset, on the side of the mode; the shadow sits
    // on the panel's inner edge.
    private void applyLayout() {
        int width = this.getWidth() > 0 ? this.getWidth() : this.getResources().getDisplayMetrics().widthPixels;
        int panelWidth = Math.max(0, width - this.behindOffset);
        int side = this.mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        LayoutParams panelParams = (LayoutParams) this.panel.getLayoutParams();
        panelParams.width = panelWidth;
        panelParams.gravity = side;
        this.panel.setLayoutParams(panelParams);
        LayoutParams shadowParams = (LayoutParams) this.shadow.getLayoutParams();
        shadowParams.width = this.shadowWidth;
        shadowParams.gravity = side;
        shadowParams.leftMargin = this.mode == RIGHT ? 0 : panelWidth;
        shadowParams.rightMargin = this.mode == RIGHT ? panelWidth : 0;
        this.shadow.setLayoutParams(shadowParams);
    }
}
