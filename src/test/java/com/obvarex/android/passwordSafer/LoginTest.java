package com.obvarex.android.passwordSafer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import app.passwords.AppUtils;
import app.passwords.PayClient;
import app.servers.PayServer;
import app.servers.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginTest {
    final PayServer server = new PayServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Before
    public void setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    static Login type(String first, String second) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.etPwd1)).setText(first);
        ((EditText) login.findViewById(R.id.etPwd2)).setText(second);
        login.findViewById(R.id.btnConfirm).performClick();
        return login;
    }

    @Test
    public void firstStartAsksTwiceThenOpensTheList() {
        Login login = type("secret", "other");
        assertEquals(login.getString(R.string.password_not_equal), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        login = type("", "");
        assertEquals(login.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());

        login = type("secret", "secret");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(KindList.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void uploadsTheDeviceInfoUntilTheServerTakesIt() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Wait.until(() -> PayClient.httpClient.dispatcher().runningCallsCount() == 0);
        assertEquals(0, AppUtils.getLongPref(login, "UPLOAD_MOBILEINFO_TIME", 0));

        server.start();
        Robolectric.buildActivity(Login.class).setup();
        Wait.until(() -> AppUtils.getLongPref(login, "UPLOAD_MOBILEINFO_TIME", 0) > 0);
        assertEquals("AIA1B2C3D4E5F60718", server.uploads.get(0).getString("ai"));
        assertEquals(login.getString(R.string.app_name), server.uploads.get(0).getString("an"));
    }
}
