/*
 * Lets the user change the app's usage password. The confirm button reads the old password and two
 * copies of the new one, and checks that the copies match and are not empty. It then encrypts the
 * typed old password with the device's Android ID as key and compares that with the ciphertext
 * stored under "usagePassword" in the app's private preferences. On a match it encrypts the new
 * password the same way, stores it and reports through a non-cancelable dialog; every other
 * outcome is shown in a short snackbar.
 */
package com.obvarex.android.passwordSafer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import app.passwords.CryptoUtil;
import app.passwords.AppUtils;

public class EditEntryActivity extends AppCompatActivity implements View.OnClickListener{
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			
			case R.id.btnConfirm:
				String oldPass = ((EditText) findViewById(R.id.oldPassword)).getText().toString().trim();
				String newPass1 = ((EditText) findViewById(R.id.newPassword1)).getText().toString().trim();
				String newPass2 = ((EditText) findViewById(R.id.newPassword2)).getText().toString().trim();
				
				// Every branch that reaches showSnackbar sets this to a string resource id; only
				// the matching-password branch leaves it at 0, and that branch returns first.
				int snackMsgId = 0;
				// The mismatch test runs before the empty test, so "" against "abc" reports
				// pwd_unequal rather than pwd_empty.
				if (! newPass1.equals(newPass2)){
					snackMsgId = R.string.pwd_unequal;
				}
				else if (newPass1.equals(""))
					snackMsgId = R.string.pwd_empty;
				else{
					
					// The stored password is never decrypted. Verification encrypts the typed old
					// password with the same key and compares ciphertexts, so it only succeeds
					// when encrypt gives identical output for identical input and key.
					String androidId = AppUtils.getAndroidId(this);
					String dbPwd1 = "";
					try {
						dbPwd1 = CryptoUtil.encrypt(androidId, oldPass);
					}
					catch (Exception ignored){
					}
					
					SharedPreferences refs = getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
					String dbPwd2 = refs.getString("usagePassword", "");
					
					if (dbPwd1.equals(dbPwd2)){
						String dbPwd3 = "";
						try {
							dbPwd3 = CryptoUtil.encrypt(androidId, newPass1);
						}
						catch (Exception ignored){
						}
						
						AlertDialog.Builder builder = null;
						String btnText = null;
						DialogInterface.OnClickListener listener = null;
						
						// An empty result means the encryption threw, so the stored password is
						// left as it was and OK only dismisses the dialog. Otherwise the
						// preference is overwritten and OK closes the activity.
						if ("".equals(dbPwd3)){
							builder = new AlertDialog.Builder(this)
								.setTitle(getString(R.string.editPasswordBtn))
								.setMessage(R.string.editPassword3)
								.setCancelable(false);
							btnText = getString(R.string.btnOK);
							listener = (d,i)-> {d.dismiss();};
						}
						else{
							AppUtils.putStringPref(this, "usagePassword", dbPwd3);
								
							builder = new AlertDialog.Builder(this)
								.setTitle(getString(R.string.editPasswordBtn))
								.setMessage(R.string.editPassword2)
								.setCancelable(false);
							btnText = getString(R.string.btnOK);
							listener = (d,i)-> {finish();};
						}
						builder.setPositiveButton(btnText, listener)
							.create().show();
						return;
					}
					else
						snackMsgId = R.string.editPassword1;
				}
				showSnackbar(snackMsgId);
				
			default:
		}
	}

	public final void showSnackbar(int snackMsgId) {
		Snackbar.make(findViewById(R.id.editEntry_relative_l), snackMsgId, Snackbar.LENGTH_SHORT).show();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_entry);
		
		findViewById(R.id.btnConfirm).setOnClickListener(this);
	}
}
