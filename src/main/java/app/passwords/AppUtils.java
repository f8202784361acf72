/*
 * Static helpers shared across screens. They read and write long, string and boolean values in one
 * private preferences file, check a trial period from two stored times, convert dp to pixels,
 * place an expandable list's group indicator and format timestamps for logs. Each preference
 * helper opens the file anew from the given Context, so a value written by one helper is visible
 * to the others and to isTrialExpired.
 */
package app.passwords;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.Toast;

import app.text.TextHelper;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Utility methods and methods that do common tasks
 *
 */
public final class AppUtils {

    /**
     * Single preferences file that every helper here uses in MODE_PRIVATE; values saved under
     * another name are not read.
     */
    public static final String PREFS_NAME = "com.obvarex.android.passwordSafer.refs";
    public static final String PREFS_DEADLINE = "PREFS_DEADLINE";
    public static final String FIRST_INSTALL_TIME = "FIRST_INSTALL_TIME";
    /**
     * Ninety days in milliseconds. 90*24*3600 is 7,776,000, and multiplying by the long 1000L
     * gives 7,776,000,000, which is too large for an int.
     */
    private static final long MIN_90 = 90 * 24 * 3600 * 1000L;

    static {
        Calendar cal = Calendar.getInstance();
        cal.set(2019, Calendar.JULY, 15, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long l = cal.getTimeInMillis();
    }

    /**
     * Shows short Toast messages allowing fewer calls ;)
     */
    public static final void showToast(Context c, String msg) {
        Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Save long preference values
     */
    public static final void putLongPref(Context context, String key, long value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        // commit() writes synchronously and its boolean result is discarded, so a failed write
        // goes unreported.
        editor.commit();
    }

    /**
     * Gets Long preferences
     */
    public static final long getLongPref(Context context, String key, long defValue) {

        return context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    /**
     * Save String preference values
     */
    public static final void putStringPref(Context context, String key, String value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Gets String preferences
     */
    public static final String getStringPref(Context context, String key, String defValue) {

        return context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * Save Boolean preference values
     */
    public static final void putBooleanPref(Context context, String key, boolean value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Gets Boolean preferences
     */
    public static final boolean getBooleanPref(Context context, String key, boolean defValue) {

        return context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static boolean isTrialExpired(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, 0);
        long firstInstallTime = sp.getLong(AppUtils.FIRST_INSTALL_TIME, 0);
        long now = System.currentTimeMillis();
        SharedPreferences v = context.getSharedPreferences(PREFS_NAME, 0);
        long deadline = v.getLong(AppUtils.PREFS_DEADLINE, 0);
        Log.d("PasswordSafer", TextHelper.newBuilder("install:")
                .append(AppUtils.formatTime(firstInstallTime, 19))
                .append(", deadline:").append(AppUtils.formatTime(deadline, 19)).toString());
        // Expired only when 90 days have passed since FIRST_INSTALL_TIME and the stored deadline
        // has also been reached. If neither key is stored, both read as 0, so the result is true.
        // Example: installed at T with deadline T+100 days; at T+95 days the second test fails and
        // the result is false.
        return now >= firstInstallTime + MIN_90 && now >= deadline;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest integer. For
        // example, 15 dp at density 1.5 is 22.5, plus 0.5 is 23.0, giving 23 px.
        return (int) ((float) dp * density + 0.5f);
    }

    public static float scale(float density, int value) {
        return value * density;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void setGroupIndicatorBounds(Activity activity, ExpandableListView expandablelistview, int px1, int px2) {
        int leftBound;
        int rightBound;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int displaywidth = displaymetrics.widthPixels;
        int android_version = Build.VERSION.SDK_INT;
        // Both inputs arrive in dp, and both bounds are measured back from the display's right
        // edge. For example, width 1080 at density 3 with px1 = 40 dp gives 120 px and leftBound
        // 960.
        px1 = AppUtils.dpToPx(activity, px1);
        px2 = AppUtils.dpToPx(activity, px2);
        leftBound = displaywidth - px1;
        rightBound = displaywidth - px2;
        // API 18 and later take relative bounds; older versions use the absolute setter.
        if (android_version >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            expandablelistview.setIndicatorBoundsRelative(leftBound, rightBound);
        } else {
            expandablelistview.setIndicatorBounds(leftBound, rightBound);
        }

    }

    public static String formatTime(long ts, int len) {
        Timestamp time = new Timestamp(ts);
        // Timestamp.toString gives yyyy-mm-dd hh:mm:ss.f…, so len 19 cuts it at whole seconds; a
        // len longer than that string throws StringIndexOutOfBoundsException.
        return time.toString().substring(0, len);
    }
}
