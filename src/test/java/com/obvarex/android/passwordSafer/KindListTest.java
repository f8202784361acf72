package com.obvarex.android.passwordSafer;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.passwords.CryptoUtil;
import app.passwords.PasswordDatabase;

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
        App.device();
        PasswordDatabase db = new PasswordDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        db.populateDefaultKinds();
        String key = App.ANDROID_ID;
        db.addPassword(3, CryptoUtil.encrypt(key, "Mail"), CryptoUtil.encrypt(key, "mail.example"),
                CryptoUtil.encrypt(key, "jane"), CryptoUtil.encrypt(key, "pa55"), CryptoUtil.encrypt(key, ""));
        db.database.close();

        KindList list = App.list().get();
        assertEquals(" ( 1 )", group(list, 2).get("pwdnumber"));
        @SuppressWarnings("unchecked")
        Map<String, String> child = (Map<String, String>) adapter(list).getChild(2, 0);
        assertEquals("Mail", child.get("title"));
        assertEquals("jane", child.get("username"));
        assertEquals("pa55", child.get("userpwd"));
    }
}
