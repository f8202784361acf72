/*
 * Login screen that sets the entry password on first run or checks it on later runs, then opens
 * KindList and finishes itself. The usagePassword preference holds the password encrypted with the
 * AppUtils.getAndroidId key, and a typed password is accepted when encrypting it gives the same
 * string. onCreate picks the mode from whether that preference is empty, showing the confirm field
 * and giving the done-key action to the last visible field. When PREFS_UPGRADE_DB_TO_V4E is set,
 * UpgradeTask re-encrypts the stored password and every tblPassword row in the background, then
 * closes the database. Otherwise the database is closed right after default kinds are populated.
 */
package com.obvarex.android.passwordSafer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import app.passwords.AppUtils;
import app.passwords.CryptoUtil;
import app.passwords.PasswordDatabase;
import app.passwords.PayClient;

public class Login extends Activity implements View.OnClickListener {
    private EditText passwordInput, passwordConfirmInput;
    private LinearLayout inputAgainLayout;
    private Button confirmButton;

    /**
     * Key used both to encrypt new passwords and to re-encrypt during the upgrade.
     */
    private String encryptKey;
    /**
     * Literal key passed to decryptWithSecondaryKey when converting the stored password.
     */
    private String androidIdKey;
    private String usagePassword; // the encrypted login password stored under "usagePassword"

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        context = this;

        encryptKey = AppUtils.getAndroidId(this);
        androidIdKey = "android_id";

        passwordInput = (EditText) findViewById(R.id.etPwd1);
        passwordConfirmInput = (EditText) findViewById(R.id.etPwd2);
        inputAgainLayout = (LinearLayout) findViewById(R.id.llInputAgain);
        confirmButton = (Button) findViewById(R.id.btnConfirm);

        confirmButton.setOnClickListener(this);

