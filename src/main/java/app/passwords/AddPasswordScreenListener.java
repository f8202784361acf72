/*
 * Closes the add-password screen when the user unlocks the device, presses Home or the screen
 * turns off. ScreenReceiver calls these methods as broadcasts arrive, and those three events call
 * AddPasswordActivity.stopAndFinish on the held activity. Screen-on and recent-apps events are
 * only logged, and a finish request does nothing here.
 */
package app.passwords;

import android.util.Log;

import com.obvarex.android.passwordSafer.AddPasswordActivity;

public class AddPasswordScreenListener implements ScreenReceiver.ScreenListener {
    /**
     * Activity handed to stopAndFinish; set once by the constructor.
     */
    public final AddPasswordActivity activity;

    public AddPasswordScreenListener(AddPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserPresent() {
        Log.d("PasswordSafer", "add:onUserPresent()----");
        AddPasswordActivity.stopAndFinish(activity);
    }

    @Override
    public void onHomeLongPressed() {
        Log.d("PasswordSafer", "add:onHomeLongPressed()----");
    }

    @Override
    public void onHomePressed() {
        Log.d("PasswordSafer", "add:onHomePressed()----");
        AddPasswordActivity.stopAndFinish(activity);
    }

    @Override
    public void onScreenOff() {
        Log.d("PasswordSafer", "add:offScreenPressed()----");
        AddPasswordActivity.stopAndFinish(activity);
    }

    @Override
    public void onScreenOn() {
        Log.d("PasswordSafer", "add:onScreenPressed()----");
    }

    @Override
    public void onFinishRequested() {

    }
}
