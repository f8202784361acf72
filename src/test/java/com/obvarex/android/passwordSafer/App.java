package com.obvarex.android.passwordSafer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.passwords.AppUtils;

/** Drives the app as a user does: from Login to the list, and on to the screen each tap starts. */
final class App {
    static final String ANDROID_ID = "a1b2c3d4e5f60718";

    static void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    /** A paid user: a deadline a day ahead, so the trial check lets the job through. */
    static void paid() {
        AppUtils.putLongPref(RuntimeEnvironment.getApplication(), AppUtils.PREFS_DEADLINE, System.currentTimeMillis() + 86400000L);
    }

    static Login login(String password, String again) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.etPwd1)).setText(password);
        ((EditText) login.findViewById(R.id.etPwd2)).setText(again);
        login.findViewById(R.id.btnConfirm).performClick();
        return login;
    }

    /** Logs in (the first start sets the password) and opens the list that Login starts. */
    static KindList list() {
        device();
        return (KindList) next(login("secret", "secret"));
    }

    /** Builds and shows the activity that from started last. */
    @SuppressWarnings("unchecked")
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
