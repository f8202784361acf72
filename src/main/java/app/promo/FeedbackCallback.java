package app.promo;

import android.util.Log;
import android.widget.Toast;

import com.obvarex.android.libcommonsv7.FeedbackFragment;

import e.b0;
import e.e_2;
import e.f_2;

import java.io.IOException;

public class FeedbackCallback implements f_2 {
    public final FeedbackFragment fragment;
    public FeedbackCallback(FeedbackFragment f){
        fragment=f;
    }
    @Override
    public void a(e_2 call, IOException e) {
        Log.e("libAcmeCommonsv7","Error of internet connection ---");
        fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(fragment.activity,StringIds.feedbackFail,Toast.LENGTH_SHORT).show();
                fragment.sendButton.setEnabled(true);
            }
        });
    }

    @Override
    public void a(e_2 call, b0 response) throws IOException {
        if (!response.b()) throw new IOException("Unexpected code " + response);
        String reply=response.g.l();
        Log.d("libAcmeCommonsv7","Feedback reply:"+reply);
        FeedbackFragment.parseTotal(fragment,reply);
    }
}
