/*
 * Checks the kind list's expandable list. The adapter and group helpers read the group maps, whose
 * keys pwdkind and pwdnumber hold the kind name and the count text. A fresh list must show seven
 * kinds, each counting " ( 0 )". An entry stored by EditPasswordTest.store must appear decrypted
 * under its kind, with the count " ( 1 )".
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
public class KindListTest {
    @SuppressWarnings("unchecked")
    static Map<String, String> group(KindList list, int position) {
        return (Map<String, String>) adapter(list).getGroup(position);
    }

    static ExpandableListAdapter adapter(KindList list) {
        return ((ExpandableListView) list.findViewById(R.id.lvKind)).getExpandableListAdapter();
    }

    @Test
    public void listShowsTheSevenDefaultKindsEmpty() {
        KindList list = App.list().get();
        assertEquals(7, adapter(list).getGroupCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(" ( 0 )", group(list, i).get("pwdnumber"));
        }
        assertEquals(list.getString(R.string.kind1), group(list, 0).get("pwdkind"));
        assertEquals(list.getString(R.string.kind7), group(list, 6).get("pwdkind"));
    }

    @Test
    public void storedEntryShowsDecryptedUnderItsKind() {
        // Kind id 3 is list group 2, because kind ids start at 1 and group positions at 0.
        EditPasswordTest.store(3, "Mail", "jane", "pa55");

        KindList list = App.list().get();
        assertEquals(" ( 1 )", group(list, 2).get("pwdnumber"));
        Map<String, String> child = EditPasswordTest.entry(list, 2);
        assertEquals("Mail", child.get("title"));
        assertEquals("jane", child.get("username"));
        assertEquals("pa55", child.get("userpwd"));
    }
}
