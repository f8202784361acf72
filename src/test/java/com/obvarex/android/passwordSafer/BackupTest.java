/*
 * Robolectric tests of BackupActivity, opened from the list's menu with external storage set to
 * mounted. run taps a button, accepts the confirmation, and returns the dialog that reports the
 * outcome. returnToList passes the activity's result code to the list, and that code decides
 * whether the session ends. The tests cover a restore after the entries were wiped, a backup that
 * fails on an entry it cannot decrypt, a restore with no file, and the pay prompt of an expired
 * trial.
 */
package com.obvarex.android.passwordSafer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import app.passwords.CryptoUtil;
import app.passwords.PasswordDatabase;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    @Before
    public void setUp() {
        // Set before each test so the activity finds external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Taps button, confirms, and returns the dialog that tells the outcome. */
    static AlertDialog run(BackupActivity backup, int button) {
        // The button asks for confirmation first; the latest dialog is that question, and its
        // positive button starts the job.
        backup.findViewById(button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        // After idling, the latest dialog is the one that reports the outcome.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Closes the outcome dialog and hands BackupActivity's result to the list, as Android does. */
    static void returnToList(KindList list, BackupActivity backup, AlertDialog outcome) {
        outcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertTrue(backup.isFinishing());
        // Robolectric does not deliver results by itself, so receiveResult hands the result code
        // the activity set to the list.
        shadowOf(list).receiveResult(new Intent(list, BackupActivity.class), shadowOf(backup).getResultCode(), null);
        App.idle();
    }

    @Test
    public void restoreBringsBackDeletedEntriesAndEndsTheSession() {
        // These entries are stored before login; kind ids 2 and 6 appear as list groups 1 and 5,
        // which entry(…, 1) and entry(…, 5) read below.
        EditPasswordTest.store(2, "Mail", "jane", "pa55");
        EditPasswordTest.store(6, "Office", "joe", "w0rk");
        App.paid();
        KindList list = App.list().get();
        BackupActivity backup = App.menu(list, R.id.miBackup);
        AlertDialog outcome = run(backup, R.id.button_backup);
        assertEquals(backup.getString(R.string.backup_success, backup.fileName), shadowOf(outcome).getMessage());
        assertTrue(new File(backup.fileName).length() > 0);
        returnToList(list, backup, outcome);
        // The result of a backup leaves the list open.
        assertFalse(list.isFinishing());

        PasswordDatabase db = new PasswordDatabase(RuntimeEnvironment.getApplication());
        db.populateDefaultKinds();
        // Deletes every password row directly and leaves the kinds. The database is closed before
        // the activity opens it again.
        db.database.delete(PasswordDatabase.tableNamePassword, null, null);
        db.database.close();

        backup = App.menu(list, R.id.miBackup);
        outcome = run(backup, R.id.button_restore);
        assertEquals(backup.getString(R.string.restore_success), shadowOf(outcome).getMessage());
        returnToList(list, backup, outcome);
        // The result of a restore finishes the list, so the session ends and App.list logs in
        // again below.
        assertTrue(list.isFinishing());

        ActivityController<KindList> again = App.list();
        assertEquals("Mail", EditPasswordTest.entry(again.get(), 1).get("title"));
        assertEquals("w0rk", EditPasswordTest.entry(again.get(), 5).get("userpwd"));
    }

    @Test
    public void backupOfAnEntryThatCannotBeDecryptedFailsAndWritesNoFile() {
        App.device();
        PasswordDatabase db = new PasswordDatabase(RuntimeEnvironment.getApplication());
        db.populateDefaultKinds();
        // The key is the device id that App.device set, so these values are encrypted as the app's
        // own would be.
        String key = App.ANDROID_ID;
        // a note left empty (NULL) by an older version's upgrade
        db.addPassword(2, CryptoUtil.encrypt(key, "Mail"), CryptoUtil.encrypt(key, "site.example"),
                CryptoUtil.encrypt(key, "jane"), CryptoUtil.encrypt(key, "pa55"), null);
        db.database.close();
        App.paid();
        BackupActivity backup = App.menu(App.list().get(), R.id.miBackup);
        AlertDialog outcome = run(backup, R.id.button_backup);
        // The backup fails as a whole and leaves no file behind.
        assertEquals(backup.getString(R.string.backup_failure), shadowOf(outcome).getMessage());
        assertFalse(new File(backup.fileName).exists());
    }

    @Test
    public void restoreWithoutFileFails() {
        // No backup was written in this test, so the restore reports restore_failure with the file
        // name it looked for.
        BackupActivity backup = App.menu(App.list().get(), R.id.miBackup);
        AlertDialog outcome = run(backup, R.id.button_restore);
        assertEquals(backup.getString(R.string.restore_failure, backup.fileName), shadowOf(outcome).getMessage());
    }

    @Test
    public void expiredTrialBackupShowsThePayPromptAndItsReturnEndsTheSession() {
        KindList list = App.list().get();
        BackupActivity backup = App.menu(list, R.id.miBackup);
        backup.findViewById(R.id.button_backup).performClick();
        // Without a paid deadline the backup is refused with the trial snackbar, and no file is
        // written.
        assertEquals(backup.getString(R.string.trial_expired), App.snackbar(backup));
        assertFalse(new File(backup.fileName).exists());

        // A result code of 93 from BackupActivity makes the list finish.
        shadowOf(list).receiveResult(new Intent(list, BackupActivity.class), 93, null);
        App.idle();
        assertTrue(list.isFinishing());
    }
}
