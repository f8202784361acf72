/*
 * Robolectric tests for PayClient's HTTP callbacks, each driven directly with either an
 * IOException or a canned 200 JSON response. The messages they post to a main-looper handler are
 * recorded in posted as "what:obj" strings. Posting is queued, so the looper is idled before each
 * assert. The second test also checks how ResponseBean maps the server's short JSON keys, and that
 * MobileInfoCallback stores the upload time only on a success code.
 */
package app.passwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.obvarex.android.passwordSafer.bean.ResponseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallbacksTest {
    final List<Object> posted = new ArrayList<>();
    /**
     * The callback returns the result of List.add, which is true, so each message counts as
     * handled; a message with no object prints as "null".
     */
    final Handler handler = new Handler(Looper.getMainLooper(), message -> posted.add(message.what + ":" + message.obj));
    final PayClient client = new PayClient(RuntimeEnvironment.getApplication());

    static Response answer(String body) {
        return new Response.Builder().request(new Request.Builder().url("https://www.pay-server.example/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    @Test
    public void aFailedRequestPosts61AndANullBeanPosts62() {
        IOException refused = new IOException("refused");
        // MobileInfoCallback takes no handler, yet its failure is counted among the five 61
        // messages, so it reaches this recorder through the client.
        client.handler = handler;
        new CheckPayCallback(client, handler, 51).onFailure(null, refused);
        new StringCallback(client, handler, 71).onFailure(null, refused);
        new VerifyCallback(client, handler, 74).onFailure(null, refused);
        new ResponseCallback(client, handler, 72).onFailure(null, refused);
        new MobileInfoCallback(client).onFailure(null, refused);
        // Together these two answers add just one message, the 62 at the end of the expected list.
        new CheckPayCallback(client, handler, 51).onResponse(null, answer("null"));
        new CheckPayCallback(client, handler, 51).onResponse(null, answer("{err"));
        // Runs the queued posts so that posted is complete before the comparison.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("61:null", "61:null", "61:null", "61:null", "61:null", "62:null"), posted);
    }

    @Test
    public void answersParseByTheServersNamesAndOnlyErr0StoresTheUpload() {
        // The keys err, ltm, msg and rno map to the error code, the latest time, the message and
        // the record count.
        ResponseBean bean = JSON.parseObject("{\"err\":3,\"ltm\":1700000000000,\"msg\":\"late\",\"rno\":2}", ResponseBean.class);
        assertEquals(Arrays.asList(3, 1700000000000L, "late", 2),
                Arrays.asList(bean.getErrorCode(), bean.getLatestTime(), bean.getMessage(), bean.getRecordsNumber()));

        new MobileInfoCallback(client).onResponse(null, answer("{\"err\":1,\"msg\":\"refused\"}"));
        // An err of 1 leaves the preference unset, so the default 0 comes back; only err 0 writes
        // a positive time.
        assertEquals(0, AppUtils.getLongPref(client.context, "UPLOAD_MOBILEINFO_TIME", 0));
        new MobileInfoCallback(client).onResponse(null, answer("{\"err\":0,\"msg\":\"stored\"}"));
        assertTrue(AppUtils.getLongPref(client.context, "UPLOAD_MOBILEINFO_TIME", 0) > 0);

        // StringCallback posts the raw body, unparsed, as the message object under what 71.
        new StringCallback(client, handler, 71).onResponse(null, answer("{\"total\":0}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("71:{\"total\":0}"), posted);
    }
}
