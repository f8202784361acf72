package app.passwords;

import com.obvarex.android.passwordSafer.PasswordListActivity;

/**
 * Closes the password list on lock-related events: user present, finish requested, home pressed
 * and screen off. Screen on and home long-press do nothing.
 */
public class FinishOnEventListener implements PasswordListEvents {
    public final PasswordListActivity activity;

    public FinishOnEventListener(PasswordListActivity a) {
        this.activity = a;
    }

    @Override // app.passwords.PasswordListEvents
    public void onUserPresent2() {
        this.activity.finish();
    }

    @Override // app.passwords.PasswordListEvents
    public void onFinishRequested() {
        this.activity.finish();
    }

    @Override // app.passwords.PasswordListEvents
    public void onHomePressed2() {
        this.activity.finish();
    }

    @Override // app.passwords.PasswordListEvents
    public void onScreenOff() {
        this.activity.finish();
    }

    @Override // app.passwords.PasswordListEvents
    public void onScreenOn() {
    }

    @Override // app.passwords.PasswordListEvents
    public void onHomeLongPressed2() {
    }
}
