/*
 * Hands the body text of an OkHttp response to an Android Handler as message what;
 * PayClient.getMD5 uses it for the signing request. Connection failures post empty message 61. For
 * a non-success status, the error body is logged at debug level and then rethrown as an unchecked
 * IOException, so the handler gets no message.
 */
package app.passwords;

import android.os.Handler;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class VerifyCallback implements Callback {
    public final Handler handler;
    /**
     * The message code chosen by getMD5's caller, which lets the handler tell this answer apart
     * from others.
     */
    public final int what;

    public VerifyCallback(PayClient client, Handler handler, int what) {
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
                Log.d("PasswordSafer", "Response:" + response.body().string());
                throw new IOException("Unexpected code: " + response);
            }
            // Only 2xx answers reach this point. The text is passed unparsed, so decoding is left
            // to the handler.
            String responseStr = response.body().string();
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(what, responseStr));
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
