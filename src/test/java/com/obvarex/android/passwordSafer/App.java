package com.obvarex.android.passwordSafer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.passwords.AppUtils;

/** Drives the app as a user does: from Login to the list, and on to the screen each tap starts. */
public final class App {
    /**
     * Lower-case here; the feedback upload sends it upper-cased.
     */
    public static final String ANDROID_ID = "a1b2c3d4e5f60718";

    /** The phone's id keys the app's encryption, storage access is granted; AsyncTasks run at once. */
    public static void device() {
        // AsyncTasks then run on the calling thread, so their results are in place when the call
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    /** A paid user: a deadline a day ahead, so the trial check lets the job through. */
    public static void paid() {
        // 86400000 ms is one day.
        AppUtils.putLongPref(RuntimeEnvironment.getApplication(), AppUtils.PREFS_DEADLINE, System.currentTimeMillis() + 86400000L);
    }

    public static Login login(String password, String again) {
        // setup() runs the activity through create, start and resume.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.etPwd1)).setText(password);
        ((EditText) login.findViewById(R.id.etPwd2)).setText(again);
        login.findViewById(R.id.btnConfirm).performClick();
        return login;
    }

    /** Logs in (the first start sets the password) and opens the list that Login starts. */
    public static ActivityController<KindList> list() {
        device();
        // device() must come first, so the id that keys encryption is set before anything is
        // stored.
        return next(login("secret", "secret"));
    }

    /** Builds and shows the activity that from started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> next(Activity from) {
        // Each call takes the intent off the queue; a second call gives the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // Works only for explicit intents: the class name comes from the intent's component.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // The intent is passed on so the new activity sees its extras.
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the menu item on the list and shows the screen it opens. */
    public static <T extends Activity> T menu(KindList list, int itemId) {
        shadowOf(list).clickMenuItem(itemId);
        return App.<T>next(list).get();
    }

    /** The text of the snackbar shown last in the activity, or null. */
    public static String snackbar(Activity activity) {
        // a new snackbar shows once the one before it has slid away
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Older snackbars can still be in the tree, so the last match is the one shown.
        TextView last = last(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return last == null ? null : last.getText().toString();
    }

    /** Taps the action of the snackbar shown last. */
    public static void snackbarAction(Activity activity) {
        // Lets the snackbar be added and laid out before its action is tapped.
        idle();
        last(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_action).performClick();
    }

    private static TextView last(View view, int id) {
        TextView found = view.getId() == id ? (TextView) view : null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView inChild = last(group.getChildAt(i), id);
                // A later match in depth-first order replaces an earlier one.
                if (inChild != null) found = inChild;
            }
        }
        return found;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
