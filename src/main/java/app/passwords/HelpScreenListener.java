/*
 * Closes the help screen on unlock, Home press or screen-off by calling HelpActivity.stopAndFinish
 * from the ScreenReceiver callbacks. Screen-on and recent-apps events are only logged, and a
 * finish request is ignored.
 */
package app.passwords;

import android.util.Log;

import com.obvarex.android.passwordSafer.HelpActivity;

public class HelpScreenListener implements ScreenReceiver.ScreenListener {
    /**
     * Activity handed to stopAndFinish; set once by the constructor.
     */
    public final HelpActivity activity;

    public HelpScreenListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserPresent() {
        Log.d("PasswordSafer", "add:onUserPresent()----");
        HelpActivity.stopAndFinish(activity);
    }

    @Override
    public void onHomeLongPressed() {
        Log.d("PasswordSafer", "add:onHomeLongPressed()----");
    }

    @Override
    public void onHomePressed() {
        Log.d("PasswordSafer", "add:onHomePressed()----");
        HelpActivity.stopAndFinish(activity);
    }

    @Override
    public void onScreenOff() {
        Log.d("PasswordSafer", "add:offScreenPressed()----");
        HelpActivity.stopAndFinish(activity);
    }

    @Override
    public void onScreenOn() {
        Log.d("PasswordSafer", "add:onScreenPressed()----");
    }

    @Override
    public void onFinishRequested() {

    }
}
