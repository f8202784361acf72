package com.obvarex.android.passwordSafer.alipay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.obvarex.android.passwordSafer.R;
import com.obvarex.android.passwordSafer.bean.ResponseBean;

import app.passwords.AppUtils;
import app.passwords.PayClient;

import java.lang.ref.WeakReference;

/**
 * Pay Alipay
 * 支付
 */
public class AlipayActivity extends AppCompatActivity {
  public Context context;
  // client to send pay request
  public PayClient sender;
  // indicator && flager for payment by alipay
  // 0: initial
  // 1: Firstly checked fail of deadline
  // 2: Alipay has been done
  public int payState = 0;
  /**
   * Created along with the activity on the main thread, so messages such as the delayed 55 run
   * there. It holds the activity only weakly.
   */
  public final Handler handler = new ActivityHandler(this);

  /**
   * Dispatch Message
   *
   * @param activity AlipayActivity
   * @param msg      Message sent from Activity
   */
  public static void dispatchMessage(AlipayActivity activity, Message msg) {
    // Codes: 51 is the pay check reply, 61 a failed server request, 62 a page load failure, 55
    // close. Any other code is only logged.
    final String tag = "PasswordSafer";
    switch (msg.what) {
      case 51: // PayResponse received
        ResponseBean response = (ResponseBean) msg.obj;
        int errorCode = response.getErrorCode();
        if (errorCode == 0) {
          long t = response.getLatestTime();
          if (t != 0) {
            // The deadline is stored before payState is looked at, so every successful reply with
            // a nonzero time updates it. Times are epoch milliseconds, compared with
            // currentTimeMillis.
            AppUtils.putLongPref(activity.context, "PREFS_DEADLINE", t);
            String deadline = activity.getString(R.string.deadline, AppUtils.formatTime(t, 10));
            activity.showSnackBar(deadline);
            // In state 1, a deadline that is still in the past keeps the activity open so the user
            // can pay.
            if (activity.payState == 1) {
              // it's deadline checking message
              if (t > System.currentTimeMillis()) {
                // Deadline is valid
                activity.setResult(1);
                // Exit this activity after 2500 ms.
                activity.handler.sendEmptyMessageDelayed(55, 2500);
              } // end of if
            } else if (activity.payState == 2) {
              // Pay done, exit this activity
              activity.setResult(1);
              // Exit after 2500 ms
              activity.handler.sendEmptyMessageDelayed(55, 2500);
            }
          } else {
            // A zero time in a successful reply means the server has no deadline. Nothing is
            // stored and the activity stays open.
            activity.showSnackBar(activity.getString(R.string.server_no_deadline));
          }
        } else {
          // Server response error
          Log.e(tag, "Error of download group:" + response.getMessage());
          activity.showSnackBar(response.getMessage());
        }
        break;
      case 61:
        // Server send error
        activity.showSnackBar(activity.getString(R.string.error_request_server));
        break;
      case 62:
        activity.showSnackBar(activity.getString(R.string.error_load_html));
        break;
      // Posted with a 2500 ms delay so the snackbar can be read before the activity finishes.
      case 55: // 请求结束本Activity
        activity.finish();
        break;
      default:
        Log.v(tag, "Unhandled message: " + msg.what);
    }
  }

  @SuppressLint("JavascriptInterface")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.alipay_activity_a);
    context = AlipayActivity.this;

    // Client for sending pay requests
    this.sender = new PayClient(AlipayActivity.this);

    // A missing pref defaults to 0, which is always in the past, so a first launch also asks the
    // server.
    long deadline = AppUtils.getLongPref(AlipayActivity.this,
        "PREFS_DEADLINE", 0);
    // 检查是不是刚想显示此Activity就判断没有截止期
    if (deadline < System.currentTimeMillis()) {
      this.payState = 1;
      // Deadline expired, check the payment with server
      this.sender.checkPay(51, this.handler);
    }

    // 让此WebView支持JavaScript，否则无法使用addJavascriptInterface方法
    WebView webview = findViewById(R.id.webview_pay);
    final WebSettings webSettings = webview.getSettings();
    webSettings.setJavaScriptEnabled(true);
    // 设置支持缩放
    webSettings.setSupportZoom(true);
    // 通过addJavascriptInterface将Java对象映射到JS对象
    // 参数1：Java对象；参数2：Javascript对象名
    webview.setWebViewClient(new WebViewClient() {
      // --------------------
      // 覆盖加载链接这个Url
      // --------------------
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 如果有指定链接，就在本WebView中加载
        if (url != null) {
          view.loadUrl(url);
        }
        // Returning true means this WebView handles every navigation itself, so links load in
        // place.
        return true;
      }
    });
    // The page's script calls this object by the name "injectedObject"; renaming it stops confirm
    // from being reached.
    webview.addJavascriptInterface(new Object() {
      @SuppressWarnings("unused")
      @JavascriptInterface
      public void confirm(String isConfirmed) {
        // "0" sets result 0 and closes the activity. "1" moves to state 2 and asks the server to
        // confirm. Any other value is ignored.
        if ("0".equals(isConfirmed)) {
          showSnackBar(getString(R.string.need_check_payment));
          setResult(0);
          // Exit this activity after 2500 ms.
          handler.sendEmptyMessageDelayed(55, 2500);
        } else if ("1".equals(isConfirmed)) {
          showSnackBar(getString(R.string.check_payment));
          payState = 2;
          sender.checkPay(51, handler);
        }
      }
    }, "injectedObject");
    // The page receives the ANDROID_ID and the current time in its query string. The time makes
    // every load's URL different.
    String android_id = Settings.Secure.getString(getContentResolver(),
        Settings.Secure.ANDROID_ID);
    // 加载需要显示的网页
    String url = "https://www.paypage.example/pay/alipayWap22.html"
        + "?ai=" + android_id + "&t=" + System.currentTimeMillis();
    webview.loadUrl(url);
  }

  /**
   * Show notification
   *
   * @param msg Message string
   */
  public void showSnackBar(String msg) {
    Log.d("PasswordSafer", "SnackBar:" + msg);
    Snackbar.make(findViewById(R.id.alipay_linearlayout), msg, Snackbar.LENGTH_SHORT).show();
  }

  /**
   * ActivityHandler does not cause memory leaks
   */
  public static class ActivityHandler extends Handler {
    public final WeakReference activityRef;

    // weak reference to Activity so that the Activity
    // can be garbage collected
    public ActivityHandler(AlipayActivity activity) {
      this.activityRef = new WeakReference<AlipayActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      // Once the activity has been collected, messages are logged and dropped instead of
      // dispatched.
      AlipayActivity activity = (AlipayActivity) this.activityRef.get();
      if (activity != null) {
        AlipayActivity.dispatchMessage(activity, msg);
      } else {
        Log.e("PasswordSafer", "APA: WeakReference is GCed====" + msg.what);
      }
    }
  }
}
