// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (SlidingMenu library, not served by
// any registry). A side menu laid over the activity: attachToActivity adds it to the window (or to
// the content area), setMenu holds the menu view, showMenu/showContent/toggle open and close it at
// once (no sliding animation) and call the open and close listeners. The panel leaves the behind
// offset uncovered, with the shadow beside it and the rest of the screen dimmed by the fade degree;
// a tap on the dimmed part closes the menu. The touch mode is stored; swipes do not open the menu.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
        this.setVisibility(View.GONE);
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
        this.setVisibility(View.VISIBLE);
        this.bringToFront();
        if (this.openedListener != null) this.openedListener.onOpened();
    }

    public void showContent() {
        if (!this.menuShowing) return;
        this.menuShowing = false;
        this.setVisibility(View.GONE);
        if (this.closedListener != null) this.closedListener.onClosed();
    }

    public void toggle() {
        if (this.menuShowing)
            this.showContent();
        else
            this.showMenu();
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
