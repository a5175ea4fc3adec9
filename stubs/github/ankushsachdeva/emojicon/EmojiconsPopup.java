// Stand-in for github.ankushsachdeva.emojicon.EmojiconsPopup (emojicon library fork, not served by
// any registry): a PopupWindow at the bottom of the root view with a row of tabs (recents and five
// sets of emoji) and a backspace key (view id "emojis_tab"), above a grid of emoji, all in a
// RelativeLayout with the view id "background". A picked emoji goes to the recents and to the
// OnEmojiconClickedListener; the backspace key calls the OnEmojiconBackspaceClickedListener.
// The views are built in code; the two view ids are the app's own ids of those names.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

public class EmojiconsPopup extends PopupWindow {
    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    private static final int TAB_RECENTS = 0;

    // Each set is a list of code point ranges, first to last inclusive; its tab shows its first emoji.
    private static final int[][] SETS = {
        {0x1F600, 0x1F64F},
        {0x1F400, 0x1F43F, 0x1F330, 0x1F344},
        {0x1F380, 0x1F393, 0x1F4A0, 0x1F4FC},
        {0x1F680, 0x1F6C5},
        {0x2764, 0x2764, 0x1F493, 0x1F49F, 0x2B50, 0x2B50, 0x26A1, 0x26A1, 0x2705, 0x2705, 0x274C, 0x274C,
            0x2753, 0x2753, 0x2757, 0x2757, 0x1F4AF, 0x1F4AF, 0x2728, 0x2728, 0x1F525, 0x1F525},
    };

    private final View rootView;
    private final Context context;
    private final EmojiconGridView grid;
    private final List<TextView> tabs = new ArrayList<TextView>();
    private int currentTab = -1;

    private EmojiconGridView.OnEmojiconClickedListener onEmojiconClickedListener;
    private OnEmojiconBackspaceClickedListener onEmojiconBackspaceClickedListener;

    public EmojiconsPopup(View rootView, Context context, int height) {
        super(context);
        this.rootView = rootView;
        this.context = context;

        RelativeLayout background = new RelativeLayout(context);
        background.setId(this.viewId("background"));
        background.setBackgroundColor(Color.BLACK);

        LinearLayout tabBar = new LinearLayout(context);
        tabBar.setId(this.viewId("emojis_tab"));
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams tabBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dp(48));
        tabBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        background.addView(tabBar, tabBarParams);

        this.addTab(tabBar, new String(Character.toChars(0x1F558)), TAB_RECENTS);
        for (int i = 0; i < SETS.length; i++)
            this.addTab(tabBar, new String(Character.toChars(SETS[i][0])), i + 1);
        TextView backspace = this.newKey(new String(Character.toChars(0x232B)));
        // The key here answers single clicks only, so holding it down deletes once; the library's
        // backspace key repeats while it is held down.
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEmojiconBackspaceClickedListener != null) onEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
            }
        });
        tabBar.addView(backspace, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        this.grid = new EmojiconGridView(context);
        this.grid.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                EmojiconRecentsManager.getInstance(EmojiconsPopup.this.context).push(emojicon);
                if (onEmojiconClickedListener != null) onEmojiconClickedListener.onEmojiconClicked(emojicon);
            }
        });
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridParams.addRule(RelativeLayout.BELOW, tabBar.getId());
        background.addView(this.grid, gridParams);

        this.setContentView(background);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(height);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.selectTab(EmojiconRecentsManager.getInstance(context).getRecents().isEmpty() ? 1 : TAB_RECENTS);
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        this.onEmojiconClickedListener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        this.onEmojiconBackspaceClickedListener = listener;
    }

    /** Shows the popup at the bottom of the root view's window, recents refreshed. */
    public void showAtBottom() {
        if (this.currentTab == TAB_RECENTS) this.selectTab(TAB_RECENTS);
        this.showAtLocation(this.rootView, Gravity.BOTTOM, 0, 0);
    }

    private void addTab(LinearLayout tabBar, String label, final int index) {
        TextView tab = this.newKey(label);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        this.tabs.add(tab);
        tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    private void selectTab(int index) {
        this.currentTab = index;
        for (int i = 0; i < this.tabs.size(); i++)
            this.tabs.get(i).setBackgroundColor(i == index ? 0x40FFFFFF : Color.TRANSPARENT);
        List<Emojicon> list;
        if (index == TAB_RECENTS) {
            list = EmojiconRecentsManager.getInstance(this.context).getRecents();
        } else {
            list = new ArrayList<Emojicon>();
            int[] ranges = SETS[index - 1];
            for (int r = 0; r + 1 < ranges.length; r += 2)
                for (int codePoint = ranges[r]; codePoint <= ranges[r + 1]; codePoint++)
                    list.add(Emojicon.fromCodePoint(codePoint));
        }
        this.grid.setEmojicons(list);
    }

    private TextView newKey(String label) {
        TextView key = new TextView(this.context);
        key.setText(label);
        key.setGravity(Gravity.CENTER);
        key.setTextColor(Color.WHITE);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        return key;
    }

    private int viewId(String name) {
        int id = this.context.getResources().getIdentifier(name, "id", this.context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, this.context.getResources().getDisplayMetrics());
    }
}
