/*
 * Checks that the screens close on broadcasts that signal leaving the app. A close-system-dialogs
 * intent with reason "homekey", or screen-off, must finish both the open screen and the list.
 * Screen-on must finish nothing. Creating a SessionGuard on the list must finish the list once the
 * looper idles. broadcast sends through the application and idles, so receivers have run before
 * isFinishing is read.
 */
package com.obvarex.android.passwordSafer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
    static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        App.idle();
    }

    @Test
    public void screenOffOrHomeClosesTheScreenAndTheList() {
        App.paid();
        int[] menus = {R.id.miHelp, R.id.miFeedback};
        for (int menu : menus) {
            // A new list is built each round, because the previous round finished its list.
            KindList list = App.list().get();
            Activity screen = App.menu(list, menu);
            broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            assertTrue(screen.isFinishing());
            assertTrue(list.isFinishing());
        }

        KindList list = App.list().get();
        list.findViewById(R.id.fab1).performClick();
        Activity add = App.next(list).get();
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(add.isFinishing());
        assertTrue(list.isFinishing());

        EditPasswordTest.store(1, "Mail", "jane", "pa55");
        list = App.list().get();
        Activity edit = EditPasswordTest.open(list, 0);
        // Screen-on must leave the edit screen open; only the screen-off that follows closes it.
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertFalse(edit.isFinishing());
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(edit.isFinishing());
        assertTrue(list.isFinishing());
    }

    @Test
    public void finishBroadcastOfSessionGuardClosesTheList() {
        KindList list = App.list().get();
        new SessionGuard(list);
        App.idle();
        assertTrue(list.isFinishing());
    }
}
