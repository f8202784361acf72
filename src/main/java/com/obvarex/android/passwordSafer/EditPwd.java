/*
 * Edits or deletes one stored password record whose fields are kept encrypted with the account
 * key. onCreate parses the record id from a string extra, opens the database, binds the inputs and
 * starts a ScreenMonitor. That monitor finishes the screen on home, screen-off or user-present
 * events. Each onResume reloads the kind list into the spinner and decrypts the record into the
 * inputs. Save encrypts the trimmed inputs and updates the row, unless payment is required; in
 * that case a snackbar action opens AlipayActivity with request code 99. The caller gets result 91
 * after an update, 92 after a delete and 99 after cancel or up navigation.
 */
package com.obvarex.android.passwordSafer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.obvarex.android.libcommonsv7.MessageUtil;

import java.util.HashMap;
import java.util.Map;

public class EditPwd extends AppCompatActivity implements View.OnClickListener {

	private Context context;
	private PasswordDatabase database;
	private String secretKey;
	/**
	 * Stays -1 when the id extra is missing or not a number, and the queries and delete then use
	 * _id=-1.
	 */
	private int recordId = -1;
	ScreenMonitor screenMonitor;

	private EditText titleInput;
	private EditText websiteInput;
	private EditText usernameInput;
	private EditText passwordInput;
	private EditText descInput;

	private ArrayAdapter<String> kindAdapter;
	private String[] kindNames;
	/**
	 * Parallel to kindNames: spinner position i maps to database id kindIds[i]; both arrays are
	 * rebuilt on every onResume.
	 */
	private int[] kindIds;
	private Spinner kindSpinner;
	/**
	 * -1 means no kind is chosen, and saving is refused until the spinner reports a selection.
	 */
	private int selectedKindId = -1;
	/**
	 * Spinner position passed in by the caller, reapplied each time the adapter is rebuilt in
	 * onResume.
	 */
	private int kindPosition = -1;

	private String pwdIdExtra;

