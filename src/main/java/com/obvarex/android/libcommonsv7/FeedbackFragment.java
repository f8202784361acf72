/*
 * Collects user feedback and sends it as a GET query through a shared OkHttp client, with an
 * optional reply contact and share step. onCreateView inflates the form, hides the contact rows
 * until the reply box is checked, and wires the send button, the checkbox and the contact field.
 * Sending validates the text, builds the query URL and enqueues the call with a FeedbackCallback
 * that holds this fragment. parseTotal turns a response body into a count and hands it to a
 * FeedbackResultDialog on the UI thread. The chooser opened from the contact field returns through
 * onActivityResult under request code 11.
 */
package com.obvarex.android.libcommonsv7;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.promo.FeedbackCallback;
import app.promo.FeedbackResultDialog;
import app.promo.LayoutIds;
import app.promo.StringIds;
import app.promo.ViewIds;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment {
	// ===========================================================
	// Fields
	// ===========================================================
	public static final OkHttpClient httpClient = new OkHttpClient();
	/**
	 * Captured in onCreateView together with activity; the click listener and parseTotal depend on
	 * both being set.
	 */
	public InputMethodManager inputMethodManager;
	public Activity activity;
	public EditText nameEdit, contactEdit,feedbackEdit;
	public CheckBox replyCheckBox,shareCheckBox;
	public Button sendButton;
	public View rootView;
	
	public Intent shareIntent;
	// ===========================================================
	// Constructors
	// ===========================================================

	public FeedbackFragment() {
		super();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String mParam1 = args.getString("param1");
            String mParam2 = args.getString("param2");
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(LayoutIds.fragment_feedback,
				container, false);
		activity = this.getActivity();
		
		inputMethodManager = (InputMethodManager) activity
		.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		nameEdit = (EditText) rootView.findViewById(ViewIds.etName);
		contactEdit = (EditText) rootView.findViewById(ViewIds.etContact);
		feedbackEdit = (EditText) rootView.findViewById(ViewIds.etFeedback);
		replyCheckBox = (CheckBox)rootView.findViewById(ViewIds.cbxReply);
		shareCheckBox = (CheckBox)rootView.findViewById(ViewIds.cbxShare);
		sendButton = (Button)rootView.findViewById(ViewIds.btnSend);
		// The share box and both contact rows start hidden; the row visibility is later driven
		// only by the reply checkbox.
		shareCheckBox.setVisibility(View.GONE);
		rootView.findViewById(ViewIds.tlContact).setVisibility(View.GONE);
		rootView.findViewById(ViewIds.tlName).setVisibility(View.GONE);
        
        sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = nameEdit.getText().toString().trim();
				String contact = contactEdit.getText().toString().trim();
				String feedback = feedbackEdit.getText().toString().trim();

				// Input is trimmed first, so text made only of spaces also counts as empty. In
				// that case nothing is sent and the button stays enabled.
				if ("".equals(feedback)) {
					Toast.makeText(activity, StringIds.emptyFeedback,
							Toast.LENGTH_SHORT).show();
					feedbackEdit.requestFocus();
				} else {
					// Disabled before the request is queued so a second tap cannot send twice; it
					// is not re-enabled within this listener.
					sendButton.setEnabled(false);
					View focusView= activity
							.getCurrentFocus();
					// getCurrentFocus can return null when no view holds focus, and then there is
					// no window token to hide the keyboard with.
					if (focusView != null) {
						inputMethodManager.hideSoftInputFromWindow(
								focusView.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					
					// Of the query values, only nm, p and fb are URL-encoded. ap, v and fp are
					// appended raw, and im is ANDROID_ID with sixteen zeros appended, cut to
					// sixteen characters and upper-cased. For example, "3fa9" becomes
					// "3FA9000000000000", and a null id becomes "NULL000000000000" through string
					// concatenation.
					final StringBuilder sb = new StringBuilder(1000);
					sb.append("https://www.feedback.example/z3/jsp2/androidFeedback.jsp");
					sb.append("?ap=").append(getString(StringIds.app_name_en));
					sb.append("&v=").append(getString(StringIds.app_version));
					// device id, padded and cut to 16 characters
					sb.append("&im=").append(
							(Settings.Secure.getString(activity
									.getContentResolver(), Settings.Secure.ANDROID_ID) + "0000000000000000")
									.substring(0, 16).toUpperCase(
											Locale.US));
					sb.append("&fp=").append(Build.FINGERPRINT);
					// If encoding throws, the request is never built or queued, but the share step
					// below still runs.
					try {
						sb.append("&nm=").append(
								URLEncoder.encode(name, "UTF-8"));
						sb.append("&p=").append(
								URLEncoder.encode(contact, "UTF-8"));
						sb.append("&fb=").append(
								URLEncoder.encode(feedback, "UTF-8"));
						Log.d(
								"libSampleCommonsv7",
								sb.toString());
						// submit
						Request.Builder requestBuilder = new Request.Builder();
						requestBuilder.url(sb.toString());
						Request request = requestBuilder.build();

						// enqueue returns at once, and the response is delivered to
						// FeedbackCallback later, on a thread OkHttp manages rather than the UI
						// thread.
						Call call = httpClient.newCall(request);
						FeedbackCallback feedbackCallback = new FeedbackCallback(FeedbackFragment.this);
						call.enqueue(feedbackCallback);											
					} catch (UnsupportedEncodingException e) {
						Log.e("libSampleCommonsv7", "UnsupportedEncodingException", e);
					}
					
						
					// share feedback
					if(shareCheckBox.isChecked()){
						// The shared text is the app name in brackets followed by the feedback,
						// for example "[Notes]great app". Each send overwrites the previous
						// EXTRA_TEXT on the single shareIntent.
						final String dialogTitle = activity.getString(StringIds.share);
						final String mailBody = new StringBuilder("[").append(activity.getString(StringIds.app_name)).append("]").append(feedback).toString();
						shareIntent.putExtra(Intent.EXTRA_TEXT, mailBody);
						startActivity(Intent.createChooser(shareIntent, dialogTitle));
					}
				}
			}
		});		
        
        // for contact
      	replyCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
      		public void onCheckedChanged(CompoundButton buttonView,
      				boolean isChecked) {
      			// Checking the box shows the name and contact rows, and unchecking hides both
      			// again.
      			int visibility = isChecked?View.VISIBLE:View.GONE;
      			rootView.findViewById(ViewIds.tlContact).setVisibility(visibility);
      			rootView.findViewById(ViewIds.tlName).setVisibility(visibility);
      		}
      	});
      	
        contactEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    		public void onFocusChange(View v, boolean hasFocus) {
    			// Opens the chooser only when focus arrives and the field is empty, so once a name
    			// is filled in, later focus changes do not reopen it. The code 11 must match the
    			// check in onActivityResult.
    			if(hasFocus && ((EditText)v).getText().toString().length() == 0){
    				// let the user pick a Google account; the name comes back in onActivityResult
    				try {
		            	startActivityForResult(AccountManager.newChooseAccountIntent(
		            			null, null,
	            				new String[] { "com.google" }, false, null,
	            		                null, null, null), 11);
	                } catch (ActivityNotFoundException e) {
	                    // If no activity can handle the chooser, the failure is only logged and
	                    // the field stays empty for manual input.
	                    Log.d("libSampleCommonsv7", "ActivityNotFoundException", e);
	                }
    			}
    		}
    	});
      	
      	// share feedback
      	shareIntent = new Intent(Intent.ACTION_SEND);
		// Created here, after the listeners are registered but before any click can occur, so the
		// send handler always finds it set.
		shareIntent.setType("text/plain");
		
        return rootView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // A cancelled chooser or any other request code leaves the contact field unchanged.
	    if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
	    	 String accountName =
	            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
	     	contactEdit.setText(accountName);
	    }
	}
	// ===========================================================
	// Methods
	// ===========================================================
	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
	
	/**
	 * Reads "total" from the JSON object in the server response and passes it
	 * to the UI thread; -1 when the response cannot be parsed.
	 */
	public static void parseTotal(final FeedbackFragment fragment, final String response){
		String exception = "JSONException";
		
		int total = -1;
		try{
			// The JSON is the text from the first "{" through the first "}". For example,
			// ok{"total":5} gives {"total":5} and a total of 5. With no "{", start is -1 and
			// substring throws IndexOutOfBoundsException.
			int start = response.indexOf("{");
			int end =  response.indexOf("}") + 1;
			String json = response.substring(start,end);
			total = (Integer)(new JSONObject(json)).get("total");
		} catch(IndexOutOfBoundsException e) {
			// The label is changed so the log shows which of the two failures occurred; total
			// stays -1 in both.
			exception = "IndexOutOfBoundsException";
			Log.e("libSampleCommonsv7", exception, e);
		} catch (JSONException e) {
			Log.e("libSampleCommonsv7", exception, e);
		}
		final int finalTotal = total;
		// runOnUiThread posts the dialog when called off the UI thread and runs it at once when
		// already on it. This needs fragment.activity, which is set in onCreateView.
		fragment.activity.runOnUiThread(new FeedbackResultDialog(fragment,finalTotal));
	}
}
