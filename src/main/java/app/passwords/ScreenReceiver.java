/*
 * Turns system broadcasts for Home and recent-apps keys, screen on/off and unlocking into
 * ScreenListener calls. The constructor only builds the IntentFilter. The caller must assign
 * receiver and listener before register, and unregister the same receiver later. The custom finish
 * action is added only on request, so sendFinishBroadcast reaches only receivers built with that
 * flag.
 */
package app.passwords;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Screen manager
 *
 */
public class ScreenReceiver {
    public Context context;
    public ScreenListener listener;
    public ScreenEventReceiver receiver;
    public IntentFilter intentFilter;

    public ScreenReceiver(Context context, boolean shouldRegisterCloseService) {
        this.context = context;
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);

        // Without the flag, finish broadcasts never reach this receiver.
        if (shouldRegisterCloseService)
            intentFilter.addAction("com.obvarex.android.passwordSafer.intentAction_finish");
    }


    public void sendFinishBroadcast() {
        context.sendBroadcast(new Intent("com.obvarex.android.passwordSafer.intentAction_finish"));
    }

    public void register() {
        // Registers whatever receiver holds at this moment; this class never creates it.
        context.registerReceiver(receiver, intentFilter);
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    public class ScreenEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null && listener != null)
                {
                    // The reason extra tells the keys apart: "homekey" calls onHomePressed and
                    // "recentapps" calls onHomeLongPressed; any other reason is ignored.
                    if (reason.equals("homekey")) {
                        listener.onHomePressed();
                    } else if (reason.equals("recentapps")) {
                        listener.onHomeLongPressed();
                    }
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // These branches do not check listener for null, so it must be set before such a
                // broadcast arrives.
                listener.onScreenOff();
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                listener.onScreenOn();
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                listener.onUserPresent();
            } else if (action.equals("com.obvarex.android.passwordSafer.intentAction_finish")) {
                listener.onFinishRequested();
            }
        }
    }

    public interface ScreenListener {
        void onUserPresent();

        void onFinishRequested();

        void onHomePressed();

        void onScreenOff();

        void onHomeLongPressed();

        void onScreenOn();

    }
}
