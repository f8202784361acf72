/*
 * Handles the OkHttp reply to a feedback post: errors and non-2xx replies show a failure toast and
 * re-enable the send button, and a success passes the body text to FeedbackFragment.parseTotal.
 */
package app.promo;

import android.util.Log;
import android.widget.Toast;

import com.obvarex.android.libcommonsv7.FeedbackFragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class FeedbackCallback implements Callback {
    public final FeedbackFragment fragment;
    public FeedbackCallback(FeedbackFragment f){
        fragment=f;
    }
    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("libAcmeCommonsv7","Error of internet connection ---");
        // OkHttp calls back off the main thread, so the toast and button change are posted to the
        // UI thread.
        fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(fragment.activity,StringIds.feedbackFail,Toast.LENGTH_SHORT).show();
                fragment.sendButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            response.close();
            // Closing first, then reusing onFailure, gives bad status codes the same handling as
            // network errors.
            onFailure(call, new IOException("Unexpected code " + response));
            return;
        }
        // string() reads the whole body; an IOException here propagates to OkHttp rather than
        // reaching onFailure.
        String reply=response.body().string();
        Log.d("libAcmeCommonsv7","Feedback reply:"+reply);
        FeedbackFragment.parseTotal(fragment,reply);
    }
}
