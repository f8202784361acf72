/*
 * Checks the login screen and its device-info upload. App.login submits a password and its
 * confirmation, and the toast and the next started activity show the outcome. A first start needs
 * two equal, non-empty entries, then opens KindList and finishes. Later starts are checked against
 * the stored password, with "" as the second field. The upload test first lets the call to the
 * not-yet-started server end and expects no upload time to be saved. It then starts the server and
 * waits until a new Login stores UPLOAD_MOBILEINFO_TIME and the server holds the upload.
 */
package com.obvarex.android.passwordSafer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import app.passwords.AppUtils;
import app.passwords.PayClient;
import app.servers.PayServer;
import app.servers.Wait;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginTest {
    /**
     * A fresh server for each test instance, which tearDown stops after every test.
     */
    final PayServer server = new PayServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Before
    public void setUp() {
        App.device();
    }

    @Test
    public void firstStartAsksTwiceThenOpensTheList() {
        Login login = App.login("secret", "other");
        assertEquals(login.getString(R.string.password_not_equal), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        login = App.login("", "");
        assertEquals(login.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());

        login = App.login("secret", "secret");
        assertEquals(KindList.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void nextStartChecksThePassword() {
        shadowOf(App.login("secret", "secret")).getNextStartedActivity();

        Login login = App.login("wrong", "");
        assertEquals(login.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        login = App.login("secret", "");
        assertEquals(KindList.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uploadsTheDeviceInfoUntilTheServerTakesIt() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Waits until the OkHttp dispatcher has no running calls, so the failed upload attempt is
        // over before the preference is read.
        Wait.until(() -> PayClient.httpClient.dispatcher().runningCallsCount() == 0);
        assertEquals(0, AppUtils.getLongPref(login, "UPLOAD_MOBILEINFO_TIME", 0));

        server.start();
        Robolectric.buildActivity(Login.class).setup();
        Wait.until(() -> AppUtils.getLongPref(login, "UPLOAD_MOBILEINFO_TIME", 0) > 0);
        // The first upload must carry the expected ai and the app_name string as an.
        assertEquals("AIA1B2C3D4E5F60718", server.uploads.get(0).getString("ai"));
        assertEquals(login.getString(R.string.app_name), server.uploads.get(0).getString("an"));
    }
}
