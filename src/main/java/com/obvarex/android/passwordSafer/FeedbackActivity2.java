/*
 * Shows the feedback layout and otherwise only handles lifecycle. onCreate registers a
 * ScreenReceiver with a FeedbackScreenListener and onDestroy unregisters it. onResume and onPause
 * report to the Umeng MobclickAgent analytics session in matching pairs.
 */
package com.obvarex.android.passwordSafer;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

import app.passwords.FeedbackScreenListener;
import app.passwords.ScreenReceiver;

public class FeedbackActivity2 extends AppCompatActivity {
	public ScreenReceiver controller;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback2);
		
		controller = new ScreenReceiver(this,false);
		controller.listener = new FeedbackScreenListener(this);
		controller.receiver = controller.new ScreenEventReceiver();
        controller.register();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		controller.unregister();
		Log.i("PasswordSafer", "feedback: destroyed!------");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Log.i("PasswordSafer", "feedback: onPause---");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Log.i("PasswordSafer", "feedback: onResume----");
	}

	/**
	 * Sends the controller's finish broadcast and then closes this activity.
	 */
	public static void stopAndFinish(FeedbackActivity2 act){
		act.controller.sendFinishBroadcast();
		act.finish();
	}

}
