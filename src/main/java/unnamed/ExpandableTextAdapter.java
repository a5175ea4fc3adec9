/*
 * Backs an expandable list of text headers and text items. groups supplies the header strings in
 * order, and childrenMap maps each header to the List of strings shown under it. getChild and
 * getChildrenCount look the children up through the group at the given position. Both view methods
 * inflate a layout only when there is no view to reuse, then set one TextView's text. Headers are
 * bold and get a gray background in night mode.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sms.social.weezy.R;

import java.util.HashMap;
import java.util.List;

public final class ExpandableTextAdapter extends BaseExpandableListAdapter {
    
    private Context context;
    /** Group_title - Children links */
    private HashMap childrenMap;
    /** List of parents */
    private List groups;
    
    /**
     * Keeps the given list and map themselves, so later changes to them show once the list
     * refreshes. Every group must be a key in the map for getChild and getChildrenCount to work.
     */
    public ExpandableTextAdapter(Context c, List g, HashMap m) {
        context = c;
        groups = g;
        childrenMap = m;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChild(int, int)
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((List) childrenMap.get(groups.get(groupPosition))).get(childPosition);
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildId(int, int)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; the first child of every group has id 0. This fits
        // hasStableIds returning false.
        return childPosition;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, 
     * android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        // Fetched through getChild, so the child must be a String or the cast fails.
        final String childText = (String) getChild(groupPosition, childPosition);
        View view = convertView;
        
        // A reused view skips inflation and only gets new text.
        if (view == null) {
            LayoutInflater li = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.list_item, parent, false);
        }
        
        TextView txtListChild = (TextView) view.findViewById(R.id.lblListItem);
        txtListChild.setText(childText);
        return view;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return ((List) childrenMap.get(groups.get(groupPosition))).size();
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroup(int)
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupCount()
     */
    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupId(int)
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, 
     * android.view.ViewGroup)
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        View view = convertView;
        
        if (view == null) {
            LayoutInflater li = (LayoutInflater) 
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.list_group, parent, false);
        }
        
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_header_expandable);
        
        // Night mode is checked through AppDataStore on each bind. Outside night mode, the header
        // keeps the background the view already has.
        if (AppDataStore.isNightMode(context)) {
            layout.setBackgroundColor(Color.rgb(96, 96, 96));
        }
        
        final TextView headerView = (TextView) view.findViewById(R.id.lblListHeader);
        // A null typeface with BOLD gives the default typeface in bold.
        headerView.setTypeface(null, Typeface.BOLD);
        headerView.setText(headerTitle);
        return view;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
