/*
 * Narrows the expandable password list to entries whose title, username or beizhu field contains
 * the query text, ignoring case. performFiltering builds new group and child lists in a map under
 * "groups" and "childs". publishResults writes those lists into the adapter's fields and notifies
 * it, while this filter keeps the full lists it was given. An empty query hands back the full
 * lists, restoring the list.
 */
package app.passwords;

import android.util.Log;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PasswordFilter extends Filter {
    public PasswordExpandableAdapter adapter;
    /**
     * The unfiltered children, aligned with groups by index; each query filters from these and
     * never from an earlier result.
     */
    public ArrayList<ArrayList<Map<String, String>>> children;
    public ArrayList<Map<String, String>> groups;

    public PasswordFilter(PasswordExpandableAdapter adapter, ArrayList<Map<String, String>> groups, ArrayList<ArrayList<Map<String, String>>> children) {
        this.adapter = adapter;
        this.groups = groups;
        this.children = children;
    }

    /**
     * Returns false when the key is missing or maps to null. The caller must pass query already
     * lowercased.
     */
    public final boolean matchesField(Map<String, String> entry, String key, String query) {
        String value = entry.get(key);
        if (value == null) {
            return false;
        }
        return value.toLowerCase().contains(query);
    }

    @Override // android.widget.Filter
    public Filter.FilterResults performFiltering(CharSequence constraint) {
        // Number of groups in the result, not the number of matching entries.
        int count;
        if (this.groups == null || this.children == null) {
            Log.d("PasswordSafer", "null---");
            // With no data the method returns null, and publishResults logs it and leaves the
            // adapter unchanged.
            return null;
        }
        Filter.FilterResults ret = new Filter.FilterResults();
        // A null or empty query returns the original lists themselves, so the adapter shows
        // everything again.
        if (constraint == null || constraint.length() == 0) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("groups", this.groups);
            map.put("childs", this.children);
            ret.values = map;
            count = this.groups.size();
        } else {
            // Lowercased once here, as matchesField requires.
            String query = constraint.toString().toLowerCase();
            ArrayList filteredGroups = new ArrayList();
            ArrayList filteredChildren = new ArrayList();
            for (int i = 0; i < this.groups.size(); i++) {
                Map<String, String> group = this.groups.get(i);
                ArrayList<Map<String, String>> groupChildren = this.children.get(i);
                ArrayList matches = new ArrayList();
                for (int j = 0; j < groupChildren.size(); j++) {
                    Map<String, String> child = groupChildren.get(j);
                    // Stops at the first field that matches. For example, query "Mail" becomes
                    // "mail", and an entry titled "Gmail" matches through "gmail".
                    boolean found = matchesField(child, "title", query) || matchesField(child, "username", query) || matchesField(child, "beizhu", query);
                    if (found) {
                        matches.add(child);
                    }
                }
                // Groups with no matching entries are dropped, and kept groups show only their
                // matching entries, so the two result lists stay index-aligned.
                if (matches.size() > 0) {
                    filteredGroups.add(group);
                    filteredChildren.add(matches);
                }
            }
            Map<String, Object> map = new HashMap<>();
            map.put("groups", filteredGroups);
            map.put("childs", filteredChildren);
            ret.values = map;
            count = filteredGroups.size();
        }
        ret.count = count;
        return ret;
    }

    @Override // android.widget.Filter
    public void publishResults(CharSequence constraint, Filter.FilterResults results) {
        if (results == null || results.values == null) {
            Log.e("PasswordSafer", "result/values null");
            return;
        }
        try {
            Map<String, Object> map = (HashMap) results.values;
            // The keys read here must match those written in performFiltering; a missing key would
            // set the field to null.
            this.adapter.groups = (ArrayList) map.get("groups");
            this.adapter.children = (ArrayList) map.get("childs");
            this.adapter.notifyDataSetChanged();
        } catch (ClassCastException e) {
            Log.e("PasswordSafer", "ClassCastException", e);
        }
    }
}
