package app.servers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/** Helpers for tests against the server stand-ins. */
public final class Wait {
    /** Runs the paused main looper until the condition holds: answers come on OkHttp's threads. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms give the 10 s named in the failure.
        for (int i = 0; i < 500; i++) {
            // Runs queued messages before each check, so an answer already posted is seen without
            // a sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("waited 10 s in vain");
    }

    /** Whether a TextView under view shows text (a Snackbar's text is one). */
    public static boolean shows(View view, String text) {
        // Matches the whole text exactly, not a part of it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
