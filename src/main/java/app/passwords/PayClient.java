package app.passwords;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import e.a0;
import e.b0;
import e.e_2;
import e.f_2;
import e.u;
import e.v;
import e.x;
import e.y;

import java.io.IOException;

public class PayClient {
    public final u jsonMediaType = u.b("application/json; charset=utf-8");
    /**
     * One static client is shared by every PayClient, so all requests share its connection pool.
     */
    public static final v httpClient = new v();
    public Context context;
    public String baseUrl;
    public Handler handler;

    public void checkPay(int i, Handler handler) {
        String urlCheck = baseUrl + "checkPay2.jsp";
        // The request carries the upper-cased Android id with an AI prefix, plus the app name and
        // app id, all appended without URL encoding.
        String url = urlCheck + "?ai=AI" + PrefsUtil.getAndroidId(context).toUpperCase()
                + "&an=" + context.getString(R.string.app_name) + "&af=" + context.getString(R.string.app_id);

        // The url is built from non-empty constants above, so this guard never returns early.
        if (url == null || url.length() < 10) return;

        y.a builder = new y.a();
        builder.a(url);
        y request = builder.a();

        e_2 call = httpClient.a(request);
        // The callback receives the handler passed to this method, not the handler field.
        f_2 stringCallback = new CheckPayCallback(this, handler, i);
        ((x) call).a(stringCallback);
    }

    public void verifySign(String signStr, int i, Handler handler) {
        // signStr is posted unchanged as the JSON body; the caller must pass JSON that is already
        // serialised.
        a0 body = a0.a(jsonMediaType, signStr);

        y.a builder = new y.a();
        builder.a("https://www.pay-server.example/z3/jsp2/payjs/verifySign.jsp");
        builder.a("POST", body);
        y request = builder.a();
        e_2 call = httpClient.a(request);

        //将响应汇集到自己的handle里，再由自己的handle分配处理
        f_2 callback = new f_2() {
            @Override
            public void a(e_2 call, IOException e) {
                Log.e("PasswordSafer", "Failed to request url--- ");
                if (handler != null) handler.sendEmptyMessage(61);
            }

            @Override
            public void a(e_2 call, b0 response) {
                try {
                    if (!response.b()) {
                        Log.e("PasswordSafer", "Response:" + response.g.l());
                        throw new IOException("Unexpected code: " + response);
                    }

                    final String responseStr = response.g.l();

                    if (handler != null) {
                        android.os.Message message1 = handler.obtainMessage(i, responseStr);
                        handler.sendMessage(message1);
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
        ((x) call).a(callback);
    }

    public PayClient(Context context0) {
        context = context0;
        baseUrl = "https://www.pay-server.example/passwordsafer/jspp/";

    }
}
