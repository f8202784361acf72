/*
 * Dialog button handler that only dismisses the dialog; the BackupTask argument is not kept.
 */
package app.passwords;

import android.content.DialogInterface;

import com.obvarex.android.passwordSafer.BackupActivity;

public class BackupDismissClickListener implements DialogInterface.OnClickListener {
    public BackupDismissClickListener(BackupActivity.BackupTask owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
