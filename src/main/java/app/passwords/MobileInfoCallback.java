package app.passwords;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.obvarex.android.passwordSafer.bean.ResponseBean;

import e.b0;
import e.e_2;
import e.f_2;

import java.io.IOException;

/**
 * Uses the client's handler field, not a handler argument, so that field must be set for 61 to
 * reach anyone.
 */
public class MobileInfoCallback implements f_2 {
    public final PayClient payClient;

    public MobileInfoCallback(PayClient client) {
        payClient = client;
    }

    @Override
    public void a(e_2 call, IOException e) {
        Log.e("PasswordSafer", "Failed to upload mobile info---");
        if (payClient.handler != null) payClient.handler.sendEmptyMessage(61);
    }

    @Override
    public void a(e_2 call, b0 response) {
        try {
            if (!response.b()) throw new IOException("Unexpected code " + response);
            String responseStr = response.g.l();
            ResponseBean responseBean = null;

            try {
                responseBean = JSON.parseObject(responseStr, ResponseBean.class);
            } catch (JSONException e) {
                Log.e("PasswordSafer", "JSONException", e);
                return;
            }
            if (responseBean != null) {
                Log.d("PasswordSafer", "response error code:" + responseBean.getErrorCode());
                // The upload time is stored only for error code 0. Any other code, unparsable JSON
                // or a failure leaves the previous time in place.
                if (responseBean.getErrorCode() == 0) {
                    PrefsUtil.putLongPref(payClient.context, "UPLOAD_MOBILEINFO_TIME", System.currentTimeMillis());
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
