/*
 * Sends the app's payment and registration requests over one shared OkHttpClient and delivers the
 * answers through the callback classes to Android Handlers. Each method builds a request, either
 * relative to baseUrl or to a fixed payment address, enqueues it and returns at once. Results
 * arrive later as Handler messages whose what is the caller's int, and a network failure posts 61.
 * GET requests build their query from the Android id and app string resources, while POST requests
 * send fastjson-encoded maps as JSON. The context must be set, since requests read resources and
 * the device id from it.
 */
package app.passwords;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.obvarex.android.passwordSafer.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PayClient {
    public final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static, so every PayClient shares one connection pool and dispatcher.
     */
    public static final OkHttpClient httpClient = new OkHttpClient();
    public Context context;
    public String baseUrl;
    /**
     * Read by MobileInfoCallback when a failure arrives. The other requests take their handler as
     * a parameter instead.
     */
    public Handler handler;

    /**
     * Asks for this device's payment status; the handler receives a parsed ResponseBean as message
     * i.
     */
    public void checkPay(int i, Handler handler) {
        String urlCheck = baseUrl + "checkPay2.jsp";
        // The id gets an AI prefix and is upper-cased, so an id of 9a3f becomes AI9A3F.
        String url = urlCheck + "?ai=AI" + AppUtils.getAndroidId(context).toUpperCase()
                + "&an=" + context.getString(R.string.app_name) + "&af=" + context.getString(R.string.app_id);

        if (url == null || url.length() < 10) return;

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();

        Call call = httpClient.newCall(request);
        Callback stringCallback = new CheckPayCallback(this, handler, i);
        call.enqueue(stringCallback);
    }

    /**
     * Posts signStr unchanged as the JSON body and passes the raw response text to handler as
     * message i.
     */
    public void verifySign(String signStr, int i, Handler handler) {
        RequestBody body = RequestBody.create(jsonMediaType, signStr);

        Request.Builder builder = new Request.Builder();
        builder.url("https://www.pay-server.example/z3/jsp2/payjs/verifySign.jsp");
        builder.method("POST", body);
        Request request = builder.build();
        Call call = httpClient.newCall(request);

        //将响应汇集到自己的handle里，再由自己的handle分配处理
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("PasswordSafer", "Failed to request url--- ");
                if (handler != null) handler.sendEmptyMessage(61);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // string() here reads and closes the error body before the exception is
                        // thrown.
                        Log.e("PasswordSafer", "Response:" + response.body().string());
                        throw new IOException("Unexpected code: " + response);
                    }

                    final String responseStr = response.body().string();

                    if (handler != null) {
                        // handler and i are captured from the enclosing call, so each request
                        // answers to the handler it was made with.
                        handler.sendMessage(handler.obtainMessage(i, responseStr));
                    }
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
            }

            // The callback method declares no checked exceptions, so the IOException is rethrown unchecked
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };
        call.enqueue(callback);
    }

    /**
     * Sends the device's id and model with the app's name and id; MobileInfoCallback records the
     * upload time when the server answers err 0.
     */
    public void uploadMobileInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("ai", "AI" + AppUtils.getAndroidId(context).toUpperCase());
        info.put("an", context.getString(R.string.app_name));
        info.put("af", context.getString(R.string.app_id));
        info.put("md", Build.MODEL);
        info.put("sv", Build.VERSION.SDK_INT);
        post(baseUrl + "uploadMobileInfo.jsp", JSON.toJSONString(info), new MobileInfoCallback(this));
    }

    /**
     * appName goes into the query string exactly as given. The answer reaches the handler as a
     * String in message i.
     */
    public void getPrice(String appName, int i, Handler handler) {
        Request request = new Request.Builder().url(baseUrl + "getPrice.jsp?an=" + appName).build();
        httpClient.newCall(request).enqueue(new StringCallback(this, handler, i));
    }

    public void getMD5(Map<String, String> orderParams, int i, Handler handler) {
        // The order map is serialized to JSON, and VerifyCallback passes the response text back as
        // message i.
        post("https://www.pay-server.example/z3/jsp2/payjs/getSign.jsp", JSON.toJSONString(orderParams), new VerifyCallback(this, handler, i));
    }

    public void getQrcode(Map<String, String> orderParams, int i, Handler handler) {
        // Has the same request shape as getMD5 but is answered through ResponseCallback.
        post("https://www.pay-server.example/z3/jsp2/payjs/getQrcode.jsp", JSON.toJSONString(orderParams), new ResponseCallback(this, handler, i));
    }

    // posts json as the request body and hands the answer to callback
    private void post(String url, String json, Callback callback) {
        Request request = new Request.Builder().url(url).method("POST", RequestBody.create(jsonMediaType, json)).build();
        httpClient.newCall(request).enqueue(callback);
    }

    public PayClient(Context context) {
        this.context = context;
        // Only requests built from baseUrl use this path. verifySign, getMD5 and getQrcode use
        // absolute addresses instead.
        baseUrl = "https://www.pay-server.example/passwordsafer/jspp/";

    }
}
