/*
 * Runs an in-app payment screen. onCreate asks PayClient for the price list, and the answers come
 * back as Messages through a weakly referenced Handler into the static dispatchMessage switch. The
 * price list becomes radio options. Pressing pay builds orderParams and asks for a signature. The
 * signed order is turned into a cashier QR code (or, with payMode 5, into a server QR code that is
 * loaded in the WebView after a signature check), and a screenshot is then saved for the user.
 * onResume and the CHECK_PAY reply both read the stored PREFS_DEADLINE, and a deadline in the
 * future ends the screen with result 1 after the screenshots are removed.
 */
package com.obvarex.android.passwordSafer.payjs;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.PropertyNamingStrategy;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.android.material.snackbar.Snackbar;
import com.umeng.analytics.MobclickAgent;
import com.obvarex.android.passwordSafer.R;
import com.obvarex.android.passwordSafer.bean.ResponseBean;

import app.passwords.qrcode.QrEncoder;
import app.passwords.PayClient;
import app.passwords.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MyPayjsActivity extends AppCompatActivity {

    /**
     * Values for Message.what. Each PayClient request passes one of these codes together with
     * handler, and dispatchMessage picks its branch by the code. SCREENSHOT and FINISHING are only
     * ever sent by this class, as delayed empty messages.
     */
    private static final int CHECK_PAY = 51;
    private static final int FINISHING = 55;
    private static final int GET_PRICE = 71;
    private static final int QRCODE_RESULT_GET = 72;
    private static final int SCREENSHOT = 73;
    private static final int MD5_RESULT_GET = 74;
    private static final int VERIFY_SIGN = 75;
    private static final String WX_PAKAGE = "com.tencent.mm";

    /**
     * Filters directory entries by the start or the end of their name. The File argument is never
     * checked, so only the name decides the match.
     */
    public class PrefixSuffixFilter implements FilenameFilter {

        public boolean useStartsWith;
        public String affix;

        public PrefixSuffixFilter(boolean useStartsWith, String affix) {
            this.useStartsWith=useStartsWith;
            this.affix=affix;
        }

        @Override
        public boolean accept(File file, String name) {
            // With useStartsWith true, a filter with affix "ScreenCatch_" accepts
            // "ScreenCatch_123.png". With it false, the same affix would only match names that end
            // in it.
            if(useStartsWith) {
                return name.startsWith(affix);
            }else{
                return name.endsWith(affix);
            }
        }
    }

    /**
     * Defaults to "PWSF", and the GET_PRICE reply overwrites it with the server's "an" field
     * before any order is built. It goes into the order body and the attach fields.
     */
    public String appTag="PWSF";
    public Context context;
    public PayClient requestHelper;
    /**
     * Screen density, used through AppUtils.scale to size the option margins and the QR bitmap.
     */
    public float density;

    /**
     * Built fresh on each pay press. MD5_RESULT_GET adds "sign" to it, then either sends it to
     * getQrcode or serializes it into the cashier URL.
     */
    public Map<String, String> orderParams;

    /**
     * One map per server price entry, with the keys af, month, feeTitle, feeDesc and fee. Its list
     * index matches each radio button's id minus 10000.
     */
    public ArrayList<Map<String, Object>> prices;
    public int selectedIndex;
    public TextView feeDescView;
    public RadioGroup feeGroup;

    public WebView webView;
    public ImageView qrcodeImage;
    /**
     * The parsed getQrcode reply, kept so that the VERIFY_SIGN branch can read its "qrcode" URL
     * once the signature check passes.
     */
    public JSONObject qrcodeResponse;

    /**
     * Set to the result of the latest SCREENSHOT attempt.
     */
    public boolean screenshotSaved;
    /**
     * Starts at 0 and is set to 6 by the pay button. MD5_RESULT_GET acts only on 5 (server QR
     * code) or 6 (cashier URL).
     */
    public int payMode;
    /**
     * MediaStore entry of the latest screenshot on Android Q and later. clearScreenshots deletes
     * only this entry, so an earlier screenshot's entry is no longer referenced once the field is
     * overwritten.
     */
    public Uri screenshotUri;
    /**
     * Wires the views, hides the pay, paid, QR and WebView parts until data arrives, and starts
     * the flow by requesting prices. Everything after this runs from listeners or Handler
     * messages.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payjs_temp);
        context=this;
        requestHelper =new PayClient(this);
        this.density =getResources().getDisplayMetrics().density;

        screenshotSaved=false;
        payMode=0;

        feeDescView=findViewById(R.id.fee_desc);
        feeGroup=findViewById(R.id.pay_group);
        // Option ids are 10000 plus the list index, so a checked id of 10002 selects prices[2] and
        // shows its feeDesc.
        feeGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            selectedIndex=i-10000;
            feeDescView.setText((String)prices.get(selectedIndex).get("feeDesc"));
        });
        // Both buttons stay hidden until fillPriceOptions shows pay, and until a QR code or page
        // is ready to show paid.
        findViewById(R.id.button_pay).setVisibility(View.GONE);
        findViewById(R.id.button_paid).setVisibility(View.GONE);

        final TextView feeTitle=findViewById(R.id.fee_title);
        View selectButton=findViewById(R.id.button_pay);
        // Locks in the selected price and builds the order, then asks for its signature. The rest
        // of the flow continues in MD5_RESULT_GET.
        selectButton.setOnClickListener((View t) -> {
            // Html.fromHtml with a flags argument is only available from Android N, so older
            // versions use the single-argument form.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                feeTitle.setText(Html.fromHtml(getString(R.string.thanks_fee,(String)prices.get(selectedIndex).get("feeTitle")),Html.FROM_HTML_MODE_COMPACT));
            }else{
                feeTitle.setText(Html.fromHtml(getString(R.string.thanks_fee,(String)prices.get(selectedIndex).get("feeTitle"))));
            }
            findViewById(R.id.pay_group).setVisibility(View.GONE);
            findViewById(R.id.button_pay).setVisibility(View.GONE);
            // Disables every option so that selectedIndex cannot change while the signed order is
            // in flight.
            for(int i=0;i<feeGroup.getChildCount();i++){
                View pay=feeGroup.getChildAt(i);
                pay.setEnabled(false);
            }
            Log.d("PasswordSafer", "Button select pressed---");
            payMode=6;
            Map<String, Object> item=prices.get(selectedIndex);
            orderParams =new HashMap<>();
            orderParams.put("mchid", "YOUR_MCH_ID");
            orderParams.put("total_fee",String.valueOf(item.get("fee")));
            // The trade number is the uppercased Android ID, a dash and the current millis, so
            // each press yields a new order number.
            orderParams.put("out_trade_no", AppUtils.getAndroidId(this).toUpperCase()+"-"+System.currentTimeMillis());
            orderParams.put("body",appTag+"-"+item.get("af"));
            // With appTag "PWSF", af 2 and fee 600, attach becomes "<ANDROID_ID>-PWSF-2-600", and
            // total_fee is the string "600".
            orderParams.put("attach", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase()+"-"+appTag+"-"+item.get("af")+"-"+item.get("fee"));
            orderParams.put("notify_url", "https://www.payserver.example/z3/jsp2/payjs/payjsNotify.jsp");
            requestHelper.getMD5(orderParams, MD5_RESULT_GET, handler);
            MobclickAgent.onEvent(context,"Request_Cashier");
        });

        final View appButton=findViewById(R.id.pay_wechat);
        // Opens the app named by WX_PAKAGE. getLaunchIntentForPackage returns null when that app
        // is not installed, so putExtra throws, and the catch shows the install hint instead.
        appButton.setOnClickListener((View t) -> {
            MobclickAgent.onEvent(context,"Jump_wechat");
            try {
                Intent intent = this.getPackageManager().getLaunchIntentForPackage(WX_PAKAGE);
                intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                this.startActivity(intent);
            } catch (Exception e) {
                showSnackBar("请先在手机上安装微信，再通过微信付款。");
            }
        });

        qrcodeImage =findViewById(R.id.qrcode_image);
        qrcodeImage.setVisibility(View.GONE);
        webView =findViewById(R.id.webView);
        webView.setVisibility(View.GONE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // When a page finishes loading, the paid button appears and a screenshot is scheduled
        // after 800 ms, which gives the page time to render. Returning true after loadUrl keeps
        // every link inside this WebView.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("PasswordSafer", "Qrcode loaded---");
                findViewById(R.id.button_paid).setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(SCREENSHOT,800);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url != null) {view.loadUrl(url);}
                return true;
            }
        });

        requestHelper.getPrice("PasswordSafer",GET_PRICE,handler);

    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d("PasswordSafer", "MPA:onResume()---");
        MobclickAgent.onResume(this);
        long deadline=AppUtils.getLongPref(context,"PREFS_DEADLINE",0);
        if(deadline > System.currentTimeMillis()){
            clearScreenshots();
            setResult(1);
            finish();
        }else{
            requestHelper.checkPay(CHECK_PAY, handler);
        }
    }

    /**
     * Anchors to the pay_browser view, so that view must exist in the layout.
     */
    public void showSnackBar(String msg) {
        Log.d("PasswordSafer","SnackBar:"+msg);
        Snackbar sb=Snackbar.make(findViewById(R.id.pay_browser), msg, Snackbar.LENGTH_SHORT);
        sb.show();
    }

    /**
     * The static handler holds the activity only weakly, so delayed messages such as FINISHING do
     * not keep a destroyed activity alive. Once it has been collected, the message is only logged.
     */
    public final Handler handler = new ActivityHandler(this);

    public static class ActivityHandler extends Handler{
        public final WeakReference activityRef;

        public ActivityHandler(MyPayjsActivity activity){activityRef=new WeakReference<>(activity);}

        @Override
        public void handleMessage(Message msg) {
            MyPayjsActivity activity = (MyPayjsActivity) activityRef.get();
            if(activity!=null){
                MyPayjsActivity.dispatchMessage(activity,msg);
            }else{
                Log.e("PasswordSafer", "APA: WeakReference is GCed====" + msg.what);
            }
        }
    }

    /**
     * Central callback for every handler message. Each branch uses a do/while(false) block so that
     * break leaves it early on an error. Reply branches expect msg.obj to be a String, or a
     * ResponseBean for CHECK_PAY.
     */
    public static void dispatchMessage(MyPayjsActivity activity, android.os.Message msg) {
        switch (msg.what){
            case CHECK_PAY:
                ResponseBean responseBean=(ResponseBean)msg.obj;
                // The deadline is stored even when it is 0 or in the past, which keeps onResume
                // checking with the server. A future deadline sets result 1, clears the
                // screenshots and finishes 2.5 s later, so the snackbar can be read first.
                if (responseBean.getErrorCode() == 0) {
                    long deadline = responseBean.getLatestTime();
                    AppUtils.putLongPref(activity.context, "PREFS_DEADLINE", deadline);
                    if(deadline>0){
                        activity.showSnackBar(activity.getString(R.string.get_deadline,AppUtils.formatTime(deadline, 10)));
                    }
                    if(deadline > System.currentTimeMillis()){
                        activity.setResult(1);
                        activity.clearScreenshots();
                        activity.handler.sendEmptyMessageDelayed(FINISHING,2500);
                        MobclickAgent.onEvent(activity.context, "CheckPay_paid");
                    }
                } else {
                    Log.e("PasswordSafer", "Error of download group:"+responseBean.getMessage());
                    activity.showSnackBar(responseBean.getMessage());
                }
                break;
            case FINISHING:
                activity.finish();
                break;
            case 61:
                activity.showSnackBar(activity.getString(R.string.error_server_request));
                break;
            case 62:
                activity.showSnackBar(activity.getString(R.string.error_server_response));
                break;
            case GET_PRICE://从服务器上获取赞赏窗口的价格
                // A null reply means no response arrived. A total below 1 or a parse exception
                // shows the matching numbered error, and otherwise each price entry is copied into
                // a map.
                String priceJsonStr =(String)msg.obj;
                do {
                    if(priceJsonStr==null){
                        Log.e("PasswordSafer", "No response of get price:");
                        activity.showSnackBar("查询价格出错-1，请连通网络后再试，或在应用内进行反馈，谢谢。");
                        MobclickAgent.onEvent(activity.context, "GetPrice_error1");
                        break;
                    }
                    try {
                        JSONObject jsonObject=JSON.parseObject(priceJsonStr);
                        if(jsonObject.getInteger("total")<1){
                            Log.e("PasswordSafer", "Error of get price.");
                            activity.showSnackBar("查询价格出错-2，请在应用内进行反馈，谢谢。");
                            MobclickAgent.onEvent(activity.context, "GetPrice_error2");
                        }else{
                            activity.prices=new ArrayList<>();
                            activity.appTag=jsonObject.getString("an");
                            // The raw cast lets the JSONArray be iterated as JSONObject elements.
                            // An element of another type would fail the cast and land in the
                            // catch.
                            for(JSONObject pObject:(Iterable<JSONObject>)(Iterable)jsonObject.getJSONArray("prices")){
                                Map<String, Object> price=new HashMap<>();
                                price.put("af",pObject.getIntValue("af"));
                                price.put("month",pObject.getIntValue("month"));
                                price.put("feeTitle",pObject.getString("feeTitle"));
                                price.put("feeDesc",pObject.getString("feeDesc"));
                                price.put("fee",pObject.getIntValue("fee"));
                                activity.prices.add(price);
                            }
                            // Calling fillPriceOptions checks the last option, and the group
                            // listener then sets selectedIndex and the fee description.
                            activity.fillPriceOptions(activity.prices);
                            MobclickAgent.onEvent(activity.context, "GetPrice_success");
                        }
                    } catch (Exception e) {
                        Log.e("PasswordSafer", "Exception", e);
                        activity.showSnackBar("查询价格出错-3，请在应用内进行反馈，谢谢。");
                        MobclickAgent.onEvent(activity.context, "GetPrice_error3");
                    }
                }while (false);
                break;
            case MD5_RESULT_GET:
                // The reply is parsed, and only return_code 1 gives a usable sign. An error flag
                // or an empty sign leaves the block without changing orderParams.
                String md5=(String)msg.obj;
                do {
                    boolean error=false;
                    if(md5==null){
                        Log.e("PasswordSafer", "No response of get MD5.");
                        activity.showSnackBar("申请摘要出错-1，请连通网络后再试。");
                        MobclickAgent.onEvent(activity.context, "GetMD5_error1");
                        error=true;
                        break;
                    }
                    try {
                        JSONObject jsonObject=JSON.parseObject(md5);
                        int retCode=jsonObject.getInteger("return_code");
                        if(retCode==1){
                            md5=jsonObject.getString("sign");
                            MobclickAgent.onEvent(activity.context, "GetMD5_success");
                        }else{
                            Log.e("PasswordSafer", "Error of get MD5======");
                            activity.showSnackBar("申请摘要出错-2，请在应用内进行反馈，谢谢！");
                            MobclickAgent.onEvent(activity.context, "GetMD5_error2");
                            error=true;
                        }
                    } catch (Exception e) {
                        Log.e("PasswordSafer", "Exception", e);
                        activity.showSnackBar("申请摘要出错-3，请在应用内进行反馈，谢谢！");
                        MobclickAgent.onEvent(activity.context, "GetMD5_error3");
                        error=true;
                    }
                    if(error || md5.equals("")){
                        break;
                    }
                    activity.orderParams.put("sign",md5);
                    if(activity.payMode==5){
                        activity.requestHelper.getQrcode(activity.orderParams,QRCODE_RESULT_GET, activity.handler);
                        break;
                    }
                    if(activity.payMode==6){
                        String qrcodeUrl;
                        // The signed order is serialized with snake-case naming and joined as
                        // key=value pairs with "&" in the key order of the parsed object. It is
                        // then appended to the cashier endpoint, so with mchid, total_fee and sign
                        // the URL ends in "mchid=..&total_fee=..&sign=..".
                        String client = "https://payjs.cn/api/cashier?";
                        StringBuilder sbParams = new StringBuilder();
                        SerializeConfig config=new SerializeConfig();
                        config.propertyNamingStrategy= PropertyNamingStrategy.SnakeCase;
                        com.alibaba.fastjson.JSONObject requestParams=JSON.parseObject(JSON.toJSONString(activity.orderParams,config,new SerializerFeature[0]));

                        Set<String> keySet=requestParams.keySet();
                        ArrayList<String> keyList=new ArrayList<>(keySet);
                        int idx=0;
                        for(String key : keyList) {
                            if(idx > 0) {sbParams.append("&");}
                            sbParams.append(key).append("=").append(requestParams.get(key));
                            idx++;
                        }
                        qrcodeUrl = client + sbParams.toString();

                        activity.qrcodeImage.setVisibility(View.VISIBLE);
                        try {
                            // The QR bitmap is 256 scaled by density. If encoding fails, return
                            // leaves dispatchMessage, so neither the paid button nor the
                            // screenshot is scheduled.
                            QrEncoder qrEncoder = new QrEncoder((int) AppUtils.scale(activity.density, 256));
                            activity.qrcodeImage.setImageBitmap(qrEncoder.encode(qrcodeUrl));
                            MobclickAgent.onEvent(activity.context, "CashierQr_success");
                        } catch (Exception e) {
                            Log.e("PasswordSafer", "Qrcode error---");
                            activity.showSnackBar("二维码出错，请在应用内进行反馈，谢谢！");
                            MobclickAgent.onEvent(activity.context, "CashierQr_error");
                            return;
                        }
                        activity.findViewById(R.id.button_paid).setVisibility(View.VISIBLE);
                        // The screenshot comes 300 ms after the bitmap is set, so the QR code is
                        // drawn before the window is captured.
                        activity.handler.sendEmptyMessageDelayed(SCREENSHOT,300);
                    }
                }while (false);
                break;
            case QRCODE_RESULT_GET:
                // The QR code is shown only after a second request, verifySign, sends back
                // return_code 1 and equals 1. qrcodeResponse is kept for that later step.
                String qrcode=(String)msg.obj;
                do {
                    if(qrcode==null){
                        Log.e("PasswordSafer", "No response of get Qrcode:");
                        activity.showSnackBar("申请二维码出错-1，请连通网络后再试。");
                        MobclickAgent.onEvent(activity.context, "GetQrcode_error1");
                        break;
                    }
                    try {
                        activity.qrcodeResponse = JSON.parseObject(qrcode);
                        if(activity.qrcodeResponse.getInteger("return_code")==1){
                            activity.requestHelper.verifySign(qrcode, VERIFY_SIGN,activity.handler);
                            MobclickAgent.onEvent(activity.context, "GetQrcode_success");
                        }else {
                            Log.e("PasswordSafer", "Error of get Qrcode:" + activity.qrcodeResponse.getString("return_msg"));
                            activity.showSnackBar("申请二维码出错-2，请在应用内进行反馈，谢谢！");
                            MobclickAgent.onEvent(activity.context, "GetQrcode_error2");
                        }
                    } catch (Exception e) {
                        Log.e("PasswordSafer", "Exception", e);
                        activity.showSnackBar("申请二维码出错-3，请在应用内进行反馈，谢谢！");
                        MobclickAgent.onEvent(activity.context, "GetQrcode_error3");
                    }
                }while (false);
                break;
            case VERIFY_SIGN:
                String verifyRet=(String)msg.obj;
                do {
                    if(verifyRet==null){
                        Log.e("PasswordSafer", "No response of verifySign:");
                        activity.showSnackBar("验签出错-1，请连通网络后再试。");
                        MobclickAgent.onEvent(activity.context, "VerifySign_error1");
                        break;
                    }
                    try {
                        JSONObject jsonObject = JSON.parseObject(verifyRet);
                        if (jsonObject.getInteger("return_code") != 1) {
                            Log.e("PasswordSafer", "Error of get Qrcode:" + jsonObject.getString("return_msg"));
                            activity.showSnackBar("验签出错-2，请连通网络后再试。");
                            MobclickAgent.onEvent(activity.context, "VerifySign_error2");
                            break;
                        }
                        if (jsonObject.getInteger("equals") != 1) {
                            activity.showSnackBar("验签出错-3，服务器回复错误。");
                            MobclickAgent.onEvent(activity.context, "VerifySign_error3");
                            break;
                        }
                        // Reached only when the server confirmed the signature. The stored
                        // "qrcode" URL is loaded, and onPageFinished then schedules the
                        // screenshot.
                        String qrcodeUrl = activity.qrcodeResponse.getString("qrcode");
                        activity.webView.setVisibility(View.VISIBLE);
                        activity.webView.loadUrl(qrcodeUrl);
                        MobclickAgent.onEvent(activity.context, "VerifySign_success");
                    } catch (Exception e) {
                        Log.e("PasswordSafer", "Exception", e);
                        activity.showSnackBar("验签出错-4：" + e.toString());
                        MobclickAgent.onEvent(activity.context, "VerifySign_error4");
                    }
                }while (false);
                break;
            case SCREENSHOT:
                boolean saveSuccess=false;
                // Captures the window decor view into the app's external files "temp" directory as
                // ScreenCatch_<millis>.png. Any failed step breaks out with saveSuccess left
                // false.
                String catchDirPath=activity.getExternalFilesDir(null)+ File.separator +"temp";
                File catchDir=new File(catchDirPath);
                do {
                    if(!catchDir.exists() && !catchDir.mkdir()){
                        break;
                    }

                    String fileName="ScreenCatch_"+System.currentTimeMillis()+".png";
                    File file=new File(catchDir,fileName);
                    View rootView=activity.getWindow().getDecorView();
                    // Uses the view drawing cache to get a bitmap of everything currently on
                    // screen, including the QR code.
                    rootView.setDrawingCacheEnabled(true);
                    rootView.buildDrawingCache();
                    Bitmap bitmap=rootView.getDrawingCache();
                    try (FileOutputStream fos=new FileOutputStream(file)) {
                        saveSuccess=bitmap.compress(Bitmap.CompressFormat.PNG,80,fos);
                        fos.flush();
                    } catch (Exception e) {
                        Log.e("PasswordSafer", "Exception:"+e.toString());
                        e.printStackTrace();
                        saveSuccess=false;
                        break;
                    }
                    if(!saveSuccess){
                        break;
                    }

                    // Before Android Q, a media scanner broadcast makes the file visible to
                    // galleries. From Q on, the image is instead copied into a new MediaStore
                    // entry.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    }else{
                        ContentValues contentValues = new ContentValues();
                        ContentResolver resolver = activity.getContentResolver();
                        contentValues.put(MediaStore.MediaColumns.TITLE, fileName);
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                        contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
                        // The entry stays marked pending while its bytes are copied, and is
                        // published only after copyFileTo succeeds. If the copy throws, the entry
                        // is deleted so that no half-written image remains.
                        contentValues.put("is_pending", true);

                        activity.screenshotUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);   //图片的uri
                        if(activity.screenshotUri==null){
                            saveSuccess=false;
                        }else{
                            try{
                                if(activity.copyFileTo(file,resolver.openOutputStream(activity.screenshotUri))){
                                    contentValues.put("is_pending",false);
                                    resolver.update(activity.screenshotUri, contentValues, null, null);
                                }else{
                                    saveSuccess=false;
                                }
                            }catch (Exception e){
                                Log.e("PasswordSafer","Uri update Exception:",e);
                                resolver.delete(activity.screenshotUri, null, null);
                                saveSuccess=false;
                            }
                        }
                    }
                }while (false);
                // The save_button label always shows the outcome, and a failure also shows a
                // snackbar.
                activity.screenshotSaved=saveSuccess;
                do {
                    if(saveSuccess){
                        Log.d("PasswordSafer", "Screen shot---");
                        ((TextView)activity.findViewById(R.id.button_save)).setText(R.string.paid_saved);
                        MobclickAgent.onEvent(activity.context, "Screenshot_success");
                    }else{
                        ((TextView)activity.findViewById(R.id.button_save)).setText(R.string.save_paiderror);
                        activity.showSnackBar(activity.getString(R.string.save_paiderror));
                        MobclickAgent.onEvent(activity.context, "Screenshot_error");
                    }
                }while (false);
                break;
            default:
                Log.v("PasswordSafer","Unhandled message: "+msg.what);
                break;
        }
    }

    /**
     * Copies source into outputStream in 4096-byte chunks and always closes both streams, so the
     * caller must not use outputStream afterwards. It returns false only when opening, reading or
     * writing throws, and close errors are just logged.
     */
    public final boolean copyFileTo(File source,OutputStream outputStream) {
        try{
            InputStream inputStream=new FileInputStream(source);
            try{
                final byte[] buffer = new byte[4096];
                int readCount;
                while ((readCount = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, readCount);
                }
            }finally {
                try {
                    inputStream.close();
                }catch (Exception e){
                    Log.e("PasswordSafer", "Write Exception1:",e);}
            }
        }catch (Exception e) {
            Log.e("PasswordSafer", "write Exception2:",e);
            return false;
        }finally{
            try {
                outputStream.close();
            }catch (Exception e){Log.e("PasswordSafer", "Write Exception3:",e);}
        }
        return true;
    }

    /**
     * Rebuilds the option group from flist and gives each button the id 10000 plus its index. With
     * an empty list it only shows a snackbar, and the pay button stays hidden.
     */
    public final void fillPriceOptions(ArrayList<Map<String, Object>> flist) {
        if(flist.size() < 1) {
            showSnackBar("没有价格，请在应用内进行反馈，谢谢。");
        }else{
            Log.d("PasswordSafer", "Now fill prices.");
            feeGroup.removeAllViews();
            int size=(int)AppUtils.scale(density, 12);
            for (int i = 0; i < flist.size(); i++) {
                Map<String, Object> price = flist.get(i);
                RadioButton sButton=new RadioButton(this);
                sButton.setText((String) price.get("feeTitle"));
                sButton.setTextColor(getResources().getColor(R.color.menu_title));
                sButton.setId(10000 + i);
                RadioGroup.LayoutParams layoutParams=new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only the first option has no top margin, so three options get gaps of 12 scaled
                // by density above the second and third.
                if(i==0){
                    layoutParams.setMargins(0,0,0,0);
                }else{
                    layoutParams.setMargins(0,size,0,0);
                }
                feeGroup.addView(sButton,layoutParams);
                // Checking the last option fires the group listener, so selectedIndex and the fee
                // description are set without user input.
                if (i == flist.size() - 1) {
                    sButton.setChecked(true);
                }
            }
            findViewById(R.id.button_pay).setVisibility(View.VISIBLE);
        }
    }

    /**
     * From Android Q on, removes only the MediaStore entry in screenshotUri, if there is one. On
     * older versions it deletes every ScreenCatch_ file in the temp directory and broadcasts each
     * deleted path to the media scanner so galleries drop it.
     */
    public final void clearScreenshots() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if(screenshotUri !=null) {
                getContentResolver().delete(screenshotUri, null, null);
            }
        }else {
            String catchDirPath = getExternalFilesDir(null) + File.separator + "temp";
            File catchDir = new File(catchDirPath);
            if (!catchDir.exists()) {
                return;
            }
            if (catchDir.isDirectory()) {
                File[] temps = catchDir.listFiles(new PrefixSuffixFilter(true, "ScreenCatch_"));
                if (temps != null && temps.length > 0) {
                    for (File temp : temps) {
                        if (temp.isFile() && temp.exists()) {
                            if (temp.delete()) {
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(temp)));
                            }
                        }
                    }
                } else {
                    Log.d("PasswordSafer", "No such files--- ");
                }
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        Log.d("PasswordSafer", "MPA:onPause()---");
        MobclickAgent.onPause(this);
    }
}
