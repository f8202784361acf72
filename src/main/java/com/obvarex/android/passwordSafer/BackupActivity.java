/*
 * Backs up and restores the password store through backup.pwd in the app's external files
 * directory. BackupTask runs the backup in three steps. onPreExecute opens the database and counts
 * rows for progress. doInBackground decrypts each entry with the AppUtils.getAndroidId value,
 * builds a JSON document grouped by kind, encrypts it with a key derived from the usage password
 * and writes it as hex. onPostExecute closes the database and reports the result. RestoreTask runs
 * restoreBackup, which reverses these steps and re-encrypts the entries into the database. Both
 * tasks start from confirmation dialogs that first check that external storage is mounted, and
 * backup is also gated by the trial check and the MyPayjsActivity result.
 */
package com.obvarex.android.passwordSafer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.umeng.analytics.MobclickAgent;
import com.obvarex.android.passwordSafer.payjs.MyPayjsActivity;

import app.passwords.AppUtils;
import app.passwords.BackupDismissClickListener;
import app.passwords.BackupExitClickListener;
import app.passwords.CryptoUtil;
import app.passwords.PasswordDatabase;
import app.passwords.RestoreDismissClickListener;
import app.passwords.RestoreExitClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView statusText;
    public ProgressBar progressBar;
    public Context context;
    /**
     * Full path of the backup file. It is set in onCreate and used by both tasks and by the dialog
     * messages.
     */
    public String fileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        context = this;
        // The PREFS_RESTORE_SUCCESS flag, set by restoreBackup after a full restore, picks which
        // text resource is shown.
        if (AppUtils.getBooleanPref(this, "PREFS_RESTORE_SUCCESS", false))
            ((TextView) findViewById(R.id.text)).setText(R.string.clauseBackup);
        else
            ((TextView) findViewById(R.id.text)).setText(R.string.spaceNotEnough);
        this.findViewById(R.id.button_backup).setOnClickListener(this);
        this.findViewById(R.id.button_restore).setOnClickListener(this);
        progressBar = findViewById(R.id.progressBar);
        statusText = findViewById(R.id.statusText);
        // The backup path is built from this directory whichever branch of the log runs.
        File dataDir = getExternalFilesDir(null);
        if (!dataDir.mkdirs())
            Log.e("PasswordSafer", "App external makeDir false---");
        else
            Log.d("PasswordSafer", "App external makeDir---");
        fileName = dataDir.getPath() + "/backup.pwd";
        Log.d("PasswordSafer", "backup file:" + fileName);
    }

    /**
     * Runs on the RestoreTask worker thread and returns true only when the file was read,
     * decrypted and parsed and every entry was inserted. Any exception along that path is logged,
     * closes the database if it was opened and returns false. A missing file returns false before
     * the database is touched. pwd decrypts the stored usage password and also re-encrypts every
     * restored field.
     */
    public static boolean restoreBackup(BackupActivity activity) {
        String pwd = AppUtils.getAndroidId(activity);
        // 从SharedPreferences中取得密码
        String usagePwd = AppUtils.getStringPref(activity.context, "usagePassword", "android_id");
        String decryptedUsagePwd;
        PasswordDatabase mDbHelper = null;
        try {
            decryptedUsagePwd = CryptoUtil.decrypt(pwd, usagePwd);
            FileInputStream inputStream;
            File file = new File(activity.fileName);
            if (file.exists()) {
                Log.d("PasswordSafer", "restore file: " + activity.fileName);
                inputStream = new FileInputStream(file);
            } else {
                Log.d("PasswordSafer", "No file to restore: " + activity.fileName);
                return false;
            }
            // 读取
            int size = (int) file.length();
            byte[] buffer = new byte[size];
            inputStream.read(buffer, 0, size);
            inputStream.close();
            // 转成字符串
            String encryptedRestoreString = new String(buffer, "UTF-8");

            // The key is derived exactly as in BackupTask, from the decrypted usage password and
            // the same salt bytes. A backup therefore only decrypts while the same usage password
            // is set.
            byte[] keyBytes = CryptoUtil.deriveKey(decryptedUsagePwd.toCharArray(), "SALT_PLACEHOLDER".getBytes());
            byte[] decryptedRestoreBytes = CryptoUtil.aesDecrypt(keyBytes, CryptoUtil.fromHex((encryptedRestoreString)));
            String restoreString = new String(decryptedRestoreBytes);
            Log.d("PasswordSafer", "read backup file in SD success");

            long t = System.currentTimeMillis();
            mDbHelper = new PasswordDatabase(activity);
            // Default kinds are ensured first so that kindMap already holds them. Backup groups
            // with those names are then matched rather than added again.
            mDbHelper.populateDefaultKinds();
            Map<String, Integer> kindMap = mDbHelper.getKindMap();
            JSONObject restoreObject = new JSONObject(restoreString);
            // 如果备份中的首次安装时间更早，就记录下来
            try {
                long installTime = Long.parseLong(restoreObject.getString("fit"));
                if (installTime < AppUtils.getLongPref(activity.context, "FIRST_INSTALL_TIME", 0)) {
                    mDbHelper.saveAppInstallTime(installTime);
                    AppUtils.putLongPref(activity.context, "FIRST_INSTALL_TIME", installTime);
                }
            } catch (Exception e) {
                Log.e("PasswordSafer", "Restore exception:", e);
            }
            // dl was written as a bare number and is kept only if it is later than the stored
            // deadline. Each of these two blocks has its own catch, so a missing key is logged
            // without aborting the restore.
            try {
                long deadline = restoreObject.getLong("dl");
                if (deadline > AppUtils.getLongPref(activity.context, "PREFS_DEADLINE", 0))
                    AppUtils.putLongPref(activity.context, "PREFS_DEADLINE", deadline);
            } catch (Exception e) {
                Log.e("PasswordSafer", "Restore exception:", e);
            }
            JSONArray tableValuesArray = restoreObject.getJSONArray("tv");
            for (int i = 0; i < tableValuesArray.length(); i++) {
                JSONObject tableValuesObject = tableValuesArray.getJSONObject(i);
                String kind = (String) tableValuesObject.get("k");
                // 分组不存在时先添加
                int kindId = kindMap.get(kind) == null ? mDbHelper.addKind(kind) : kindMap.get(kind);
                JSONArray aArray = tableValuesObject.getJSONArray("a");
                for (int j = 0; j < aArray.length(); j++) {
                    JSONObject arrayObject = aArray.getJSONObject(j);
                    String title = arrayObject.getString("t");
                    String website = arrayObject.getString("w");
                    String username = arrayObject.getString("u");
                    String password = arrayObject.getString("p");
                    String remark = arrayObject.getString("d");
                    // The backup holds plain field text inside its encrypted blob, so each field
                    // is encrypted again with pwd before insertion, matching how BackupTask
                    // decrypted it. Rows are added as new entries alongside whatever the database
                    // already holds.
                    mDbHelper.addPassword(kindId,
                            CryptoUtil.encrypt(pwd, title),
                            CryptoUtil.encrypt(pwd, website),
                            CryptoUtil.encrypt(pwd, username),
                            CryptoUtil.encrypt(pwd, password),
                            CryptoUtil.encrypt(pwd, remark));
                }
            }
            Log.d("PasswordSafer", "restore time:" + (System.currentTimeMillis() - t) + "ms");
            mDbHelper.helper.close();
            // 删除文件
            file.delete();
            AppUtils.putBooleanPref(activity.context, "PREFS_RESTORE_SUCCESS", true);

        } catch (Exception e) {
            Log.e("PasswordSafer", "Restore exception.", e);
            e.printStackTrace();
            if (mDbHelper != null)
                mDbHelper.helper.close();
            return false;
        }
        return true;
    }

    public class BackupTask extends AsyncTask<Integer, Integer, String> {
        public BackupActivity backupActivity = BackupActivity.this;
        public PasswordDatabase dbHelper;
        public boolean backupSuccess = false;
        /**
         * Row total from onPreExecute, used as the progress denominator.
         */
        public int allCount = 0;
        public long installTime = 0;
        public long deadline = 0;

        /**
         * Runs on the UI thread. It disables backup, hides restore, shows progress and opens the
         * database that doInBackground reads and onPostExecute closes. A failed count query leaves
         * allCount at 0.
         */
        @Override
        public void onPreExecute() {
            findViewById(R.id.button_backup).setEnabled(false);
            findViewById(R.id.button_restore).setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            dbHelper = new PasswordDatabase(context);
            dbHelper.populateDefaultKinds();
            installTime = AppUtils.getLongPref(context, "FIRST_INSTALL_TIME", 0);
            deadline = AppUtils.getLongPref(context, "PREFS_DEADLINE", 0);
            int count = 0;
            Cursor cursor = null;
            try {
                cursor = dbHelper.database.query("tblPassword", new String[]{"_id"}, null, null, null, null, null);
                count = cursor.getCount();
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null)
                    cursor.close();
            }
            allCount = count;
            progressBar.setMax(100);
        }

        /**
         * Builds the plain JSON {"fit":"…","dl":…,"tv":[{"k":kind,"a":[{"t","w","u","p","d"}…]}…]}
         * by hand, using JSONObject.quote to escape each string. i counts kinds that had at least
         * one entry, and j counts entries of the current kind. A cursor or decryption failure
         * closes the cursors and returns early, leaving backupSuccess false so the failure dialog
         * appears.
         */
        public String doInBackground(Integer... params) {
            String pwd = AppUtils.getAndroidId(context);
            int i = 0, t = 0;
            Cursor kindCursor = null;
            Cursor passwordCursor = null;
            StringBuilder sbPlain = new StringBuilder("{\"fit\":\"").append(installTime).append("\",\"dl\":").append(deadline).append(",\"tv\":");
            sbPlain.append("[");
            try {
                kindCursor = dbHelper.getKindCursor();
                while (kindCursor.moveToNext()) {
                    int kindID = kindCursor.getInt(kindCursor.getColumnIndex("_id"));
                    String kindName = kindCursor.getString(kindCursor.getColumnIndex("kindname"));
                    passwordCursor = dbHelper.getPasswordsByKind(kindID);
                    int j = 0;
                    while (passwordCursor.moveToNext()) {
                        String encrypted_title = passwordCursor.getString(passwordCursor.getColumnIndex("title"));
                        String encrypted_website = passwordCursor.getString(passwordCursor.getColumnIndex("website"));
                        String encrypted_username = passwordCursor.getString(passwordCursor.getColumnIndex("username"));
                        String encrypted_password = passwordCursor.getString(passwordCursor.getColumnIndex("password"));
                        String encrypted_remark = passwordCursor.getString(passwordCursor.getColumnIndex("beizhu"));
                        String title = CryptoUtil.decrypt(pwd, encrypted_title);
                        String website = CryptoUtil.decrypt(pwd, encrypted_website);
                        String username = CryptoUtil.decrypt(pwd, encrypted_username);
                        String password = CryptoUtil.decrypt(pwd, encrypted_password);
                        String remark = CryptoUtil.decrypt(pwd, encrypted_remark);
                        // The first entry of a kind opens its group, closing the previous group
                        // first if one was opened; later entries only need a comma. Example: kind
                        // A with one entry, B with none and C with two gives
                        // [{"k":"A","a":[e1]},{"k":"C","a":[e2,e3]}].
                        if (j++ == 0) {
                            // 忽略空的分组
                            if (i++ > 0)
                                sbPlain.append("]},");
                            sbPlain.append("{\"k\":").append(JSONObject.quote(kindName)).append(",\"a\":[");
                        } else {
                            sbPlain.append(",");
                        }
                        sbPlain.append("{\"t\":").append(JSONObject.quote(title)).append(",")
                                .append("\"w\":").append(JSONObject.quote(website)).append(",")
                                .append("\"u\":").append(JSONObject.quote(username)).append(",")
                                .append("\"p\":").append(JSONObject.quote(password)).append(",")
                                .append("\"d\":").append(JSONObject.quote(remark)).append("}");
                        // Adding 5 keeps the divisor above zero even when allCount is 0, and holds
                        // progress below 100 until the file is written. For example, allCount 10
                        // gives 100*10/15 = 66 after the last entry, then 100 at the end.
                        publishProgress(100 * ++t / (allCount + 5));
                    }
                    passwordCursor.close();
                }
                // With at least one group, ]}]} closes the last entries array, its group, tv and
                // the root. With none, ]} closes the empty tv array and the root.
                sbPlain.append(i > 0 ? "]}]}" : "]}");
                kindCursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                if (passwordCursor != null)
                    passwordCursor.close();
                if (kindCursor != null)
                    kindCursor.close();
                return "";
            }
            String plain = sbPlain.toString();
            // 从SharedPreferences中取得密码
            String usagePwd = AppUtils.getStringPref(context, "usagePassword", "android_id");
            String decryptedUsagePwd;
            try {
                decryptedUsagePwd = CryptoUtil.decrypt(pwd, usagePwd);
                // Uses the same key derivation as restoreBackup. The encrypted bytes are
                // hex-encoded so the file holds text that restoreBackup reads back with fromHex.
                byte[] keyBytes = CryptoUtil.deriveKey(decryptedUsagePwd.toCharArray(), "SALT_PLACEHOLDER".getBytes());
                byte[] clear = plain.getBytes();
                SecretKeySpec sKeySpec = new SecretKeySpec(keyBytes, "AES");
                Cipher mCipher = Cipher.getInstance("AES");
                mCipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
                byte[] encryptedBackup = mCipher.doFinal(clear);
                String encryptedBackupString = CryptoUtil.toHex(encryptedBackup);

                File file = new File(fileName);
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    fileOutputStream.write(encryptedBackupString.getBytes());
                }
                // Set only after the write completes. Any failure in the key, cipher or file steps
                // leaves it false.
                backupSuccess = true;
            } catch (Exception e) {
                Log.e("PasswordSafer", "Exception:" + e.toString());
                backupSuccess = false;
            }
            // Reports 100 whether or not the write succeeded, because the dialog in onPostExecute
            // carries the outcome.
            publishProgress(100);
            return "";
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            statusText.setText(getString(R.string.backuping) + "   " + progress[0] + "%");
            progressBar.setProgress(progress[0]);
            super.onProgressUpdate(progress);
        }

        /**
         * Runs back on the UI thread. It closes the database opened in onPreExecute and restores
         * the buttons. It then shows a non-cancelable dialog whose message and OK listener depend
         * on backupSuccess; the success message includes the file path.
         */
        @Override
        public void onPostExecute(String results) {
            if (dbHelper != null)
                dbHelper.helper.close();
            findViewById(R.id.button_backup).setEnabled(true);
            findViewById(R.id.button_restore).setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            AlertDialog.Builder dialog;
            if (backupSuccess) {
                dialog = new AlertDialog.Builder(context).setTitle(getString(R.string.backup))
                        .setMessage(getString(R.string.backup_success, fileName)).setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), new BackupExitClickListener(this));

            } else {
                dialog = new AlertDialog.Builder(context).setTitle(getString(R.string.backup))
                        .setMessage(R.string.backup_failure)
                        .setCancelable(false)
                        .setPositiveButton(
                                getString(R.string.ok),
                                new BackupDismissClickListener(this));
            }
            dialog.create().show();
            super.onPostExecute(results);
        }

    }

    public class RestoreTask extends AsyncTask<Integer, Integer, String> {
        public BackupActivity backupActivity = BackupActivity.this;
        public ProgressDialog progressDialog;
        public boolean restoreSuccess = false;

        /**
         * Hides backup and disables restore while a cancelable progress dialog covers the restore.
         */
        @Override
        public void onPreExecute() {
            findViewById(R.id.button_backup).setVisibility(View.GONE);
            findViewById(R.id.button_restore).setEnabled(false);
            progressDialog = ProgressDialog.show(context, null,
                    getString(R.string.restoring), false, true);
        }

        @Override
        public String doInBackground(Integer... params) {
            // All restore work happens in restoreBackup, and its boolean decides which dialog
            // onPostExecute shows.
            restoreSuccess = restoreBackup(BackupActivity.this);
            return "";
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        public void onPostExecute(String results) {
            progressDialog.dismiss();
            findViewById(R.id.button_backup).setVisibility(View.VISIBLE);
            findViewById(R.id.button_restore).setEnabled(true);
            AlertDialog.Builder dialog;
            if (restoreSuccess) {
                dialog = new AlertDialog.Builder(context).setTitle(getString(R.string.restore))
                        .setMessage(R.string.restore_success).setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), new RestoreExitClickListener(this));

            } else {
                // The failure message includes the expected backup path, which also covers the
                // case where no file was there.
                dialog = new AlertDialog.Builder(context).setTitle(getString(R.string.restore))
                        .setMessage(getString(R.string.restore_failure, fileName)).setCancelable(false)
                        .setPositiveButton(
                                getString(R.string.ok),
                                new RestoreDismissClickListener(this));
            }
            dialog.create().show();
            super.onPostExecute(results);
        }

    }

    /**
     * Asks for confirmation and starts BackupTask only when external storage reports
     * MEDIA_MOUNTED; otherwise a toast is shown. Called from onClick and after result 1 from
     * MyPayjsActivity.
     */
    public final void showBackupConfirm() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.backup)
                .setMessage(getString(R.string.backup_confirm))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            AppUtils.showToast(context, getString(R.string.sd_not_mounted));
                        } else {
                            new BackupTask().execute(10);
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Nothing to do
                        dialog.cancel();
                    }
                }).create();
        dialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 comes from MyPayjsActivity, started by the trial-expired snackbar action.
        // Result 0 closes this activity, and result 1 stores PREFS_PAY_TIME and continues to the
        // backup confirmation. Any other code does nothing.
        if (requestCode == 99) {
            if (resultCode == 0)
                finish();
            else if (resultCode == 1) {
                AppUtils.putLongPref(context, "PREFS_PAY_TIME", System.currentTimeMillis());
                showBackupConfirm();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backup:
                // An expired trial blocks backup and offers MyPayjsActivity through the snackbar
                // action, whose result arrives in onActivityResult. Restore has no such check.
                if (AppUtils.isTrialExpired(context)) {
                    View rootView = findViewById(R.id.rootLayout);
                    Snackbar snackbar = Snackbar.make(rootView, R.string.trial_expired, Snackbar.LENGTH_LONG)
                            .setAction(R.string.register_action, view -> startActivityForResult(new Intent(context, MyPayjsActivity.class), 99));
                    snackbar.show();
                } else
                    showBackupConfirm();
                break;
            case R.id.button_restore:
                // The restore confirmation shows the backup path and, like backup, checks external
                // storage before starting RestoreTask.
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.restore))
                        .setMessage(getString(R.string.restore_confirm, fileName))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (!Environment.getExternalStorageState().equals(
                                        Environment.MEDIA_MOUNTED)) {
                                    AppUtils.showToast(context, getString(R.string.sd_not_mounted));
                                } else {
                                    new RestoreTask().execute(10);
                                }
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Nothing to do
                                dialog.cancel();
                            }
                        }).create();
                dialog.show();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
