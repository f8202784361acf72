/*
 * Opens the app list from the menu and checks which rows show under the default locale and under
 * zh-rCN. It also checks that tapping a row toggles its detail part and that a download tap starts
 * an ACTION_VIEW intent for the row's address.
 */
package com.obvarex.android.passwordSafer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AllAppsTest {
    /**
     * Returns View.VISIBLE, INVISIBLE or GONE for the view with that id under root.
     */
    static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void rowsFollowTheLocaleAndToggleAndDownload() {
        AllAppsActivity2 apps = App.menu(App.list().get(), R.id.miDownload);
        View root = apps.getWindow().getDecorView();
        assertEquals(View.VISIBLE, shown(root, R.id.incMyTrack));
        assertEquals(View.GONE, shown(root, R.id.incChinaHiking));
        assertEquals(View.GONE, shown(root, R.id.incDrivingRecorder));
        assertEquals(View.GONE, shown(root, R.id.incWqb));

        View row = root.findViewById(R.id.incPasswordSafer);
        // The first tap shows the row's llMain and the second tap hides it again.
        row.performClick();
        assertEquals(View.VISIBLE, shown(row, R.id.llMain));
        row.performClick();
        assertEquals(View.GONE, shown(row, R.id.llMain));

        row.findViewById(R.id.tvDownload).performClick();
        Intent view = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.acme.android.passwordSafer", view.getDataString());

        // New qualifiers apply only to activities built afterwards, so the screen is opened again.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        apps = App.menu(App.list().get(), R.id.miDownload);
        root = apps.getWindow().getDecorView();
        assertEquals(View.GONE, shown(root, R.id.incMyTrack));
        assertEquals(View.VISIBLE, shown(root, R.id.incChinaHiking));
        root.findViewById(R.id.incChinaHiking).findViewById(R.id.tvDownload).performClick();
        // Under this locale the row's download points to a direct file address rather than to a
        // store page.
        assertEquals("https://www.apps.example/downloads/ChinaHiking.apk", shadowOf(apps).getNextStartedActivity().getDataString());
    }
}
