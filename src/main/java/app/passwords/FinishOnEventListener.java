/*
 * Closes the KindList activity when the user is present, a finish is requested, Home is pressed or
 * the screen turns off. Screen-on and Home long-press events leave it open.
 */
package app.passwords;

import com.obvarex.android.passwordSafer.KindList;

public class FinishOnEventListener implements ScreenReceiver.ScreenListener {
    public final KindList activity;

    /**
     * Keeps the activity to finish; this listener never clears the reference.
     */
    public FinishOnEventListener(KindList a) {
        this.activity = a;
    }

    @Override // app.passwords.ScreenReceiver.ScreenListener
    public void onUserPresent() {
        this.activity.finish();
    }

    @Override // app.passwords.ScreenReceiver.ScreenListener
    public void onFinishRequested() {
        this.activity.finish();
    }

    @Override // app.passwords.ScreenReceiver.ScreenListener
    public void onHomePressed() {
        this.activity.finish();
    }

    @Override // app.passwords.ScreenReceiver.ScreenListener
    public void onScreenOff() {
        this.activity.finish();
    }

    /**
     * Turning the screen on does not close the activity.
     */
    @Override // app.passwords.ScreenReceiver.ScreenListener
    public void onScreenOn() {
    }

    @Override // app.passwords.ScreenReceiver.ScreenListener
    public void onHomeLongPressed() {
    }
}
