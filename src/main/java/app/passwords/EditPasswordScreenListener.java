/*
 * Closes the edit-password screen when the user unlocks the device, presses Home or the screen
 * turns off, by calling EditPasswordActivity.stopAndFinish from the matching ScreenReceiver
 * callbacks. Screen-on and recent-apps events are only logged, and a finish request is ignored.
 */
package app.passwords;

import android.util.Log;

import com.obvarex.android.passwordSafer.EditPasswordActivity;

public class EditPasswordScreenListener implements ScreenReceiver.ScreenListener {
    /**
     * Activity handed to stopAndFinish; set once by the constructor.
     */
    public final EditPasswordActivity activity;

    public EditPasswordScreenListener(EditPasswordActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onUserPresent() {
        Log.d("PasswordSafer", "add:onUserPresent()----");
        EditPasswordActivity.stopAndFinish(activity);
    }

    @Override
    public void onHomeLongPressed() {
        Log.d("PasswordSafer", "add:onHomeLongPressed()----");
    }

    @Override
    public void onHomePressed() {
        Log.d("PasswordSafer", "add:onHomePressed()----");
        EditPasswordActivity.stopAndFinish(activity);
    }

    @Override
    public void onScreenOff() {
        Log.d("PasswordSafer", "add:offScreenPressed()----");
        EditPasswordActivity.stopAndFinish(activity);
    }

    @Override
    public void onScreenOn() {
        Log.d("PasswordSafer", "add:onScreenPressed()----");
    }

    @Override
    public void onFinishRequested() {

    }
}
