/*
 * Passes the body text of an OkHttp response to an Android Handler as message what, or posts empty
 * message 61 when the call fails to connect. A non-success status closes the response without
 * reading it and is rethrown as an unchecked IOException, so the handler hears nothing in that
 * case. PayClient.getPrice uses it for its price query.
 */
package app.passwords;

import android.os.Handler;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class StringCallback implements Callback {
    /**
     * Optional; when it is null, the body is still read and then dropped.
     */
    public final Handler handler;
    public final int what;

    public StringCallback(PayClient client, Handler handler, int what) {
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
            // Runs on OkHttp's background thread. The Handler then moves the text onto the thread
            // of its own Looper.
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
