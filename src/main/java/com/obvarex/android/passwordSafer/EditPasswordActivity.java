/*
 * Edits one stored password record, then saves or deletes it. onCreate parses the record id and
 * kind id from string intent extras, opens the database and wires the buttons and the kind
 * spinner. onResume refills the spinner from the kind table and loads the record's encrypted
 * columns, decrypting each with the Android ID key into the edit fields. Saving encrypts all five
 * fields with that key and updates the row. Save and confirmed delete both set a result code and
 * post a delayed message that finishes the activity two seconds later, after the snackbar has been
 * shown; a ScreenReceiver is registered in onCreate and unregistered in onDestroy.
 */
package com.obvarex.android.passwordSafer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.obvarex.android.passwordSafer.payjs.MyPayjsActivity;

import app.passwords.CryptoUtil;
import app.passwords.AppUtils;
import app.passwords.EditPasswordScreenListener;
import app.passwords.PasswordDatabase;
import app.passwords.ScreenReceiver;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class EditPasswordActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Message code posted after a successful save or delete; processMessage finishes the activity
	 * on it.
	 */
	private static final int MSG_WHAT_SNACK = 111;
	
	public PasswordDatabase dbHelper;

	public EditText titleEdit, websiteEdit, usernameEdit, passwordEdit, noteEdit;
	public String[] kindNames;
	public int[] kindIds;
	
	/**
	 * Android ID, used as the encryption key both when onResume decrypts the record and when save
	 * encrypts it.
	 */
	public String passwordKey;
	public Context activityContext;
	
	/**
	 * -1 means not set. Ids are parsed in order, so if the pwdId extra fails to parse, kindId is
	 * never parsed and also stays -1. A kindId of -1 makes save report error1.
	 */
	public int pwdId = -1, kindId = -1;
	
	public Spinner kindSpinner;

	/**
	 * Holds the activity only through a WeakReference, so a delayed message still queued does not
	 * keep a destroyed activity reachable. If the activity has been collected, the message is
	 * logged and dropped.
	 */
	public static class ActivityHandler extends Handler {
        public final WeakReference activityRef;
        public ActivityHandler(EditPasswordActivity activity) {
            activityRef = new WeakReference(activity);
        }
        @Override
        public void handleMessage(Message msg) {
			EditPasswordActivity activity = (EditPasswordActivity) activityRef.get();
            if (activity == null) {
                Log.e("PasswordSafer", "EPA: WeakReference is GCed====" + msg.what);
                return;
            }
            activity.processMessage(msg);
        }
    }
	
	public void processMessage(Message msg) {
		switch(msg.what){
			case MSG_WHAT_SNACK:
				finish();
				break;

			default:
				Log.d("PasswordSafer", "Unhandled message: " + msg.what);
				break;
		}
	}

	public ScreenReceiver controller;
	/**
	 * Built with the no-argument Handler constructor during field initialisation, so it uses the
	 * Looper of the thread constructing the activity.
	 */
	public final Handler handler = new ActivityHandler(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_password);

		// Keeps the soft keyboard hidden when the screen opens, even though it is full of edit
		// fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		controller = new ScreenReceiver(this, false);
		controller.listener = new EditPasswordScreenListener(this);
		controller.receiver = controller.new ScreenEventReceiver();
        controller.register();
		
        // 获得并解析Intent，查出此条password的信息
        Intent intent = getIntent();
        String pwdId_Str = intent.getStringExtra("com.obvarex.android.passwordSafer.intentExtraName_pwdId");
        String kindId_Str = intent.getStringExtra("com.obvarex.android.passwordSafer.intentExtraName_kindId");
        
        // Both ids arrive as strings. A missing or non-numeric extra throws, and the exception is
        // only printed, leaving any ids not yet assigned at -1.
        try{
        	this.pwdId = Integer.parseInt(pwdId_Str);
        	this.kindId = Integer.parseInt(kindId_Str);
        	
        }
        catch(Exception e){
        	e.printStackTrace();
        }
        
        activityContext = this;
        
        passwordKey = AppUtils.getAndroidId(this);
		dbHelper = new PasswordDatabase(this);
		
		// Runs before onResume, which is where the kind table is queried for the spinner.
		dbHelper.populateDefaultKinds();
		
		this.titleEdit = (EditText) findViewById(R.id.editPassword_title);
		this.websiteEdit = (EditText) findViewById(R.id.editPassword_website);
		this.usernameEdit = (EditText) findViewById(R.id.editPassword_username);
		this.passwordEdit = (EditText) findViewById(R.id.editPassword_password);
		this.noteEdit = (EditText) findViewById(R.id.editPassword_note);
		
	    findViewById(R.id.btnBack).setOnClickListener(this);
	    findViewById(R.id.btnDelPwd).setOnClickListener(this);
	    findViewById(R.id.btnSavePwd).setOnClickListener(this);

	    kindSpinner = (Spinner)findViewById(R.id.spnKind);
	    // Keeps kindId in step with the spinner. The position indexes kindIds, which onResume
	    // fills in the same row order as kindNames.
	    kindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id)
            {
                kindId = kindIds[position];
            }
			@Override
            public void onNothingSelected(AdapterView<?> parent) {
				// With no kind selected, save refuses with error1.
				kindId = -1;
            }
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != this.dbHelper)
			this.dbHelper.helper.close();
		
		controller.unregister();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on each resume. Both arrays are sized from the cursor count; column 0 gives the
		// kind id and column 1 its display name.
		Cursor cursor = dbHelper.getKindCursor();
		
		this.kindNames = new String[cursor.getCount()];
		this.kindIds = new int[cursor.getCount()];
		
		int crs = 0;
		while(cursor.moveToNext()){
			kindIds[crs] = cursor.getInt(0);
			kindNames[crs] = cursor.getString(1);
            crs++;
		}
		cursor.close();
		
		ArrayAdapter<String> sArrayAdapter = new ArrayAdapter<>(
				this,
				R.layout.simple_spinner_item_grey, 
				kindNames);
		sArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		kindSpinner.setAdapter(sArrayAdapter);

		// Looks for the spinner position whose id equals kindId. For example, kindIds {3,5,8} with
		// kindId 5 gives position 1. With no match, such as kindId -1, the loop ends with crs
		// equal to the length and position 0 is used.
		int kindSelection = this.kindId;
		crs = 0;
		for(;crs<kindIds.length;crs++){
			if (kindIds[crs] == kindSelection){
				break;
			}
		}
		if (crs >= kindIds.length)
			crs = 0;
		
		kindSpinner.setSelection(crs);
		
		// 查询此条password的内容
        int pwdId = this.pwdId;
    	// Looked up by primary key. If no row has this id, the map stays empty and decrypt
    	// receives null for each field.
    	HashMap<String,String> contentMap = new HashMap<>();
    	Cursor pwdCursor = dbHelper.database.query("tblPassword",
    			new String[]{"_id", "title", "website", "username", "password", "beizhu"},
    			"_id=" + pwdId, null, null, null, null);
    	if (pwdCursor.moveToNext()){
    		contentMap.put("title", pwdCursor.getString(pwdCursor.getColumnIndex("title")));
    		contentMap.put("website", pwdCursor.getString(pwdCursor.getColumnIndex("website")));
    		contentMap.put("username", pwdCursor.getString(pwdCursor.getColumnIndex("username")));
    		contentMap.put("password", pwdCursor.getString(pwdCursor.getColumnIndex("password")));
    		contentMap.put("beizhu", pwdCursor.getString(pwdCursor.getColumnIndex("beizhu")));
    	}
    	pwdCursor.close();
    	
    	// The five decrypts share one try, so an exception from any field leaves that field and
    	// all later ones unset, without any message.
    	try{
        	titleEdit.setText(CryptoUtil.decrypt(passwordKey, contentMap.get("title")));
        	websiteEdit.setText(CryptoUtil.decrypt(passwordKey, contentMap.get("website")));
        	usernameEdit.setText(CryptoUtil.decrypt(passwordKey, contentMap.get("username")));
        	passwordEdit.setText(CryptoUtil.decrypt(passwordKey, contentMap.get("password")));
        	noteEdit.setText(CryptoUtil.decrypt(passwordKey, contentMap.get("beizhu")));
        }
        catch(Exception e){
        }
	}
	
	/**
	 * Sends the controller's finish broadcast before closing this activity.
	 */
	public static void stopAndFinish(EditPasswordActivity act){
		act.controller.sendFinishBroadcast();
		act.finish();
	}
	
	public void showSnackbar(int snackId){
		Log.d("PasswordSafer", "SnackBar:" + getString(snackId));
		Snackbar.make(this.findViewById(R.id.editEntry_relative_l), snackId,
			Snackbar.LENGTH_SHORT
			).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("PasswordSafer", "EPA:onActivityResult:---");
		switch (requestCode){
		case 99: // payed
			int snackMsgId = 0;
			if (resultCode == 1){
				AppUtils.putLongPref(activityContext, "PREFS_PAY_TIME", System.currentTimeMillis());
				snackMsgId = R.string.pay2;
			}
			else
				snackMsgId = R.string.pay3;
			
			this.showSnackbar(snackMsgId);
			break;
			
		default:

			
		}
	}

	@Override
	public void onClick(final View v) {
		int snackMsgId = 0;
		switch(v.getId()){
			case R.id.btnBack:
				// Result 99 is also what the home menu item returns, so both exits report the same
				// way.
				this.setResult(99);
				this.finish();
				break;
			
			case R.id.btnSavePwd:
				// Once the trial has expired nothing is saved. The snackbar action starts the
				// payment screen with request code 99, which onActivityResult handles.
				if (AppUtils.isTrialExpired(activityContext)){
					Snackbar snackbar = Snackbar.make(findViewById(R.id.editEntry_relative_l),
										R.string.pay1,
										Snackbar.LENGTH_LONG);
					snackbar.setAction(R.string.help_64,
									new View.OnClickListener(){
										@Override
										public void onClick(View l){
											Intent intent = new Intent(activityContext, MyPayjsActivity.class);
											startActivityForResult(intent, 99);
										}
								});
					snackbar.show();
					
					return;
				}
				
				String title = titleEdit.getText().toString().trim();
				String website = websiteEdit.getText().toString().trim();
		        String username = usernameEdit.getText().toString().trim();
		        String password = passwordEdit.getText().toString().trim();
		        String note = noteEdit.getText().toString().trim();

		        String title2 = "";
		        String website2 = "";
		        String username2 = "";
		        String password2 = "";
		        String note2 = "";
		        // All five fields are encrypted before any validation. A failure in any one of
		        // them aborts the save with common_error.
		        try {
	        		title2 = CryptoUtil.encrypt(passwordKey, title);
	        		website2 = CryptoUtil.encrypt(passwordKey, website);
	        		username2 = CryptoUtil.encrypt(passwordKey, username);
	        		password2 = CryptoUtil.encrypt(passwordKey, password);
	        		note2 = CryptoUtil.encrypt(passwordKey, note);
				} catch (Exception ignored) {
					snackMsgId = R.string.common_error;
					showSnackbar(snackMsgId);
					return;
				}

		        // Checks run in this order: a kind must be selected, then the plain (not
		        // encrypted) title must be non-empty. The row is updated only when both hold.
		        if (this.kindId > -1){ 
		        	if ("".equals(title)){
		        		snackMsgId = R.string.alert2;
		        	}
		        	else{
		        		
		        		int pwdId = this.pwdId;
		        		// Any return above -1 counts as success. Success posts the delayed finish,
		        		// shows app_ok and sets result 91.
		        		if (dbHelper.updatePassword(pwdId, this.kindId, title2, website2, username2, password2, note2) > -1){
							handler.sendEmptyMessageDelayed(MSG_WHAT_SNACK, 2000);
	
							snackMsgId = R.string.app_ok;
		        			this.setResult(91);
		        			
		        		}
		        		else{ 
		        			snackMsgId = R.string.error;
		        			
		        		}
		        	}
		        }
		        else{ 
		        	snackMsgId = R.string.error1;
		        	
		        }
		        showSnackbar(snackMsgId);
		        break;
		        
			case R.id.btnDelPwd:
				new AlertDialog.Builder(this)
					.setTitle(R.string.app_del)
					.setMessage(R.string.confirm_delete)
					.setPositiveButton(R.string.app_del,
							new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Qualified with the outer class because the code runs inside
									// the dialog's anonymous listener.
									int pwdId = EditPasswordActivity.this.pwdId;
									
									long nResult = dbHelper.database.delete(
							        		"tblPassword", 
							        		"_id=" + pwdId, null);
									
									// Mirrors the save path: a delete result above -1 shows del1,
									// sets result 92 and finishes two seconds later.
									if (nResult > -1){
										handler.sendEmptyMessageDelayed(MSG_WHAT_SNACK, 2000);
										
										showSnackbar(R.string.del1);
										setResult(92);
									}
									else
										showSnackbar(R.string.del1err);
								}
							})
					.setNegativeButton(R.string.cancel, 
							new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
					.create().show();
	                break;
		        
		    default:
		    	
		    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		switch(id){
		// The toolbar home button behaves like btnBack, finishing with result 99.
		case android.R.id.home:
			Log.d("PasswordSafer", "EPA:home pressed---");
			this.setResult(99);
			this.finish();
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}
    }
}
