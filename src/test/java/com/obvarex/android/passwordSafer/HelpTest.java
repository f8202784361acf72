/*
 * Opens the help screen from the list's menu and checks its expandable list. The list must have
 * seven groups with 2, 2, 3, 1, 5, 3 and 1 children. The test also checks one header text and two
 * child texts, read through the map keys helphead and helptext.
 */
package com.obvarex.android.passwordSafer;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Test
    public void helpListsItsSevenSectionsWithTheirTexts() {
        HelpActivity help = App.menu(App.list().get(), R.id.miHelp);
        ExpandableListAdapter adapter = ((ExpandableListView) help.findViewById(R.id.help_elist)).getExpandableListAdapter();
        int[] sizes = {2, 2, 3, 1, 5, 3, 1};
        assertEquals(sizes.length, adapter.getGroupCount());
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(sizes[i], adapter.getChildrenCount(i));
        }
        assertEquals(help.getString(R.string.help_0), ((Map<?, ?>) adapter.getGroup(0)).get("helphead"));
        assertEquals(help.getString(R.string.help_46), ((Map<?, ?>) adapter.getChild(2, 0)).get("helptext"));
        // The last group's only child joins app_remark and help_19 with one space between them.
        assertEquals(help.getString(R.string.app_remark) + " " + help.getString(R.string.help_19),
                ((Map<?, ?>) adapter.getChild(6, 0)).get("helptext"));
    }
}