    protected final void showSnackBar(String paramString)
    {
      Log.d("PasswordSafer", "SnackBar:" + paramString);
      Snackbar.make(findViewById(R.id.container), paramString, -1).a();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("PasswordSafer", "EditPwd:onActivityResult:---");
		switch (requestCode) {
		case 99:
			// AlipayActivity returns 1 only after a deadline is confirmed; any other code,
			// including a back press, which returns 0, is handled as a failed payment.
			if (resultCode == 1) { //succeed payment
				// Only the time of the successful result is kept here; AlipayActivity saves the
				// deadline itself.
				AppPrefs.putLong(context, "PREFS_PAY_TIME", System.currentTimeMillis());
	    		AppPrefs.showMessage(context, getString(R.string.pay_success));
			} else { // failed payment
	    		AppPrefs.showMessage(context, getString(R.string.pay_failed));
	    	}
		    break;
		}
	}

	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.btnDelete3:
			new AlertDialog.Builder(this).setTitle(R.string.delete)
					.setMessage(R.string.if_confirm_delete_password)
					.setPositiveButton(R.string.delete,
							new DialogInterface.OnClickListener() {

								public final void onClick(DialogInterface di,
										int i) {
									// The row is removed by its _id, and on success the caller
									// gets result 92 so it can drop the record.
									if (database.db.delete("tblPassword",
											"_id=" + recordId, null) > -1L) {
										showSnackBar(getString(R.string.delete_pwd_success));
										setResult(92);
										finish();
									} else {
										showSnackBar(getString(R.string.delete_pwd_fail));
									}
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create().show();
			return;
		case R.id.btnCancel3:
			setResult(99);
			finish();
			return;
		case R.id.btnSave3:
			// While payment is required nothing is saved. The snackbar's action starts the payment
			// screen, and its result comes back to onActivityResult under request code 99.
			if (AppPrefs.isPaymentRequired(context)) {
            	View v = findViewById(R.id.container);
            	Snackbar.a(v).a(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(context, AlipayActivity.class), 99);
					}
            	}).a();
			} else {
				String title = "";
				String website = "";
				String username = "";
				String pwd = "";
				String desc = "";
				// All five fields are encrypted before any check. If any encryption throws, a
				// fatal error is shown and the screen closes without saving.
				try {
					title = CryptoUtil.encrypt(secretKey, this.titleInput
							.getText().toString().trim());
					website = CryptoUtil.encrypt(secretKey, this.websiteInput
							.getText().toString().trim());
					username = CryptoUtil.encrypt(secretKey, this.usernameInput
							.getText().toString().trim());
					pwd = CryptoUtil.encrypt(secretKey, this.passwordInput.getText()
							.toString().trim());
					desc = CryptoUtil.encrypt(secretKey, this.descInput.getText()
							.toString().trim());
				} catch (Exception e) {
					MessageUtil.show(context, R.string.fatal_error);
					finish();
					return;
				}
				// The kind is checked before the title, so with neither set the user sees only the
				// choose-kind message.
				if (selectedKindId >= 0) {
					if ("".equals(title)) {
						showSnackBar(getString(R.string.empty_pwd_title));
						return;
					}
					// Result 91 tells the caller the stored record changed and should be reloaded.
					if (database.updatePassword(recordId, selectedKindId,
							title, website, username, pwd, desc) > -1L) {
						showSnackBar(getString(R.string.update_pwd_success));
						setResult(91);
						finish();
					} else {
						showSnackBar(getString(R.string.update_pwd_fail));
					}
				} else {
					showSnackBar(getString(R.string.please_choose_kind));
				}
			}
			return;
		}
	}

	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.editpwd);
		getWindow().setSoftInputMode(3);
		screenMonitor = new ScreenMonitor(this, false);
    	// Home, screen-off and user-present events unregister the monitor and close the editor,
    	// which also removes the decrypted fields from the screen.
    	screenMonitor.setListener(new ScreenMonitor.ScreenEventListener() {
			@Override
			public void onScreenPressed() {
                Log.d("PasswordSafer", "add:onScreenPressed()----");
			}

			@Override
			public void onHomePressed() {
				Log.d("PasswordSafer", "add:onHomePressed()----");
				screenMonitor.unregister();
                finish();
			}

			@Override
			public void onHomeLongPressed() {
				Log.d("PasswordSafer", "add:onHomeLongPressed()----");
			}

			@Override
			public void offScreenPressed() {
                Log.d("PasswordSafer", "add:offScreenPressed()----");
				screenMonitor.unregister();
				finish();
			}

			@Override
			public void onUserPresent() {
                Log.d("PasswordSafer", "add:onUserPresent()----");
				screenMonitor.unregister();
				finish();
			}

			@Override
			public void onOtherEvent() {

			}});
    	screenMonitor.start();

        Intent intent = getIntent();
        pwdIdExtra = intent.getStringExtra("com.obvarex.android.passwordSafer.intentExtraName_pwdId");
        kindPosition = intent.getIntExtra("com.obvarex.android.passwordSafer.intentExtraName_kindPosition", -1);
        // A null or non-numeric extra makes parseInt throw NumberFormatException; the exception is
        // only logged, and recordId stays -1.
        try {
        	recordId = Integer.parseInt(pwdIdExtra);
        } catch (Exception e) {
        	e.printStackTrace();
        }
		context = this;
		// The same key decrypts the fields in onResume and encrypts them on save, so it must be
		// read here, before onResume runs.
		this.secretKey = AppPrefs.getAccountKey(this);
		this.database = new PasswordDatabase(this);
		// The database stays open for the activity's lifetime; its helper is closed in onDestroy.
		this.database.open();
		this.titleInput = ((EditText) findViewById(R.id.etTitle3));
		this.websiteInput = ((EditText) findViewById(R.id.etWebsite3));
		this.usernameInput = ((EditText) findViewById(R.id.etUsername3));
		this.passwordInput = ((EditText) findViewById(R.id.etPwd3));
		this.descInput = ((EditText) findViewById(R.id.etDesc3));

		this.findViewById(R.id.btnCancel3).setOnClickListener(this);
		this.findViewById(R.id.btnDelete3).setOnClickListener(this);
		this.findViewById(R.id.btnSave3).setOnClickListener(this);

        this.kindSpinner = ((Spinner) findViewById(R.id.spPwdkind3));
		this.kindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Turns the spinner position into the kind's database id through the parallel
				// array.
				selectedKindId = kindIds[position];
			}

			public void onNothingSelected(AdapterView<?> adapterView) {
				selectedKindId = -1;
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu paramMenu) {
		return true;
	}

	public void onDestroy() {
		super.onDestroy();
		if (database != null) {
			database.helper.close();
		}
		screenMonitor.release();
	}

	public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
		int i = paramMenuItem.getItemId();
		switch (i) {
		// The toolbar's up arrow behaves like Cancel and returns 99.
		case android.R.id.home:
			Log.d("PasswordSafer", "EditPwd :home pressed---");
			setResult(99);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(paramMenuItem);
	}

	public void onResume() {
		super.onResume();
		// Kinds are reloaded on every resume, so changes made elsewhere appear. Cursor column 0 is
		// read as the id and column 1 as the name.
		Cursor localCursor = this.database.queryKinds();
		kindNames = new String[localCursor.getCount()];
		kindIds = new int[localCursor.getCount()];
		int i = 0;
		while (localCursor.moveToNext()) {
			kindIds[i] = localCursor.getInt(0);
			kindNames[i] = localCursor.getString(1);
			i++;
		}
		localCursor.close();
		kindAdapter = new ArrayAdapter(this, R.layout.spinner_item, kindNames);
        kindAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kindSpinner.setAdapter(kindAdapter);
		// The caller's position is reapplied to each new adapter so the record's kind is
		// preselected.
		kindSpinner.setSelection(kindPosition);
		Map<String, String> localMap = new HashMap<>();
		// The record is looked up by id. With no matching row, the map stays empty and every
		// lookup below gets null.
		Cursor recordCursor = database.db.query("tblPassword",
				new String[] { "_id", "title", "website", "username", "password", "desc" },
				"_id=" + recordId, null, null, null, null);
		if (recordCursor.moveToNext()) {
			localMap.put("title", recordCursor.getString(recordCursor.getColumnIndex("title")));
			localMap.put("website", recordCursor.getString(recordCursor.getColumnIndex("website")));
			localMap.put("username", recordCursor.getString(recordCursor.getColumnIndex("username")));
			localMap.put("password", recordCursor.getString(recordCursor.getColumnIndex("password")));
			localMap.put("desc", recordCursor.getString(recordCursor.getColumnIndex("desc")));
		}
		recordCursor.close();
		// Fields are decrypted in order. An exception stops at the failing field, leaving earlier
		// inputs filled and later ones unchanged.
		try {
			titleInput.setText(CryptoUtil.decrypt(
					secretKey, (String) localMap.get("title")));
			websiteInput.setText(CryptoUtil.decrypt(
					secretKey, (String) localMap.get("website")));
			usernameInput.setText(CryptoUtil.decrypt(
					secretKey, (String) localMap.get("username")));
			passwordInput.setText(CryptoUtil.decrypt(
					secretKey, (String) localMap.get("password")));
			descInput.setText(CryptoUtil.decrypt(
					secretKey, (String) localMap.get("desc")));
		} catch (Exception localException) {
		}
	}
}
