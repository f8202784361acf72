/*
 * Receives the server's reply to PayClient's mobile info upload and records when an upload was
 * accepted. The body is parsed with fastjson into a ResponseBean. Only an error code of 0 stores
 * the current time in milliseconds under the UPLOAD_MOBILEINFO_TIME preference, through the
 * client's context. A connection failure posts empty message 61 to the client's handler if it has
 * one; success posts no message.
 */
package app.passwords;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.obvarex.android.passwordSafer.bean.ResponseBean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class MobileInfoCallback implements Callback {
    /**
     * Supplies both the handler, which is read when a failure arrives, and the context used to
     * write the preference.
     */
    public final PayClient payClient;

    public MobileInfoCallback(PayClient client) {
        payClient = client;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("PasswordSafer", "Failed to upload mobile info---");
        // The handler is read from the client at failure time rather than captured at
        // construction, so a later assignment to PayClient.handler takes effect.
        if (payClient.handler != null) payClient.handler.sendEmptyMessage(61);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response);
            }
            String responseStr = response.body().string();
            ResponseBean responseBean = null;

            try {
                responseBean = JSON.parseObject(responseStr, ResponseBean.class);
            } catch (JSONException e) {
                Log.e("PasswordSafer", "JSONException", e);
                return;
            }
            if (responseBean != null) {
                Log.d("PasswordSafer", "response error code:" + responseBean.getErrorCode());
                // Any non-zero code leaves the stored time as it was, so the preference keeps the
                // last accepted upload.
                if (responseBean.getErrorCode() == 0) {
                    AppUtils.putLongPref(payClient.context, "UPLOAD_MOBILEINFO_TIME", System.currentTimeMillis());
                }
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
