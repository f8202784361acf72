/*
 * Drives adding passwords and kinds through the real screens. App logs in to the list, a paid
 * deadline lets the add button open AddPasswordActivity, and both of its tabs are used as a user
 * would use them: the password form and the kinds tab. Outcomes are read from the last snackbar,
 * from the list's adapter and from the edit screen, with helpers from KindListTest and
 * EditPasswordTest. The kinds test runs its steps in order on one activity, so each step starts
 * from the kinds the step before left.
 */
package com.obvarex.android.passwordSafer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import app.passwords.AddPasswordFragment;
import app.passwords.PasswordAddFragment;

@RunWith(RobolectricTestRunner.class)
public class AddPasswordTest {
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The user is marked paid before the tap because with an expired trial the add button shows a
     * pay prompt instead of starting the screen, as the second test checks.
     */
    static AddPasswordActivity open(KindList list) {
        App.paid();
        list.findViewById(R.id.fab1).performClick();
        return App.<AddPasswordActivity>next(list).get();
    }

    /**
     * Searches the activity's fragments for the kinds tab and fails the test if there is none.
     */
    static AddPasswordFragment kindsTab(AddPasswordActivity add) {
        for (Fragment fragment : add.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AddPasswordFragment) return (AddPasswordFragment) fragment;
        }
        throw new AssertionError("no kinds tab");
    }

    /**
     * Idling lets the spinner's selection listeners run before the test reads their effects.
     */
    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        App.idle();
    }

    @Test
    public void addedPasswordShowsInTheListAndTheEditScreen() {
        ActivityController<KindList> listController = App.list();
        KindList list = listController.get();
        AddPasswordActivity add = open(list);
        // Two pages: the password form and the kinds tab.
        assertEquals(2, add.viewPager.getAdapter().getCount());
        PasswordAddFragment form = add.passwordAddFragment;
        View root = form.getView();

        // Clicking with nothing filled in is refused with input_error.
        form.okButton.performClick();
        assertEquals(add.getString(R.string.input_error), App.snackbar(add));

        // The kind at spinner position 1 is chosen, and the entry later shows up in list group 1.
        select(form.groupSpinner, 1);
        type(root, R.id.title_input, "Bank");
        // The checks below show where each field lands: the text typed into password_input comes
        // back as the username, and the text typed into hint_input comes back as the password.
        type(root, R.id.account_input, "bank.example");
        type(root, R.id.password_input, "jane");
        type(root, R.id.hint_input, "pa55");
        type(root, R.id.note_input, "card 2");
        form.okButton.performClick();
        assertEquals(add.getString(R.string.data_added), App.snackbar(add));
        add.finish();

        // After the pause and resume the list shows the saved entry, and group 1's count reads " (
        // 1 )".
        listController.pause().resume();
        assertEquals(" ( 1 )", KindListTest.group(list, 1).get("pwdnumber"));
        @SuppressWarnings("unchecked")
        Map<String, String> child = (Map<String, String>) KindListTest.adapter(list).getChild(1, 0);
        assertEquals("Bank", child.get("title"));
        assertEquals("jane", child.get("username"));
        assertEquals("pa55", child.get("userpwd"));

        // The edit screen shows every typed value again, the note included.
        EditPasswordActivity edit = EditPasswordTest.open(list, 1);
        assertEquals("Bank", text(edit.getWindow().getDecorView(), R.id.editPassword_title));
        assertEquals("bank.example", edit.websiteEdit.getText().toString());
        assertEquals("jane", edit.usernameEdit.getText().toString());
        assertEquals("pa55", edit.passwordEdit.getText().toString());
        assertEquals("card 2", edit.noteEdit.getText().toString());
    }

    @Test
    public void expiredTrialShowsThePayPromptInstead() {
        KindList list = App.list().get();
        list.findViewById(R.id.fab1).performClick();
        // Without a paid deadline the add button shows trial_expired instead of opening the form,
        // and the snackbar's action starts the pay screen for a result.
        assertEquals(list.getString(R.string.trial_expired), App.snackbar(list));
        App.snackbarAction(list);
        assertEquals(com.obvarex.android.passwordSafer.alipay.AlipayActivity.class.getName(),
                shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void kindsTabAddsRenamesAndDeletesKinds() {
        AddPasswordActivity add = open(App.list().get());
        AddPasswordFragment kinds = kindsTab(add);
        View root = kinds.getView();
        Spinner formKinds = add.passwordAddFragment.groupSpinner;

        // An empty name is refused before any kind changes.
        type(root, R.id.etKindName, "");
        root.findViewById(R.id.btnSubmitKind).performClick();
        assertEquals(add.getString(R.string.kind_name_empty), App.snackbar(add));

        type(root, R.id.etKindName, "Travel");
        root.findViewById(R.id.btnSubmitKind).performClick();
        assertEquals(add.getString(R.string.kind_add_success), App.snackbar(add));
        // The new kind is appended after the seven defaults at position 7, and the form's spinner
        // already lists it.
        assertEquals(8, formKinds.getCount());
        assertEquals("Travel", formKinds.getItemAtPosition(7));

        // The radio buttons switch the single submit button between add, rename and delete; in
        // rename mode, selecting a kind fills its name into the edit field.
        root.findViewById(R.id.rbRenameKind).performClick();
        select(kinds.kind, 7);
        assertEquals("Travel", text(root, R.id.etKindName));
        type(root, R.id.etKindName, "Trips");
        root.findViewById(R.id.btnSubmitKind).performClick();
        assertEquals(add.getString(R.string.kind_rename_success), App.snackbar(add));
        assertEquals("Trips", formKinds.getItemAtPosition(7));

        root.findViewById(R.id.rbDeleteKind).performClick();
        select(kinds.kind, 7);
        root.findViewById(R.id.btnSubmitKind).performClick();
        assertEquals(add.getString(R.string.kind_delete_success), App.snackbar(add));
        // Deleting the kind brings the form back to seven entries.
        assertEquals(7, formKinds.getCount());

        // with no kind left, the form has none to save into
        for (int i = 6; i >= 0; i--) {
            // Delete mode is still on. Walking from position 6 down means each deletion leaves the
            // lower positions unchanged.
            select(kinds.kind, i);
            root.findViewById(R.id.btnSubmitKind).performClick();
        }
        // Lets the spinner catch up with the last deletion before it is counted.
        App.idle();
        assertEquals(0, formKinds.getCount());
        type(add.passwordAddFragment.getView(), R.id.title_input, "Mail");
        add.passwordAddFragment.okButton.performClick();
        // With no kinds left, saving is refused with group_selection_error even though a title is
        // filled in.
        assertEquals(add.getString(R.string.group_selection_error), App.snackbar(add));

        // a kind that a password still uses stays
        root.findViewById(R.id.rbAddKind).performClick();
        // Re-adding one kind makes it the only entry, at position 0 in both spinners.
        type(root, R.id.etKindName, "Mail");
        root.findViewById(R.id.btnSubmitKind).performClick();
        select(formKinds, 0);
        // Only the title was filled in, yet the entry is saved once a kind is selected.
        add.passwordAddFragment.okButton.performClick();
        assertEquals(add.getString(R.string.data_added), App.snackbar(add));
        root.findViewById(R.id.rbDeleteKind).performClick();
        select(kinds.kind, 0);
        root.findViewById(R.id.btnSubmitKind).performClick();
        // A kind that still holds a password cannot be deleted: the snackbar reads kind_in_use,
        // and the spinner keeps its one entry.
        assertEquals(add.getString(R.string.kind_in_use), App.snackbar(add));
        assertEquals(1, formKinds.getCount());
    }
}
