package com.belledex.tzbasemod;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

/**
 * Receives MainActivity's lifecycle. init hands the activity on to tzUtils, which every tzUtils
 * call needs. No SDK is linked into this module, so each callback is logged with its name under
 * the tag "SdkWrapper".
 */
public class SdkWrapper {
    private static final String TAG = "SdkWrapper";

    private static SdkWrapper mInstance = null;

    public static SdkWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new SdkWrapper();
        }
        return mInstance;
    }

    public void init(Activity activity) {
        Log.d(TAG, "init");
        tzUtils.getInstance().init(activity);
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "onRestoreInstanceState");
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }
}
