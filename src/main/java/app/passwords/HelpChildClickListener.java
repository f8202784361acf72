/*
 * Child-click handler for the help list that never consumes a click. Returning false leaves
 * ExpandableListView to its default handling, and the HelpActivity argument is not kept.
 */
package app.passwords;

import android.view.View;
import android.widget.ExpandableListView;

import com.obvarex.android.passwordSafer.HelpActivity;

public class HelpChildClickListener implements ExpandableListView.OnChildClickListener{
    public HelpChildClickListener(HelpActivity helpActivity) {
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }
}