        // The keyboard's done action runs the same check as the confirm button; any other action
        // is left unhandled.
        TextView.OnEditorActionListener keypadAction = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    goToKindList();
                    result = true;
                }
                return result;
            }
        };

        usagePassword = AppUtils.getStringPref(context, "usagePassword", "");
        // An empty preference marks first run, where the confirm field is shown and must match.
        if ("".equals(usagePassword)) {
            // no password stored yet, so it has to be entered twice
            inputAgainLayout.setVisibility(View.VISIBLE);
            passwordConfirmInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            passwordConfirmInput.setOnEditorActionListener(keypadAction);
        } else {
            inputAgainLayout.setVisibility(View.GONE);
            passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            passwordInput.setOnEditorActionListener(keypadAction);
        }

        // Uploads whenever the long stored under UPLOAD_MOBILEINFO_TIME is below 10, including the
        // default 0 when it was never written.
        if (AppUtils.getLongPref(this, "UPLOAD_MOBILEINFO_TIME", 0) < 10) {
            new PayClient(context).uploadMobileInfo();
        }

        dbHelper = new PasswordDatabase(this);
        dbHelper.populateDefaultKinds();
        // Either UpgradeTask closes the database when it finishes, or it is closed here at once;
        // in both cases it is closed.
        if (AppUtils.getBooleanPref(this, "PREFS_UPGRADE_DB_TO_V4E", false)) {
            new UpgradeTask().execute(10);
        } else {
            if (dbHelper != null) dbHelper.database.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                goToKindList();
                break;
        }
    }

    /**
     * Opens the list only after validation succeeds; finish removes the login screen from the back
     * stack.
     */
    private void goToKindList() {
        if (validateInput()) {
            startActivity(new Intent(context, KindList.class));
            finish();
        }
    }

    /**
     * Both fields are trimmed, so surrounding spaces never count as part of the password. The
     * result is true only on first run with matching entries, after the encrypted value has been
     * saved, or on a later run when encrypting the input reproduces the stored string. That
     * comparison depends on CryptoUtil.encrypt giving the same output for the same key and text.
     * Encryption errors show the fatal-error toast, finish the activity and fall through to false.
     */
    private boolean validateInput() {
        String password = passwordInput.getText().toString().trim();
        String passwordConfirm = passwordConfirmInput.getText().toString().trim();

        if ("".equals(password)) {
            AppUtils.showToast(context, getString(R.string.password_empty));
            return false;
        } else if ("".equals(usagePassword)) { // the first time of running, make sure first inputted password well remembered
            if (password.equals(passwordConfirm)) {
                try {
                    usagePassword = CryptoUtil.encrypt(encryptKey, password);
                    AppUtils.putStringPref(context, "usagePassword", usagePassword);
                    return true;
                } catch (Exception e) {
                    AppUtils.showToast(context, getString(R.string.fatal_error));
                    finish();
                }
            } else {
                AppUtils.showToast(context, getString(R.string.password_not_equal));
                return false;
            }
        } else if (!usagePassword.equals("")) {
            try {
                String tempStr = CryptoUtil.encrypt(encryptKey, password);
                if (tempStr.equals(usagePassword))
                    return true;
                else {

                    AppUtils.showToast(context, getString(R.string.password_error));
                    return false;
                }
            } catch (Exception e) {
                AppUtils.showToast(context, getString(R.string.fatal_error));
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Both fields are cleared each time the screen returns to the front.
        passwordInput.setText("");
        passwordConfirmInput.setText("");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared by onCreate and UpgradeTask; the upgrade reads through it in the background and
     * closes it afterwards.
     */
    private PasswordDatabase dbHelper;

    // converts the stored password and all entries from the "android_id" key to the user key
    final class UpgradeTask extends AsyncTask {
        private ProgressDialog progressDialog;

        @Override
        protected final void onPreExecute() {
            // Shown on the UI thread before the background work starts; the dialog is cancelable
            // and not indeterminate.
            progressDialog = ProgressDialog.show(context, null, getString(R.string.updating_encryption), false, true);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // Runs the whole conversion off the main thread; the returned string is not used
            // afterwards.
            return upgradePasswords();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The database is closed only after every row has been processed, and then the dialog
            // is removed.
            if (dbHelper != null) dbHelper.database.close();
            progressDialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected final void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
        }

        /**
         * Decrypts the stored login password with the secondary key and encrypts it again with
         * encryptKey. The upgrade flag is cleared only if both steps succeed, so after a swallowed
         * failure the flag stays set and the task runs again on the next launch. Then each
         * tblPassword row is read, its five text columns are passed through decryptAndVerify with
         * the user key and "android_id", and the results are written back with updatePassword
         * under the same id and kind id.
         */
        private String upgradePasswords() {
            String stored = AppUtils.getStringPref(context, "usagePassword", "");
            try {
                stored = CryptoUtil.decryptWithSecondaryKey(androidIdKey, stored);
                stored = CryptoUtil.encrypt(encryptKey, stored);
                AppUtils.putStringPref(context, "usagePassword", stored);
                usagePassword = stored;
                AppUtils.putBooleanPref(context, "PREFS_UPGRADE_DB_TO_V4E", false);
            } catch (Exception e) {
            }

            PasswordDatabase helper = dbHelper;
            String userKey = AppUtils.getAndroidId(context);
            Cursor cursor = null;
            try {
                cursor = helper.database.query("tblPassword",
                        new String[]{"_id", "title", "website", "username", "password", "desc", "kindid"},
                        null, null, null, null, null);
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int kindId = cursor.getInt(cursor.getColumnIndex("kindid"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String website = cursor.getString(cursor.getColumnIndex("website"));
                    String username = cursor.getString(cursor.getColumnIndex("username"));
                    String password = cursor.getString(cursor.getColumnIndex("password"));
                    String desc = cursor.getString(cursor.getColumnIndex("desc"));
                    String newTitle = helper.decryptAndVerify(title, userKey, "android_id");
                    String newWebsite = helper.decryptAndVerify(website, userKey, "android_id");
                    String newUsername = helper.decryptAndVerify(username, userKey, "android_id");
                    String newPassword = helper.decryptAndVerify(password, userKey, "android_id");
                    String newDesc = helper.decryptAndVerify(desc, userKey, "android_id");
                    helper.updatePassword(id, kindId, newTitle, newWebsite, newUsername, newPassword, newDesc);
                }
            } catch (Exception e) {
                // Any row error stops the loop and is logged; rows already updated stay updated,
                // and the cursor is still closed in finally.
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }

            return "";
        }


    }
}
