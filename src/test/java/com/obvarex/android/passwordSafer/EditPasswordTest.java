/*
 * Drives the entry edit screen through the kind list. store writes an encrypted entry straight
 * into the database, open expands a kind group and clicks its first child, and entry reads that
 * child's decrypted map back from the list adapter. The first test tries a blank title, which is
 * refused, then a new password, a move to another kind and a delete. After each step it pauses and
 * resumes the list controller before reading the adapter again. The second test, without App.paid,
 * expects the save to be refused with a pay prompt whose action starts MyPayjsActivity, and the
 * stored password to stay unchanged.
 */
package com.obvarex.android.passwordSafer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;

import app.passwords.CryptoUtil;
import app.passwords.PasswordDatabase;
import com.obvarex.android.passwordSafer.payjs.MyPayjsActivity;

@RunWith(RobolectricTestRunner.class)
public class EditPasswordTest {
    /** Taps the first entry of the kind at kindPosition in the list and shows the edit screen. */
    static EditPasswordActivity open(KindList list, int kindPosition) {
        ExpandableListView view = list.findViewById(R.id.lvKind);
        view.expandGroup(kindPosition);
        // The click uses the flat position of child 0, which counts every group row and expanded
        // child above it, so it is only valid after expandGroup. For example, group 3 expanded
        // with no earlier group open gives group rows 0 to 3 and puts child 0 at flat position 4.
        view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(kindPosition, 0)), 0);
        return App.<EditPasswordActivity>next(list).get();
    }

    /** Stores an entry in the kind with the given id, as the add form does. */
    static void store(int kindId, String title, String username, String password) {
        // Each field is encrypted with App.ANDROID_ID as the key. The tests that read these
        // entries back through the list expect them decrypted, so this key must match the one the
        // list decrypts with.
        App.device();
        PasswordDatabase db = new PasswordDatabase(RuntimeEnvironment.getApplication());
        // Default kinds are created first so that kindId names an existing kind. Kind ids start at
        // 1 while list groups start at 0, so store(4, ...) shows up in group 3 and store(1, ...)
        // in group 0.
        db.populateDefaultKinds();
        String key = App.ANDROID_ID;
        db.addPassword(kindId, CryptoUtil.encrypt(key, title), CryptoUtil.encrypt(key, "site.example"),
                CryptoUtil.encrypt(key, username), CryptoUtil.encrypt(key, password), CryptoUtil.encrypt(key, "note"));
        // Closes this handle before any activity opens the same database.
        db.database.close();
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> entry(KindList list, int kindPosition) {
        // Always reads child 0, the only entry these tests put in a kind.
        return (Map<String, String>) KindListTest.adapter(list).getChild(kindPosition, 0);
    }

    static void afterSnackbar() {
        // Advances the main looper's clock by 2100 ms. The tests expect a successful save or
        // delete to have finished the screen by then, and a refused save to have left it open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    @Test
    public void editSavesChangesUnderTheSameKindOrAnotherAndDeleteRemoves() {
        store(4, "Forum", "jane", "pa55");
        App.paid();
        ActivityController<KindList> controller = App.list();
        KindList list = controller.get();

        EditPasswordActivity edit = open(list, 3);
        assertEquals("jane", edit.usernameEdit.getText().toString());
        // A title of a single space counts as blank: the save is refused with alert2 and the
        // screen stays open.
        edit.titleEdit.setText(" ");
        edit.findViewById(R.id.btnSavePwd).performClick();
        assertEquals(edit.getString(R.string.alert2), App.snackbar(edit));
        afterSnackbar();
        assertFalse(edit.isFinishing());
        controller.pause().resume();
        // Still "Forum" after the list reloads, so the refused save wrote nothing.
        assertEquals("Forum", entry(list, 3).get("title"));
        edit.titleEdit.setText("Forum");
        edit.passwordEdit.setText("n3w");
        edit.findViewById(R.id.btnSavePwd).performClick();
        assertEquals(edit.getString(R.string.app_ok), App.snackbar(edit));
        afterSnackbar();
        assertTrue(edit.isFinishing());
        controller.pause().resume();
        // userpwd is the child map key for the decrypted password.
        assertEquals("n3w", entry(list, 3).get("userpwd"));

        edit = open(list, 3);
        // Spinner position 5 is the kind shown in list group 5. After the save, group 3 must count
        // zero entries and group 5 must hold Forum.
        edit.kindSpinner.setSelection(5);
        edit.findViewById(R.id.btnSavePwd).performClick();
        afterSnackbar();
        controller.pause().resume();
        assertEquals(" ( 0 )", KindListTest.group(list, 3).get("pwdnumber"));
        assertEquals("Forum", entry(list, 5).get("title"));

        edit = open(list, 5);
        edit.findViewById(R.id.btnDelPwd).performClick();
        // Delete asks first, and only the positive button removes the entry and finishes the
        // screen.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(edit.getString(R.string.confirm_delete), shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(edit.getString(R.string.del1), App.snackbar(edit));
        afterSnackbar();
        assertTrue(edit.isFinishing());
        controller.pause().resume();
        assertEquals(" ( 0 )", KindListTest.group(list, 5).get("pwdnumber"));
    }

    @Test
    public void expiredTrialSaveShowsThePayPrompt() {
        // Unlike the first test, App.paid is not called here, so the save must stop at the pay
        // message.
        store(1, "Mail", "jane", "pa55");
        ActivityController<KindList> controller = App.list();
        KindList list = controller.get();
        EditPasswordActivity edit = open(list, 0);
        edit.passwordEdit.setText("n3w");
        edit.findViewById(R.id.btnSavePwd).performClick();
        assertEquals(edit.getString(R.string.pay1), App.snackbar(edit));
        // The snackbar's action must start MyPayjsActivity for a result.
        App.snackbarAction(edit);
        assertEquals(MyPayjsActivity.class.getName(),
                shadowOf(edit).getNextStartedActivityForResult().intent.getComponent().getClassName());
        controller.pause().resume();
        // The refused save kept the old password.
        assertEquals("pa55", entry(list, 0).get("userpwd"));
    }
}
