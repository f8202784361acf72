/*
 * Each test builds its own objects on the application context. Outcomes are checked through return
 * values, raw SQL queries, shared preferences and the adapter's state rather than through the
 * screens. Trial offsets are written in whole days by means of DAY.
 */
package app.passwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The rules under the password jobs: default kinds, the database's upgrades, the list's filter, the trial check, the cipher. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRulesTest {
    /**
     * One day in milliseconds. The L makes the value a long, so products such as 91 * DAY, about
     * 7.9 billion, do not overflow int.
     */
    static final long DAY = 24 * 3600 * 1000L;
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void defaultKindsAreSeededOnceAndInstallTimesOnce() {
        PasswordDatabase db = new PasswordDatabase(context);
        db.populateDefaultKinds();
        // The second call must add nothing: the map still holds 7 kinds, and the first kind's
        // string maps to id 1.
        db.populateDefaultKinds();
        assertEquals(7, db.getKindMap().size());
        assertEquals(1, (int) db.getKindMap().get(context.getString(com.obvarex.android.passwordSafer.R.string.kind1)));

        assertTrue(db.saveAppInstallTime(1000L) > 0);
        // A second install time is refused with -1, and updating an id that does not exist changes
        // 0 rows.
        assertEquals(-1L, db.saveAppInstallTime(1000L));
        assertEquals(0L, db.updatePassword(99, 1, "t", "w", "u", "p", "n"));
    }

    @Test
    public void versionFourCopiesDescIntoBeizhuAndOlderVersionsStay() {
        // An in-memory database holding only the old columns, so that onUpgrade runs against that
        // older shape.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE tblPassword (_id INTEGER PRIMARY KEY, kindid INTEGER, title TEXT, desc TEXT)");
        db.execSQL("INSERT INTO tblPassword (kindid, title, desc) VALUES (1, 't', 'memo')");
        PasswordDatabase.DatabaseHelper helper = new PasswordDatabase.DatabaseHelper(context);
        // Upgrading from version 2 adds no beizhu column, so getColumnIndex returns -1.
        helper.onUpgrade(db, 2, 6);
        assertEquals(-1, db.rawQuery("SELECT * FROM tblPassword", null).getColumnIndex("beizhu"));

        // Upgrading from version 4 adds beizhu, fills it from desc and clears the upgrade
        // preference; tblAppInstall exists afterwards but is empty.
        helper.onUpgrade(db, 4, 6);
        Cursor cursor = db.rawQuery("SELECT beizhu FROM tblPassword", null);
        cursor.moveToFirst();
        assertEquals("memo", cursor.getString(0));
        assertFalse(AppUtils.getBooleanPref(context, "PREFS_UPGRADE_DB_TO_V4E", true));
        Cursor install = db.rawQuery("SELECT * FROM tblAppInstall", null);
        assertEquals(0, install.getCount());
    }

    @Test
    public void filteringKeepsTheExpandedStateWithItsGroup() {
        ArrayList<Map<String, String>> groups = new ArrayList<>();
        ArrayList<ArrayList<Map<String, String>>> children = new ArrayList<>();
        for (String kind : new String[]{"Mail", "Bank"}) {
            Map<String, String> group = new HashMap<>();
            group.put("pwdkind", kind);
            groups.add(group);
            Map<String, String> child = new HashMap<>();
            child.put("title", kind + " login");
            children.add(new ArrayList<>(Collections.singletonList(child)));
        }
        // Group rows and child rows use the same TextView id in the platform's simple list
        // layouts.
        int[] text = {android.R.id.text1};
        PasswordExpandableAdapter adapter = new PasswordExpandableAdapter(context, groups,
                android.R.layout.simple_expandable_list_item_1, android.R.layout.simple_expandable_list_item_1,
                new String[]{"pwdkind"}, text, children, android.R.layout.simple_list_item_1,
                android.R.layout.simple_list_item_1, new String[]{"title"}, text);
        ExpandableListView list = new ExpandableListView(context);
        list.setAdapter(adapter);
        // Group 0 is Mail. Expanding it is what lets the final assert show that the expanded state
        // does not pass to Bank when Bank moves into position 0.
        list.expandGroup(0);

        // Calls the filter's two halves directly and synchronously; Filter.filter() would run
        // performFiltering on a worker thread.
        adapter.filter.publishResults("bank", adapter.filter.performFiltering("bank"));
        assertEquals("Bank", ((Map<?, ?>) adapter.getGroup(0)).get("pwdkind"));
        // Bank is now group 0 yet collapsed: the expanded state left the list with Mail.
        assertFalse(list.isGroupExpanded(0));
    }

    @Test
    public void trialEndsNinetyDaysAfterInstallUnlessPaidLonger() {
        long now = System.currentTimeMillis();
        // With no install time or deadline stored, the check reports expired.
        assertTrue(AppUtils.isTrialExpired(context));
        AppUtils.putLongPref(context, AppUtils.FIRST_INSTALL_TIME, now - 89 * DAY);
        assertFalse(AppUtils.isTrialExpired(context));
        // Install 91 days back and a deadline already passed gives expired; moving the deadline a
        // day ahead lifts the expiry.
        AppUtils.putLongPref(context, AppUtils.FIRST_INSTALL_TIME, now - 91 * DAY);
        AppUtils.putLongPref(context, AppUtils.PREFS_DEADLINE, now - DAY);
        assertTrue(AppUtils.isTrialExpired(context));
        AppUtils.putLongPref(context, AppUtils.PREFS_DEADLINE, now + DAY);
        assertFalse(AppUtils.isTrialExpired(context));
    }

    @Test
    public void cipherRoundTripsAndRefusesForeignText() {
        // The key equals the device id the other tests use. The output is uppercase hex, and
        // non-ASCII text survives the round trip.
        String encrypted = CryptoUtil.encrypt("a1b2c3d4e5f60718", "pässwörd 1");
        assertTrue(encrypted.matches("[0-9A-F]+"));
        assertEquals("pässwörd 1", CryptoUtil.decrypt("a1b2c3d4e5f60718", encrypted));
        // Empty text also round-trips to empty.
        assertEquals("", CryptoUtil.decrypt("a1b2c3d4e5f60718", CryptoUtil.encrypt("a1b2c3d4e5f60718", "")));
        try {
            // 32 hex digits that this key never produced must throw rather than return a string.
            CryptoUtil.decrypt("a1b2c3d4e5f60718", "00112233445566778899AABBCCDDEEFF");
            fail("a text from another key decrypted");
        } catch (Exception expected) {
            // the list shows fatal_error for it
        }
    }
}
