/*
 * Dialog button handler that only dismisses the dialog; the RestoreTask argument is not kept.
 */
package app.passwords;

import android.content.DialogInterface;

import com.obvarex.android.passwordSafer.BackupActivity;

public class RestoreDismissClickListener implements DialogInterface.OnClickListener {
    public RestoreDismissClickListener(BackupActivity.RestoreTask owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
