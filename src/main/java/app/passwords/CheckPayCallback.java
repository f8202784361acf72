/*
 * Parses the JSON body of an asynchronous OkHttp response into a ResponseBean with fastjson and
 * posts it to an Android Handler under the message code given at construction. A connection
 * failure posts empty message 61, and a null parse result posts 62. Malformed JSON is only logged.
 * A non-success HTTP status closes the response and is rethrown as an unchecked IOException on the
 * OkHttp callback thread.
 */
package app.passwords;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.obvarex.android.passwordSafer.bean.ResponseBean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class CheckPayCallback implements Callback {
    /**
     * May be null; the body is then still parsed, but the result and any failure are only logged
     * or dropped.
     */
    public final Handler handler;
    /**
     * Used only for a delivered bean. The codes 61 and 62 are fixed and do not depend on it.
     */
    public final int what;

    public CheckPayCallback(PayClient client, Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("PasswordSafer", "Failed to request url--- ");
        if (handler != null) handler.sendEmptyMessage(61);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response);
            }
            // string() reads the whole body into memory and closes it, so it can be called only
            // once per response.
            String responseStr = response.body().string();
            ResponseBean responseBean = null;

            try {
                responseBean = JSON.parseObject(responseStr, ResponseBean.class);
            } catch (JSONException e) {
                Log.e("PasswordSafer", "JSONException:" + responseStr, e);
                // Returning here posts no message, so a handler waiting on this request hears
                // nothing for malformed JSON.
                return;
            }
            if (handler != null) {
                if (responseBean != null) {
                    handler.sendMessage(handler.obtainMessage(what, responseBean));
                } else handler.sendEmptyMessage(62);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // The callback method declares no checked exceptions, so the IOException is rethrown unchecked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
