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

/**
 * Expandable list of password groups and their entries. groups.get(i) pairs with children.get(i),
 * and PasswordFilter swaps both lists together.
 */
public class PasswordExpandableAdapter extends BaseExpandableListAdapter implements Filterable {
    public ArrayList<ArrayList<Map<String, String>>> children;
    public int childExpandedLayout;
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
     * The inner layout parameters map to fields whose names do not match them: the child layout
     * comes from expandedStyle1, and the last-child layout comes from collapsedStyle1.
     */
    public PasswordExpandableAdapter(Context context, ArrayList<Map<String, String>> al0, int expandedStyle, int collapsedStyle, String[] names1I, int[] views1I, ArrayList<ArrayList<Map<String, String>>> al1, int expandedStyle1, int collapsedStyle1, String[] names2I, int[] views2I) {
        this.groups = al0;
        this.groupExpandedLayout = expandedStyle;
        this.groupCollapsedLayout = collapsedStyle;
        this.groupKeys = names1I;
        this.groupViewIds = views1I;
        this.children = al1;
        this.childLayout = expandedStyle1;
        this.childExpandedLayout = collapsedStyle1;
        this.childKeys = names2I;
        this.childViewIds = views2I;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // The filter keeps the unfiltered lists given here. Filtering later replaces the adapter's
        // fields but never these.
        this.filter = new PasswordFilter(this, this.groups, this.children);
    }

    /**
     * Binds text by matching positions in the key and id arrays. Views missing from the layout are
     * skipped, and a missing key sets null text.
     */
    public final void bindViews(View view, Map<String, ?> map, String[] stringArr, int[] ids) {
        int len = ids.length;
        for (int i = 0; i < len; i++) {
            TextView text = (TextView) view.findViewById(ids[i]);
            if (text != null) {
                String mapstr = (String) map.get(stringArr[i]);
                text.setText(mapstr);
            }
        }
    }

    @Override // android.widget.ExpandableListAdapter
    public long getChildId(int groupPosition, int childPosition) {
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
        View view2 = view;
        if (view2 == null) {
            LayoutInflater layoutInflater = this.inflater;
            // The layout is chosen only when a new view is inflated. A recycled view keeps
            // whichever layout it was first made with.
            int i = isLastChild ? this.childExpandedLayout : this.childLayout;
            view2 = layoutInflater.inflate(i, parent, false);
        }
        bindViews(view2, this.children.get(groupPosition).get(childPosition), this.childKeys, this.childViewIds);
        return view2;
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
        View view2 = view;
        if (view2 == null) {
            LayoutInflater layoutInflater = this.inflater;
            int i = isExpanded ? this.groupExpandedLayout : this.groupCollapsedLayout;
            view2 = layoutInflater.inflate(i, parent, false);
        }
        bindViews(view2, this.groups.get(groupPosition), this.groupKeys, this.groupViewIds);
        return view2;
    }

    @Override // android.widget.ExpandableListAdapter
    public boolean hasStableIds() {
        return true;
    }

    @Override // android.widget.Filterable
    public Filter getFilter() {
        return this.filter;
    }
}
