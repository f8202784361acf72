/*
 * Checks the screen that changes the login password, which is opened from a menu item of the list.
 * The test expects the current login password to be "secret". change fills the three fields and
 * presses confirm. The test tries unequal, empty and wrong-old inputs, each of which must leave a
 * snackbar message. It then makes a valid change and confirms the success dialog, after which the
 * old password must be refused at login and the new one must open KindList.
 */
package com.obvarex.android.passwordSafer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditEntryTest {
    /**
     * Sets the old, new and repeated-new fields, then clicks confirm. Every call replaces all
     * three texts, so no earlier attempt leaves text behind.
     */
    static void change(EditEntryActivity screen, String old, String new1, String new2) {
        ((EditText) screen.findViewById(R.id.oldPassword)).setText(old);
        ((EditText) screen.findViewById(R.id.newPassword1)).setText(new1);
        ((EditText) screen.findViewById(R.id.newPassword2)).setText(new2);
        screen.findViewById(R.id.btnConfirm).performClick();
    }

    @Test
    public void changedLoginPasswordReplacesTheOldOne() {
        EditEntryActivity screen = App.menu(App.list().get(), R.id.miEditEntryPassword);

        change(screen, "secret", "new1", "new2");
        assertEquals(screen.getString(R.string.pwd_unequal), App.snackbar(screen));
        // Two empty new passwords are equal, so this input passes the unequal check and stops at
        // the empty check.
        change(screen, "secret", "", "");
        assertEquals(screen.getString(R.string.pwd_empty), App.snackbar(screen));
        // The new passwords match here, so only the wrong old password can cause this message.
        change(screen, "wrong", "n3w", "n3w");
        assertEquals(screen.getString(R.string.editPassword1), App.snackbar(screen));

        change(screen, "secret", "n3w", "n3w");
        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.editPassword2), shadowOf(done).getMessage());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets pending work run before isFinishing is read.
        App.idle();
        assertTrue(screen.isFinishing());

        // Login gets "" as its second field from here on, and the old password must give an error
        // toast and start nothing.
        Login login = App.login("secret", "");
        assertEquals(login.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        login = App.login("n3w", "");
        assertEquals(KindList.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
