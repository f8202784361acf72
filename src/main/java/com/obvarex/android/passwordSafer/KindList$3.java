package com.obvarex.android.passwordSafer;

import android.util.Log;

import app.passwords.ScreenReceiver;

final class KindList$3 implements ScreenReceiver.ScreenListener {
    final KindList kindList;

    KindList$3(KindList list) {
        kindList = list;
    }

    @Override
    public final void onScreenOn() {
        Log.d("PasswordSafer", "main:onScreenPressed()----");
    }

    @Override
    public final void onHomePressed2() {
        Log.d("PasswordSafer", "main:onHomePressed()----");
        kindList.finish();
    }

    @Override
    public final void onHomeLongPressed2() {
        Log.d("PasswordSafer", "main:onHomeLongPressed()----");
    }

    @Override
    public final void onScreenOff() {
        Log.d("PasswordSafer", "main:offScreenPressed()----");
        kindList.finish();
    }

    @Override
    public final void onUserPresent2() {
        Log.d("PasswordSafer", "main:onUserPresent()----");
        kindList.finish();
    }

    @Override
    public final void onFinishRequested() {
        Log.d("PasswordSafer", "main:onFinish()----");
        kindList.finish();
    }

}
