/*
 * Shows password entries in an expandable list: each group map is a list header, and
 * children.get(i) holds the entry maps under groups.get(i). Rows are filled by copying map values
 * into TextViews, pairing keys[i] with view id ids[i]. The adapter also acts as its own
 * Filterable: PasswordFilter keeps the full lists and puts filtered ones into the adapter's groups
 * and children fields, so every count, lookup and view call reads whatever set was last published.
 */
package app.passwords;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

public class PasswordExpandableAdapter extends BaseExpandableListAdapter implements Filterable {
    /**
     * Must stay index-aligned with groups; getChildrenCount and getChildView look up
     * children.get(groupPosition).
     */
    public ArrayList<ArrayList<Map<String, String>>> children;
    public int lastChildLayout;
    public String[] childKeys;
    public int childLayout;
    public int[] childViewIds;
    public PasswordFilter filter;
    public ArrayList<Map<String, String>> groups;
    public int groupCollapsedLayout;
    public String[] groupKeys;
    public int groupExpandedLayout;
    public int[] groupViewIds;
    public LayoutInflater inflater;

    /**
     * Group views pick an expanded or collapsed layout and child views pick a last-child or
     * regular layout. Keys and view-id arrays must be the same length per pair, because bindViews
     * indexes both with one counter.
     */
    public PasswordExpandableAdapter(Context context, ArrayList<Map<String, String>> groups, int groupExpandedLayout, int groupCollapsedLayout, String[] groupKeys, int[] groupViewIds, ArrayList<ArrayList<Map<String, String>>> children, int childLayout, int lastChildLayout, String[] childKeys, int[] childViewIds) {
        this.groups = groups;
        this.groupExpandedLayout = groupExpandedLayout;
        this.groupCollapsedLayout = groupCollapsedLayout;
        this.groupKeys = groupKeys;
        this.groupViewIds = groupViewIds;
        this.children = children;
        this.childLayout = childLayout;
        this.lastChildLayout = lastChildLayout;
        this.childKeys = childKeys;
        this.childViewIds = childViewIds;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The filter is built from the same list references assigned above, so it keeps the
        // complete data even after filtering replaces this.groups and this.children.
        this.filter = new PasswordFilter(this, this.groups, this.children);
    }

    /**
     * Loops over ids, so keys needs at least as many entries. View ids missing from the layout are
     * skipped, and each value is cast to String before being set as text.
     */
    public final void bindViews(View view, Map<String, ?> map, String[] keys, int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            TextView text = view.findViewById(ids[i]);
            if (text != null) {
                text.setText((String) map.get(keys[i]));
            }
        }
    }

    @Override // android.widget.ExpandableListAdapter
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within one group; positions in different groups repeat.
        return childPosition;
    }

    @Override // android.widget.ExpandableListAdapter
    public int getChildrenCount(int groupPosition) {
        return this.children.get(groupPosition).size();
    }

    @Override // android.widget.ExpandableListAdapter
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override // android.widget.ExpandableListAdapter
    public Object getChild(int groupPosition, int childPosition) {
        return this.children.get(groupPosition).get(childPosition);
    }

    @Override // android.widget.ExpandableListAdapter
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            // The layout is chosen only when a new view is inflated; a passed-in view is rebound
            // with the current row's data as it is.
            view = this.inflater.inflate(isLastChild ? this.lastChildLayout : this.childLayout, parent, false);
        }
        bindViews(view, this.children.get(groupPosition).get(childPosition), this.childKeys, this.childViewIds);
        return view;
    }

    @Override // android.widget.ExpandableListAdapter
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override // android.widget.ExpandableListAdapter
    public long getGroupId(int groupPosition) {
        // Ids are positions in the unfiltered list, so they stay with their groups when filtering
        // drops or reorders them, as hasStableIds reports.
        return this.filter.groups.indexOf(this.groups.get(groupPosition));
    }

    @Override // android.widget.ExpandableListAdapter
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override // android.widget.ExpandableListAdapter
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            // Same rule as children: the expanded or collapsed layout is picked only when no view
            // is passed in.
            view = this.inflater.inflate(isExpanded ? this.groupExpandedLayout : this.groupCollapsedLayout, parent, false);
        }
        bindViews(view, this.groups.get(groupPosition), this.groupKeys, this.groupViewIds);
        return view;
    }

    @Override // android.widget.ExpandableListAdapter
    public boolean hasStableIds() {
        return true;
    }

    @Override // android.widget.Filterable
    public Filter getFilter() {
        // Returns the single filter made in the constructor, so every caller shares its unfiltered
        // lists.
        return this.filter;
    }
}
