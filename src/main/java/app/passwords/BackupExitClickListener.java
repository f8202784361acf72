/*
 * Backup dialog button handler that sets result code 93 on the owning task's BackupActivity and
 * then finishes it, so the activity's caller receives that code.
 */
package app.passwords;

import android.content.DialogInterface;

import com.obvarex.android.passwordSafer.BackupActivity;

public class BackupExitClickListener implements DialogInterface.OnClickListener {
    public final BackupActivity.BackupTask owner;

    public BackupExitClickListener(BackupActivity.BackupTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.backupActivity.setResult(93);
        owner.backupActivity.finish();
    }
}
