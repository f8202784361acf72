/*
 * Delivers the raw text of an OkHttp response to an Android Handler as message what, with the body
 * text as the message object. A failed connection posts empty message 61. An HTTP error status
 * logs the body and is rethrown as an unchecked IOException on the OkHttp thread, so no message is
 * sent in that case. PayClient.getQrcode uses it.
 */
package app.passwords;

import android.os.Handler;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class ResponseCallback implements Callback {
    /**
     * May be null; a successful answer is then read and discarded.
     */
    public final Handler handler;
    public final int what;

    public ResponseCallback(PayClient client, Handler handler, int what) {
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
                // string() consumes and closes the error body, so no separate close is needed
                // before throwing.
                Log.d("PasswordSafer", "Response:" + response.body().string());
                throw new IOException("Unexpected code: " + response);
            }

            final String responseStr = response.body().string();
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
