/*
 * Hosts a two-tab pager for adding a password entry. Page 0 is a PasswordAddFragment and page 1 is
 * an AddPasswordFragment. The adapter keeps a reference to the page 0 fragment so that refresh,
 * called through AddPasswordFragment.RefreshListener, can make it reload its groups. A
 * ScreenReceiver is registered in onCreate with an AddPasswordScreenListener and unregistered in
 * onDestroy. stopAndFinish sends that receiver's finish broadcast before closing the activity.
 */
package com.obvarex.android.passwordSafer;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import app.passwords.AddPasswordFragment;
import app.passwords.AddPasswordScreenListener;
import app.passwords.AppUtils;
import app.passwords.PasswordAddFragment;
import app.passwords.ScreenReceiver;

public class AddPasswordActivity extends AppCompatActivity implements AddPasswordFragment.RefreshListener {
	public ViewPager viewPager;
	public PagerAdapter adapter;
	public ScreenReceiver controller;
	public PasswordAddFragment passwordAddFragment;
	/**
	 * Needs onCreate to have run first, because controller is only assigned there.
	 */
	public static void stopAndFinish(AddPasswordActivity addPasswordActivity) {
		addPasswordActivity.controller.sendFinishBroadcast();
		addPasswordActivity.finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_password);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Status bar colouring needs API 21. The translucent flag is cleared and system bar
		// backgrounds are enabled so that setStatusBarColor takes effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.theme_green));
		}

		Toolbar mToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		controller = new ScreenReceiver(this, false);
		controller.listener = new AddPasswordScreenListener(this);
		// The receiver is an inner-class instance created through controller.new, so it is bound
		// to this controller. Both the listener and the receiver are set before register().
		controller.receiver = controller.new ScreenEventReceiver();
		controller.register();

        adapter = new PagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);
		viewPager.setAdapter(adapter);
		TabLayout tab = findViewById(R.id.tabs);
		tab.setupWithViewPager(viewPager);
		tab.setSelectedTabIndicatorColor(Color.WHITE);
		// The indicator height starts as 4 and is scaled by the display density through
		// AppUtils.scale, so it looks similar across screens.
		int h = (int) AppUtils.scale(getResources().getDisplayMetrics().density, 4);
		tab.setSelectedTabIndicatorHeight(h);
	}
	public void showSnackbar(int resourceId){
		View view=findViewById(R.id.rootLayout);
		Snackbar snackbar=Snackbar.make(view, resourceId, Snackbar.LENGTH_SHORT);
		snackbar.show();
	}
	/**
	 * Reloads groups in the page 0 fragment. The null check skips the call while the pager has not
	 * built that page yet.
	 */
	@Override
	public void refresh(){if (passwordAddFragment != null) passwordAddFragment.loadGroups();}
	/**
	 * Pager adapter
	 */
	public class PagerAdapter extends FragmentPagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Page 0 is stored in the activity field so refresh can reach it. Every other position
			// gets a fresh AddPasswordFragment.
			if (position == 0) {
				passwordAddFragment = new PasswordAddFragment();
				return passwordAddFragment;
			}
			return new AddPasswordFragment();
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(position == 0 ? R.string.tab_add_password : R.string.tab_kinds);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onDestroy() {
		Log.d("PasswordSafer", "AddPwd:onDestroy----");
		super.onDestroy();
		// Unregisters the receiver that onCreate registered, so it does not outlive the activity.
		controller.unregister();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id){
			case android.R.id.home:
				Log.d("PasswordSafer", "AddPwd:home pressed---");
				// The up button finishes with result code 99 for whichever caller started this
				// activity for a result.
				this.setResult(99);
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
