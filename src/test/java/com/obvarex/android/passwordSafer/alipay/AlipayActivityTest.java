/*
 * Checks AlipayActivity against a running PayServer. Reached from the pay snackbar after the
 * list's add button, an unpaid device first sees server_no_deadline. Confirming from the page with
 * "0" then shows need_check_payment and finishes with result 0. After recordDeadline gives the
 * expected ai a deadline one day ahead, the activity that the pay menu item starts must store that
 * deadline in PREFS_DEADLINE and finish. Handing its result to the list must show pay_success.
 */
package com.obvarex.android.passwordSafer.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.obvarex.android.passwordSafer.App;
import com.obvarex.android.passwordSafer.KindList;
import com.obvarex.android.passwordSafer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import app.passwords.AppUtils;
import app.servers.PayServer;
import app.servers.Wait;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AlipayActivityTest {
    final PayServer server = new PayServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void asksTheServerAndFinishesPaidOrUnconfirmed() throws Exception {
        server.start();
        KindList list = App.list().get();
        list.findViewById(R.id.fab1).performClick();
        App.snackbarAction(list);
        AlipayActivity unpaid = App.<AlipayActivity>next(list).get();
        View root = unpaid.getWindow().getDecorView();
        Wait.until(() -> Wait.shows(root, unpaid.getString(R.string.server_no_deadline)));

        // The page's bridge is registered as injectedObject, and the test only holds it as an
        // Object, so confirm is called through reflection as the page's JavaScript would call it.
        Object page = shadowOf((WebView) unpaid.findViewById(R.id.webview_pay)).getJavascriptInterface("injectedObject");
        page.getClass().getMethod("confirm", String.class).invoke(page, "0");
        // After 600 ms the check message must show; 2000 ms more must let the screen finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(Wait.shows(root, unpaid.getString(R.string.need_check_payment)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(unpaid.isFinishing());
        assertEquals(0, shadowOf(unpaid).getResultCode());

        // 86_400_000 ms is one day.
        long deadline = System.currentTimeMillis() + 86_400_000L;
        server.recordDeadline("AIA1B2C3D4E5F60718", deadline);
        shadowOf(list).clickMenuItem(R.id.miPay);
        Intent request = shadowOf(list).getNextStartedActivity();
        AlipayActivity paid = Robolectric.buildActivity(AlipayActivity.class, request).setup().get();
        Wait.until(() -> AppUtils.getLongPref(paid, AppUtils.PREFS_DEADLINE, 0) == deadline);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertTrue(paid.isFinishing());
        // The two activities were built separately, so the paid screen's result code is given to
        // the list by hand.
        shadowOf(list).receiveResult(request, shadowOf(paid).getResultCode(), null);
        assertEquals(list.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
    }
}
