/*
 * Closes the feedback screen on unlock, Home press or screen-off by calling
 * FeedbackActivity2.stopAndFinish from the ScreenReceiver callbacks. Screen-on and recent-apps
 * events only write a debug log, and a finish request does nothing.
 */
package app.passwords;

import android.util.Log;

import com.obvarex.android.passwordSafer.FeedbackActivity2;

public class FeedbackScreenListener implements ScreenReceiver.ScreenListener {
    /**
     * Activity handed to stopAndFinish; set once by the constructor.
     */
    public final FeedbackActivity2 activity;

    public FeedbackScreenListener(FeedbackActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onUserPresent() {
        Log.d("PasswordSafer", "add:onUserPresent()----");
        FeedbackActivity2.stopAndFinish(activity);
    }

    @Override
    public void onHomeLongPressed() {
        Log.d("PasswordSafer", "add:onHomeLongPressed()----");
    }

    @Override
    public void onHomePressed() {
        Log.d("PasswordSafer", "add:onHomePressed()----");
        FeedbackActivity2.stopAndFinish(activity);
    }

    @Override
    public void onScreenOff() {
        Log.d("PasswordSafer", "add:offScreenPressed()----");
        FeedbackActivity2.stopAndFinish(activity);
    }

    @Override
    public void onScreenOn() {
        Log.d("PasswordSafer", "add:onScreenPressed()----");
    }

    @Override
    public void onFinishRequested() {

    }
}
