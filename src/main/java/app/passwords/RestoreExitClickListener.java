/*
 * Restore dialog button handler that sets result code 94 on the owning task's BackupActivity and
 * then finishes it, so the activity's caller receives that code.
 */
package app.passwords;

import android.content.DialogInterface;

import com.obvarex.android.passwordSafer.BackupActivity;

public class RestoreExitClickListener implements DialogInterface.OnClickListener {
    public final BackupActivity.RestoreTask owner;

    public RestoreExitClickListener(BackupActivity.RestoreTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.backupActivity.setResult(94);
        owner.backupActivity.finish();
    }
}
