package app.passwords;

import android.util.Log;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Filters the expandable password list. Groups are kept only when at least one child's title,
 * username or beizhu field contains the query, ignoring case.
 */
public class PasswordFilter extends Filter {
    public PasswordExpandableAdapter adapter;
    public ArrayList<ArrayList<Map<String, String>>> children;
    public ArrayList<Map<String, String>> groups;

    public PasswordFilter(PasswordExpandableAdapter adapt, ArrayList<Map<String, String>> al0, ArrayList<ArrayList<Map<String, String>>> al1) {
        this.adapter = adapt;
        this.groups = al0;
        this.children = al1;
    }

    /**
     * Returns false when the key is missing or maps to null. The caller must pass str already
     * lowercased.
     */
    public final boolean matchesField(Map<String, String> mp, String key, String str) {
        String v = mp.get(key);
        if (v == null) {
            return false;
        }
        return v.toLowerCase().contains(str);
    }

    @Override // android.widget.Filter
    public Filter.FilterResults performFiltering(CharSequence constraint) {
        int it;
        // With no backing data, returning null makes publishResults log the problem and leave the
        // adapter unchanged.
        if (this.groups == null || this.children == null) {
            Log.d("PasswordSafer", "null---");
            return null;
        }
        Filter.FilterResults ret = new Filter.FilterResults();
        // An empty query publishes the original lists themselves, not copies, so the full list
        // comes back.
        if (constraint == null || constraint.length() == 0) {
            ArrayList<Map<String, String>> values2 = this.groups;
            ArrayList<ArrayList<Map<String, String>>> children2 = this.children;
            HashMap<String, Object> map = new HashMap<>();
            map.put("groups", values2);
            map.put("childs", children2);
            ret.values = map;
            it = this.groups.size();
        } else {
            String it3 = constraint.toString().toLowerCase();
            ArrayList al02 = new ArrayList();
            ArrayList al12 = new ArrayList();
            // This indexing assumes children has at least as many entries as groups, with
            // children.get(i) belonging to groups.get(i).
            for (int idx0 = 0; idx0 < this.groups.size(); idx0++) {
                Map<String, String> mp0 = this.groups.get(idx0);
                ArrayList<Map<String, String>> al13 = this.children.get(idx0);
                ArrayList al14 = new ArrayList();
                for (int index1 = 0; index1 < al13.size(); index1++) {
                    Map<String, String> mp1 = al13.get(index1);
                    boolean found = matchesField(mp1, "title", it3) || matchesField(mp1, "username", it3) || matchesField(mp1, "beizhu", it3);
                    if (found) {
                        al14.add(mp1);
                    }
                }
                // Groups with no matching child are dropped, so filtered groups and child lists
                // stay paired by index.
                if (al14.size() > 0) {
                    al02.add(mp0);
                    al12.add(al14);
                }
            }
            Map<String, Object> map2 = new HashMap<>();
            map2.put("groups", al02);
            map2.put("childs", al12);
            ret.values = map2;
            it = al02.size();
        }
        // The count is the number of groups, not the number of matching entries.
        ret.count = it;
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
            PasswordExpandableAdapter passwordExpandableAdapter = this.adapter;
            // The keys must match the ones set in performFiltering: "groups" and "childs".
            passwordExpandableAdapter.groups = (ArrayList) map.get("groups");
            this.adapter.children = (ArrayList) map.get("childs");
            this.adapter.notifyDataSetChanged();
        } catch (ClassCastException e) {
            Log.e("PasswordSafer", "ClassCastException", e);
        }
    }
}
