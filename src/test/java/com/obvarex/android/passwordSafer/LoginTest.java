package com.obvarex.android.passwordSafer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
}
