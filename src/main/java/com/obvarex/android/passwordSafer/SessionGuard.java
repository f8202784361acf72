package com.obvarex.android.passwordSafer;

import android.content.Context;

import app.passwords.ScreenReceiver;

/**
 * Ends the session: sends the app's finish broadcast, which closes the password list.
 */
final class SessionGuard {
    SessionGuard(Context context) {
        // All the work is in the constructor: creating an instance sends the finish broadcast.
        new ScreenReceiver(context, false).sendFinishBroadcast();
    }
}
