/*
 * Shows a payment web page for the current account and closes itself once a server reports a valid
 * deadline. On creation it reads the stored deadline; if that deadline has passed, it sets
 * pendingAction to a deadline check and asks DeadlineFetcher for the latest time, and the reply
 * arrives through ResultHandler. The page's script calls confirm on the injected object. A "0"
 * closes the screen with result 0. A "1" sets pendingAction to finish-on-pay and fetches the
 * deadline again. ResultHandler stores any non-zero deadline and, depending on pendingAction,
 * finishes with result 1.
 */
package com.obvarex.android.passwordSafer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvarex.android.passwordSafer.bean.ResponseBean;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;

public class AlipayActivity extends AppCompatActivity {

	private WebView webView;

	private Context activityContext;

	private final int actionCheckDeadline = 1;

	private final int actionFinishOnPay = 2;

	/**
	 * Selects what ResultHandler does after storing a fetched deadline; 0 means neither action, so
	 * the deadline is only saved and shown.
	 */
	private int pendingAction = 0;

	/**
	 * Holds the activity only weakly, so a reply that arrives after the activity is collected is
	 * logged and dropped.
	 */
	private final Handler resultHandler = new ResultHandler(this);

	private DeadlineFetcher deadlineFetcher;

	private void fetchDeadline() {
		deadlineFetcher.requestLatestTime(resultHandler);
	}

    protected final void showSnackBar(String paramString)
    {
      Log.d("PasswordSafer", "SnackBar:" + paramString);
      	Snackbar.make(findViewById(R.id.container), paramString, -1).show();
    }

    @SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_alipay);
		activityContext = this;

		deadlineFetcher = new DeadlineFetcher(this);
		long deadline = AppPrefs.getLong(activityContext, "PREFS_DEADLINE");
		// With an expired deadline the server is asked again; if it reports a later one, the
		// handler closes this screen with result 1 before any payment is made.
		if (deadline < System.currentTimeMillis()) {
			pendingAction = actionCheckDeadline;
			fetchDeadline();
		}

		webView = ((WebView) findViewById(R.id.webview));
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
        webView.setWebViewClient(new WebViewClient() {
    	   @Override
    	   public boolean shouldOverrideUrlLoading(WebView view, String p_url) {
    		   if (p_url != null) {
                   view.loadUrl(p_url);
    		   }
    		   return true;
    	   }
    	});
        webView.addJavascriptInterface(new Object()
        {
          @JavascriptInterface
          public final void confirm(String value) {
            if ("0".equals(value)) {
                showSnackBar(getString(R.string.hint_failed_pay));
        		setResult(0);
        		finish();
            } else if ("1".equals(value)) {
                showSnackBar(getString(R.string.hint_succeed_pay));
                pendingAction = actionFinishOnPay;
                fetchDeadline();
            }
          }
        }, "injectedObject");
        webView.loadUrl("http://www.paysite.example/pay/alipayWap22.html?ai=" + AppPrefs.getAccountKey(this));
	}

    static final class ResultHandler extends Handler {

      private final WeakReference activityRef;

	public ResultHandler(AlipayActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		AlipayActivity activity = (AlipayActivity) activityRef.get();
		if (activity != null) {
   	        switch (msg.what) {
   	          // A reply carrying a ResponseBean. Error code 0 is success, and a latest time of 0
   	          // only shows the no-payment hint without storing anything.
   	          case 51:
   	            ResponseBean object = (ResponseBean) msg.obj;
   	            if (object.getErrorCode() == 0) {
					long deadline = object.getLatestTime();
					if (deadline == 0L) {
   	     				activity.showSnackBar(activity.getString(R.string.hint_no_payment));
   	 	     		} else {
						AppPrefs.putLong(activity.activityContext, "PREFS_DEADLINE", deadline);
						// Timestamp.toString yields yyyy-mm-dd hh:mm:ss.fffffffff, so the first 10
						// characters keep just the date part.
						activity.showSnackBar(activity.getString(R.string.hint_deadline, new Timestamp(deadline).toString().substring(0, 10)));
						// For a deadline check the screen closes only if the new deadline is still
						// in the future; after a payment it closes whatever the date.
						if (activity.pendingAction == activity.actionCheckDeadline) {
							if (deadline > System.currentTimeMillis()) {
								activity.setResult(1);
								activity.finish();
							}
						} else if (activity.pendingAction == activity.actionFinishOnPay) {
							activity.setResult(1);
							activity.finish();
						}
   	 	     		}
   	            } else {
                    Log.e("PasswordSafer", "Error of download group:" + object.getMessage());
                    activity.showSnackBar(object.getMessage());
                }
   	        	return;
            case 61:
              activity.showSnackBar(activity.getString(R.string.error_network));
              return;
            case 62:
              activity.showSnackBar(activity.getString(R.string.error_parsing_response));
              return;
            default:
                Log.v("PasswordSafer", "Unhandled message: " + msg.what);
            }
        } else {
        	Log.e("PasswordSafer", "APA: WeakReference is GCed====" + msg.what);
        }
    }
}
}
