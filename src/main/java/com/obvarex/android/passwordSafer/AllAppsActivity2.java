/*
 * Shows the activity_all_apps layout and nothing more; it holds no state or handlers.
 */
package com.obvarex.android.passwordSafer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AllAppsActivity2 extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_apps);

    }

}
