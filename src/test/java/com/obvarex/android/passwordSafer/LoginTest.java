package com.obvarex.android.passwordSafer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
}
