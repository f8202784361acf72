/*
 * Runs PayClient against a local HTTPS pay server with Conscrypt off. ask starts a request, pumps
 * the main looper until a message with the given what arrives, and parses its string body as JSON.
 * The test chains three requests: it gets a sign for an order, fetches a QR code for the signed
 * order, and asks the server to verify the sign in that answer.
 */
package app.passwords;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvarex.android.passwordSafer.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import app.servers.PayServer;
import app.servers.Wait;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PayClientTest {
    final PayServer server = new PayServer();
    final Map<Integer, String> answers = new HashMap<>();
    /**
     * Keeps the latest body for each what; returning true marks the message handled.
     */
    final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        answers.put(message.what, (String) message.obj);
        return true;
    });

    @After
    public void tearDown() {
        server.stop();
    }

    JSONObject ask(int what, Runnable request) throws InterruptedException {
        request.run();
        Wait.until(() -> answers.containsKey(what));
        return JSON.parseObject(answers.get(what));
    }

    @Test
    public void aSignedOrderGetsAQrcodeWhoseSignTheServerConfirms() throws Exception {
        // Sets the device id and makes AsyncTasks run synchronously before the client is built.
        App.device();
        server.start();
        PayClient client = new PayClient(RuntimeEnvironment.getApplication());
        Map<String, String> order = new HashMap<>();
        order.put("mchid", "m1");
        order.put("total_fee", "600");
        order.put("out_trade_no", "A1B2C3D4E5F60718-1");
        order.put("body", "PWSF-1");
        // The sign from getMD5's answer goes into the order before getQrcode sends it.
        order.put("sign", ask(74, () -> client.getMD5(order, 74, handler)).getString("sign"));

        JSONObject qrcode = ask(72, () -> client.getQrcode(order, 72, handler));
        assertEquals(1, (int) qrcode.getInteger("return_code"));
        assertEquals("600", qrcode.getString("total_fee"));
        // The whole QR answer stored under 72 is sent back to the server for verification; equals
        // 1 means the sign matched.
        assertEquals(1, (int) ask(75, () -> client.verifySign(answers.get(72), 75, handler)).getInteger("equals"));
    }
}
