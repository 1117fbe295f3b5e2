/*
 * Hosts the Unity player and passes each lifecycle, activity-result, new-intent, back-press,
 * configuration and state-saving callback on to the SdkWrapper singleton. onCreate runs the
 * permission check and Utils setup before SdkWrapper.init. onStart, onBackPressed,
 * onConfigurationChanged, onRestoreInstanceState and onSaveInstanceState call SdkWrapper before
 * super. The other callbacks call super first.
 */
package com.belledex.tzbasemod;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pushmsg.sypj.Utils;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before SdkWrapper.init. Any permission request it starts is asynchronous, so init
        // does not wait for the user's answer.
        initPermision(this);
        SdkWrapper.getInstance().init(this);
    }

    public void initPermision(Context mcontext) {
        // checkPermision only starts a request dialog, so Utils.initTui runs right away, whatever
        // the user later decides.
        checkPermision();
        Utils.getInstance(mcontext).initTui();
    }


    @Override
    protected void onResume() {
        super.onResume();
        SdkWrapper.getInstance().onResume();
    }

    //权限
    public void checkPermision() {
        // Only API 23 to 25 ask here. Below 23, permissions are granted at install, and from 26
        // this method requests nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permission = {Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};

            for (int i = 0; i < permission.length; i++) {
                int curPm = ContextCompat.checkSelfPermission(this, permission[i]);
                if (curPm != PackageManager.PERMISSION_GRANTED) {
                    // Requests the whole array with request code 1 once, at the first permission
                    // found missing.
                    ActivityCompat.requestPermissions(this, permission, 1);
                    break;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkWrapper.getInstance().onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkWrapper.getInstance().onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on unfiltered, whatever its request code, so the SDK also
        // receives results of requests it did not start.
        SdkWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkWrapper.getInstance().onRestart();
    }


    @Override
    protected void onStop() {
        super.onStop();
        SdkWrapper.getInstance().onStop();
    }

    @Override
    public void onBackPressed() {
        // The SDK sees the back press before super handles it, and super may finish the activity.
        SdkWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SdkWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SdkWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // SdkWrapper writes into outState first, and super then saves the activity state into the
        // same bundle.
        SdkWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SdkWrapper.getInstance().onStart();
        super.onStart();
    }


}
